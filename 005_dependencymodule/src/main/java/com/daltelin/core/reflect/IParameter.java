package com.daltelin.core.reflect;

import com.daltelin.core.metadata.ParameterType;

/**
 * A parameter as r-code records it; its mode is numbered in ParameterMode's order.
 * Part of the r-code reader stand-in: r-code is the compiled form, which no served package
 * reads; this stand-in reports every r-code file as unreadable, so no element is ever built.
 */
public interface IParameter {
	String getName();

	/**
	 * The mode is an int index into ParameterMode.values(), since modes are numbered in that
	 * enum's order.
	 */
	int getMode();

	String getDataType();

	boolean isClassDataType();

	int getExtent();

	ParameterType getParameterType();
}
