package com.daltelin.core.reflect;

/**
 * A field of an index.
 * Part of the r-code reader stand-in: r-code is the compiled form, which no served package
 * reads; this stand-in reports every r-code file as unreadable, so no element is ever built.
 */
public abstract class IndexComponentElement {
	public abstract String getName();

	public abstract int getFieldPosition();

	/**
	 * The method is named get rather than is; false means the field sorts descending.
	 */
	public abstract boolean getAscending();
}
