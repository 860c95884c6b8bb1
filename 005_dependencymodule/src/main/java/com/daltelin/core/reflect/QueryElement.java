package com.daltelin.core.reflect;

/**
 * A query.
 * Part of the r-code reader stand-in: r-code is the compiled form, which no served package
 * reads; this stand-in reports every r-code file as unreadable, so no element is ever built.
 */
public abstract class QueryElement extends AccessibleClassElement {
	public abstract String getName();

	/**
	 * Only buffer names are given; matching them to buffer elements is up to callers.
	 */
	public abstract String[] getBufferNames();
}
