package com.daltelin.core.metadata;

/**
 * A data type: a built-in type or a class name.
 */
public interface IDataType {
    String getDataTypeName();

    /** Whether this is a built-in (scalar) type rather than a class. */
    boolean isScalar();

    /** The class of a class type, once resolved. */
    ITypeInfo getObjectType();
}
