package com.daltelin.core.metadata;

/**
 * A column of a temp-table.
 */
public interface IColumnInfo extends ICodeElementInfo {
    /**
     * Built-in names give shared DataTypes constants. Other names give new instances.
     */
    IDataType getDataType();
}
