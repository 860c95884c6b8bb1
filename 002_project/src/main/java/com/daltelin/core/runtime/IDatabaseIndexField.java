package com.daltelin.core.runtime;

/**
 * A field of an index, with its sort direction.
 */
public interface IDatabaseIndexField
{
    String getFieldName();

    boolean isAscedning();
}
