package com.daltelin.core.runtime;

import java.util.List;

/**
 * The tables of a database.
 */
public interface IDatabaseSchema
{
    String getDatabase();

    IDatabaseTable getTable(String tableName);

    List<IDatabaseTable> getTables();

    /** The tables whose names start with the given text. */
    List<IDatabaseTable> getTables(String tableName);
}
