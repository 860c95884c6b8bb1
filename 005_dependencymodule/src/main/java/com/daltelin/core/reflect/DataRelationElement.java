package com.daltelin.core.reflect;

/**
 * A data relation of a dataset; its field pairs are one comma list.
 * Part of the r-code reader stand-in: r-code is the compiled form, which no served package
 * reads; this stand-in reports every r-code file as unreadable, so no element is ever built.
 */
public abstract class DataRelationElement {
	public abstract String getName();

	public abstract String getParentBufferName();

	public abstract String getChildBufferName();

	/**
	 * This is returned as one string, which callers split on commas themselves.
	 */
	public abstract String getFieldPairs();
}
