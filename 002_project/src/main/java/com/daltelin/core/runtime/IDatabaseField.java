/*
 * A read-only view of how one table field is defined: its type, extent, defaults and constraints.
 */
package com.daltelin.core.runtime;

import com.daltelin.core.metadata.IDataType;

/**
 * A field of a database table.
 */
public interface IDatabaseField
{
    String getField();

    IDataType getDataType();

    int getExtent();

    String getInitialValue();

    String getLabel();

    int getOrder();

    boolean isMandatory();
}
