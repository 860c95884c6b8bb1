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
    /**
     * These constants must stay above BUILT_IN. Static fields are set in text order, so BUILT_IN
     * would otherwise see nulls.
     */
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
    /**
     * Maps each abbreviation to the key used in BUILT_IN. Example: "WIDGET-HANDLE" gives HANDLE.
     */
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
        // Locale.ROOT makes the upper-casing the same in every default locale.
        String upper = name.toUpperCase(Locale.ROOT);
        // "char" becomes "CHAR", then "CHARACTER", which gives the shared constant. UNKNOWN, BLOB
        // and class names give null.
        return BUILT_IN.get(ABBREVIATIONS.getOrDefault(upper, upper));
    }

    /**
     * A new instance on every call, so two types with the same name are different objects.
     */
    public static IDataType createDataType(String name) {
        return new DataType(name);
    }

    /** Type names by the numbers a database schema gives its field types. */
    private static final Map<Integer, String> SCHEMA_TYPES = Map.ofEntries(Map.entry(1, "CHARACTER"),
            Map.entry(2, "DATE"), Map.entry(3, "LOGICAL"), Map.entry(4, "INTEGER"), Map.entry(5, "DECIMAL"),
            Map.entry(7, "RECID"), Map.entry(8, "RAW"), Map.entry(10, "HANDLE"), Map.entry(11, "MEMPTR"),
            Map.entry(13, "ROWID"), Map.entry(14, "COM-HANDLE"), Map.entry(18, "BLOB"), Map.entry(19, "CLOB"),
            Map.entry(34, "DATETIME"), Map.entry(39, "LONGCHAR"), Map.entry(40, "DATETIME-TZ"), Map.entry(41, "INT64"));

    /**
     * The type of a database field from its schema type number; UNKNOWN for a number not known.
     */
    public static IDataType dTypeToDataType(int dtype) {
        // Example: 41 gives the INT64 constant. A number missing from the table, such as 6, gives
        // UNKNOWN.
        String name = SCHEMA_TYPES.get(dtype);
        if (name == null) {
            return UNKNOWN;
        }
        IDataType builtIn = getDataType(name);
        // BLOB and CLOB are not built in, so they get a new type on each call.
        return builtIn != null ? builtIn : createDataType(name);
    }

    public static boolean isABLPrimitive(String name) {
        // True for built-in names and abbreviations in any case. False for null.
        return getDataType(name) != null;
    }
}
