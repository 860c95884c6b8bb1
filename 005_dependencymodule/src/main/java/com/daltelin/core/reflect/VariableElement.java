package com.daltelin.core.reflect;

/**
 * A variable, or a field of a table.
 * Part of the r-code reader stand-in: r-code is the compiled form, which no served package
 * reads; this stand-in reports every r-code file as unreadable, so no element is ever built.
 */
public abstract class VariableElement extends AccessibleClassElement {
	public abstract String getName();

	public abstract com.daltelin.core.metadata.IDataType getDataType();

	/**
	 * The number from EXTENT; a plain variable has no EXTENT.
	 */
	public abstract int getExtent();

	/**
	 * Static members belong to the class, not to each instance.
	 */
	public abstract boolean isNoUndo();

	public abstract boolean isStatic();
}
