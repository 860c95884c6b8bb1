package com.daltelin.core.metadata;

/**
 * What a parameter passes: a value, a temp-table, a dataset or a buffer.
 */
public enum ParameterType {
    /**
     * OOABLUtil sets a data type only for VARIABLE.
     */
    VARIABLE, TABLE, DATASET, BUFFER
}
