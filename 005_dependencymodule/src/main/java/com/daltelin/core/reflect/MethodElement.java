package com.daltelin.core.reflect;

import com.daltelin.core.metadata.IDataType;

/**
 * A method (or constructor) of a class as stored in r-code.
 */
public abstract class MethodElement extends AccessibleClassElement {
	public abstract String getName();

	/**
	 * Constructors arrive through this same type, so check this before treating one as a method.
	 */
	public abstract boolean isConstructor();

	public abstract boolean isFinal();

	public abstract boolean isOverloaded();

	public abstract boolean isAbstract();

	public abstract boolean isStatic();

	public abstract IParameter[] getParameters();

	public abstract IDataType getReturnType();

	public abstract int getExtent();
}
