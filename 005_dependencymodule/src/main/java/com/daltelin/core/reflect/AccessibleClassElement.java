package com.daltelin.core.reflect;

/**
 * An element with an access.
 * Part of the r-code reader stand-in: r-code is the compiled form, which no served package
 * reads; this stand-in reports every r-code file as unreadable, so no element is ever built.
 */
public abstract class AccessibleClassElement {
	/**
	 * These are four separate tests, and nothing here makes them mutually exclusive.
	 */
	public abstract boolean isPublic();

	public abstract boolean isProtected();

	public abstract boolean isPackageProtected();

	public abstract boolean isPackagePrivate();
}
