package com.daltelin.core.reflect;

/**
 * A property of a class as stored in r-code, with the access of its getter and setter.
 */
public abstract class PropertyElement extends AccessibleClassElement {
	public abstract String getName();

	public abstract boolean isStatic();

	public abstract boolean isAbstract();

	public abstract VariableElement getVariable();

	/**
	 * Getter and setter access are separate flags, and each may differ from the property's own
	 * access.
	 */
	public abstract boolean isGetterPublic();

	public abstract boolean isGetterProtected();

	public abstract boolean isGetterPrivate();

	public abstract boolean isSetterPublic();

	public abstract boolean isSetterProtected();

	public abstract boolean isSetterPrivate();
}
