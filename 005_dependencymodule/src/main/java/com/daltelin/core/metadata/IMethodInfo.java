package com.daltelin.core.metadata;

/**
 * A method or constructor of a type.
 */
public interface IMethodInfo extends IMemberInfo {
    /**
     * Built by OOABLUtil, where an unnamed parameter is named p0, p1, ... by its position.
     */
    IParameterInfo[] getParameters();

    IReturnValueInfo getReturnType();
}
