package com.daltelin.core.metadata;

/**
 * A buffer on a table or temp-table.
 */
public interface IBufferInfo extends IMemberInfo {
    /**
     * BufferInfo leaves this null until setTableName is called.
     */
    String getTableName();
}
