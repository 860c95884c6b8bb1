package com.daltelin.core.runtime;

/**
 * A connected database whose schema the tools keep: its name, identity and time stamp.
 */
public interface IDatabaseSchemaReference
{
    String getKey();

    String getDatabaseName();

    String getDatabaseGUID();

    String getDatabaseTimeStamp();

    IDatabaseSchema getSchemaRoot();
}
