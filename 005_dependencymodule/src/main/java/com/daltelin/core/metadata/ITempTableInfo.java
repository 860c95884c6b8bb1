package com.daltelin.core.metadata;

/**
 * A temp-table with its columns and indexes.
 */
public interface ITempTableInfo extends IMemberInfo, ITableInfo {
    /** The name of the table this one is defined LIKE, or null. */
    String getLikeTableName();

    /** That table, once resolved. */
    ITableInfo getLikeTable();
}
