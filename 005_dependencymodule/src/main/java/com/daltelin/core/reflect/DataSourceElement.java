package com.daltelin.core.reflect;

/**
 * A data-source.
 * Part of the r-code reader stand-in: r-code is the compiled form, which no served package
 * reads; this stand-in reports every r-code file as unreadable, so no element is ever built.
 */
public abstract class DataSourceElement extends AccessibleClassElement {
	public abstract String getName();

	/**
	 * Only buffer names are given; resolving them to buffer elements is left to callers.
	 */
	public abstract String[] getBufferNames();

	public abstract String getQueryName();
}
