package com.daltelin.core.otm;

import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.impl.DataType;

/**
 * Helpers of the object type model.
 */
public class OTMUtil
{
    /** The data type an ABL type name stands for (generic arguments and nested types parsed). */
    public static IDataType parseABLTypeName(String typeName)
    {
        // Builds a fresh DataType on every call; nothing is cached or shared.
        return new DataType(typeName);
    }
}
