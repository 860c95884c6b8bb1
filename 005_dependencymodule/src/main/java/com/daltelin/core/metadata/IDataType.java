package com.daltelin.core.metadata;

import java.util.List;

/**
 * A data type: a built-in type or a class name.
 */
public interface IDataType {
    /**
     * DataTypes looks built-in types up by this name.
     */
    String getDataTypeName();

    /** Whether this is a built-in (scalar) type rather than a class. */
    boolean isScalar();

    /** The class of a class type, once resolved. */
    ITypeInfo getObjectType();

    /** The name without its generic arguments ("List" of "List<Foo>"). */
    String getBaseTypeName();

    /** The generic arguments ("Foo" of "List<Foo>"), none for a plain name. */
    List<IDataType> getChildren();

    /** Whether the name is of a nested type ("Outer+Inner"). */
    boolean isInnerTypeName();

    /**
     * For "Outer+Inner", the part before the plus.
     */
    IDataType getOuterTypeName();

    /**
     * For "Outer+Inner", the part after the plus.
     */
    IDataType getInnerTypeName();

    /** The name as ABL writes it, with its generic arguments if asked. */
    String getABLName(boolean withArguments);
}
