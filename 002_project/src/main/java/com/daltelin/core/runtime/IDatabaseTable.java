/*
 * A read-only view of one database table that gives its fields, indexes and foreign keys, either
 * all of them or by a name argument.
 */
package com.daltelin.core.runtime;

import java.util.List;

/**
 * A database table: its fields, indexes and foreign keys.
 */
public interface IDatabaseTable
{
    String getDatabase();

    String getTable();

    IDatabaseField getField(String fieldName);

    List<IDatabaseField> getFields();

    List<IDatabaseField> getFields(String fieldName);

    List<IDatabaseIndex> getIndexes();

    List<IDatabaseIndex> getIndexes(String indexName);

    List<IDatabaseForeignKeyReference> getForeignKeyReferences();
}
