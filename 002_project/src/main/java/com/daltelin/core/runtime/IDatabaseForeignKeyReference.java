package com.daltelin.core.runtime;

import java.util.List;

/**
 * A foreign key between two database tables.
 */
public interface IDatabaseForeignKeyReference
{
    String getRefCnstrName();

    String getTable();

    String getParentTable();

    List<String> getForeignKeyRefTableFeilds();

    List<String> getForeignKeyRefParentTableFeilds();
}
