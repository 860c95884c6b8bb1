package com.daltelin.core.metadata;

/**
 * A foreign key of a database table, copied to the temp-tables defined like it.
 */
public interface IForeignKeyRefInfo {
}
