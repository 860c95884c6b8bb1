package com.daltelin.core.reflect;

/**
 * An index of a temp-table.
 * Part of the r-code reader stand-in: r-code is the compiled form, which no served package
 * reads; this stand-in reports every r-code file as unreadable, so no element is ever built.
 */
public abstract class IndexElement {
	public abstract String getName();

	public abstract boolean isPrimary();

	public abstract boolean isUnique();

	public abstract boolean isWordIndex();

	/**
	 * These are the index's fields, each with its position and sort direction.
	 */
	public abstract IndexComponentElement[] getIndexComponents();
}
