package com.daltelin.core.metadata;

/**
 * A variable.
 */
public interface IVariableInfo extends IMemberInfo {
    /**
     * IHandleInfo and IPropertyInfo extend this interface, so they carry a data type too.
     */
    IDataType getDataType();

    /** The field or variable this one is defined LIKE, or null. */
    String getLike();
}
