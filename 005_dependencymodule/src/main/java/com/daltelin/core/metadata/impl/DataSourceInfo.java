/*
 * Records a data-source's buffer names and query name, and reports `DATA_SOURCE` as its kind.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IDataSourceInfo;

/**
 * A data-source.
 */
public class DataSourceInfo extends CodeElementInfo implements IDataSourceInfo {
    /**
     * Has no initial value, so it stays null until `setBufferNames` runs, unlike the empty default
     * in `DatasetInfo`.
     */
    @Expose
    private String[] bufferNames;
    @Expose
    private String queryName;

    public DataSourceInfo(ICodeElementInfo parent) {
        super(parent);
    }

    public void setBufferNames(String[] bufferNames) {
        this.bufferNames = bufferNames;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    @Override
    public int getType() {
        return DATA_SOURCE;
    }
}
