package com.daltelin.core.runtime;

/**
 * Another name of a connected database.
 */
public interface IDatabaseAlias
{
    String getAlias();
}
