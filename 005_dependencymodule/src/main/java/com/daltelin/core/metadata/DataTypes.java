package com.daltelin.core.metadata;

import com.daltelin.core.metadata.impl.DataType;

import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The language's built-in data types, and data types for class names.
 */
public final class DataTypes {
    public static final IDataType CHARACTER = new DataType("CHARACTER");
    public static final IDataType INT64 = new DataType("INT64");
    public static final IDataType VOID = new DataType("VOID");
    public static final IDataType UNKNOWN = new DataType("UNKNOWN");

    /**
     * Built-in types by name, with the usual abbreviations.
     */
    private static final Map<String, IDataType> BUILT_IN = Stream.of(CHARACTER, INT64, VOID,
            new DataType("INTEGER"), new DataType("DECIMAL"), new DataType("LOGICAL"), new DataType("DATE"),
            new DataType("DATETIME"), new DataType("DATETIME-TZ"), new DataType("HANDLE"), new DataType("COM-HANDLE"),
            new DataType("ROWID"), new DataType("RECID"), new DataType("RAW"), new DataType("MEMPTR"),
            new DataType("LONGCHAR")).collect(Collectors.toMap(IDataType::getDataTypeName, t -> t));
    private static final Map<String, String> ABBREVIATIONS = Map.of("CHAR", "CHARACTER", "INT", "INTEGER", "DEC",
            "DECIMAL", "LOG", "LOGICAL", "WIDGET-HANDLE", "HANDLE");

    private DataTypes() {
    }

    /**
     * The built-in type of that name, or null for any other name.
     */
    public static IDataType getDataType(String name) {
        if (name == null) {
            return null;
        }
        String upper = name.toUpperCase(Locale.ROOT);
        return BUILT_IN.get(ABBREVIATIONS.getOrDefault(upper, upper));
    }

    public static IDataType createDataType(String name) {
        return new DataType(name);
    }

    public static boolean isABLPrimitive(String name) {
        return getDataType(name) != null;
    }
}
