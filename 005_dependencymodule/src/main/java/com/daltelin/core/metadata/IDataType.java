package com.daltelin.core.metadata;

/**
 * A data type: a built-in type or a class name.
 */
public interface IDataType {
    String getDataTypeName();
}
