package com.daltelin.core.metadata;

/**
 * A table: a temp-table of the code or a database table, with its columns, indexes and foreign keys.
 */
public interface ITableInfo extends ICodeElementInfo {
    IColumnInfo[] getColumns();

    IIndexInfo[] getIndexes();

    /**
     * Copied from the database table to temp-tables defined LIKE it.
     */
    IForeignKeyRefInfo[] getForeignKeyReferences();
}
