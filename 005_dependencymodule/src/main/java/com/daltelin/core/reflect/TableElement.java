package com.daltelin.core.reflect;

/**
 * A temp-table.
 * Part of the r-code reader stand-in: r-code is the compiled form, which no served package
 * reads; this stand-in reports every r-code file as unreadable, so no element is ever built.
 */
public abstract class TableElement extends AccessibleClassElement {
	/**
	 * Only a reader of r-code would build these, and none is built in this module.
	 */
	public abstract String getName();

	public abstract String getBeforeTableName();

	public abstract VariableElement[] getFields();

	public abstract IndexElement[] getIndexes();

	public abstract boolean isStatic();
}
