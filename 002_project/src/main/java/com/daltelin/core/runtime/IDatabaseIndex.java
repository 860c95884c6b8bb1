package com.daltelin.core.runtime;

/**
 * An index of a database table.
 */
public interface IDatabaseIndex
{
    String getIndex();

    IDatabaseIndexField[] getIndexFieldObjects();

    boolean isPrimary();

    boolean isUnique();
}
