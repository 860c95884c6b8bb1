package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeElementInfo;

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
}
