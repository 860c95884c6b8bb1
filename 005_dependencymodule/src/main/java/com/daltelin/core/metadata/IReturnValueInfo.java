package com.daltelin.core.metadata;

/**
 * The returned type of a method or function.
 */
public interface IReturnValueInfo extends ICodeElementInfo {
    IDataType getDataType();

    /**
     * The array extent of the returned value.
     */
    int getExtent();
}
