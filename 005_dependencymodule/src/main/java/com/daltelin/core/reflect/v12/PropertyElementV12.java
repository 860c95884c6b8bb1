package com.daltelin.core.reflect.v12;

import com.daltelin.core.reflect.PropertyElement;

/**
 * A property of r-code of version 12 and later, whose getter and setter can also have package access.
 */
public abstract class PropertyElementV12 extends PropertyElement {
	/**
	 * Getter and setter each carry their own package flags, so their access can differ.
	 */
	public abstract boolean isGetterPackageProtected();

	public abstract boolean isGetterPackagePrivate();

	public abstract boolean isSetterPackageProtected();

	public abstract boolean isSetterPackagePrivate();
}
