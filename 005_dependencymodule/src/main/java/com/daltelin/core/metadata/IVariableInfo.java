package com.daltelin.core.metadata;

/**
 * A variable.
 */
public interface IVariableInfo extends ICodeElementInfo {
    IDataType getDataType();
}
