/*
 * Describes a buffer by the name of the table it reads, whether that table is a temp-table and,
 * once something resolves it, the table object itself.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ITableInfo;

/**
 * A buffer.
 */
public class BufferInfo extends CodeElementInfo implements IBufferInfo {
    @Expose
    private String tableName;
    @Expose
    private boolean isForTempTable;

    public BufferInfo(ICodeElementInfo parent) {
        super(parent);
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setForTempTable(boolean isForTempTable) {
        this.isForTempTable = isForTempTable;
    }

    private transient ITableInfo table;

    @Override
    public int getType() {
        return BUFFER;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    public boolean isForTempTable() {
        return isForTempTable;
    }

    /** The table of the buffer, once resolved. */
    public ITableInfo getTable() {
        return table;
    }

    public void setTable(ITableInfo table) {
        this.table = table;
    }

    /**
     * Becomes true once setTable gives a non-null table, and false again if null is set.
     */
    public boolean isTableUpdated() {
        return table != null;
    }
}
