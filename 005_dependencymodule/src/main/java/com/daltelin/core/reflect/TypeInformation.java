package com.daltelin.core.reflect;

/**
 * A type named in r-code (such as an interface a class implements).
 */
public abstract class TypeInformation {
	/**
	 * Only the name is exposed; no other detail of the type is.
	 */
	public abstract String getName();
}
