package com.daltelin.core.metadata;

/**
 * A parameter of a procedure, function, method or event.
 */
public interface IParameterInfo extends ICodeElementInfo {
    /**
     * OOABLUtil sets none for TABLE, DATASET and BUFFER parameters.
     */
    IDataType getDataType();
}
