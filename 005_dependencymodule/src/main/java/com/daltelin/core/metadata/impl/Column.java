package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IColumnInfo;
import com.daltelin.core.metadata.IDataType;

/**
 * A column of a temp-table.
 */
public class Column extends CodeElementInfo implements IColumnInfo {
    @Expose
    private IDataType dataType;
    @Expose
    private int extent;
    @Expose
    private String label;
    @Expose
    private String columnLabel;
    @Expose
    private String likeFieldName;
    @Expose
    private String initialValue;
    @Expose
    private boolean isUnknownInitialValue;
    @Expose
    private String serializeName;
    @Expose
    private boolean isSerializeHidden;

    public Column(ICodeElementInfo parent) {
        super(parent);
    }

    public void setDataType(IDataType dataType) {
        this.dataType = dataType;
    }

    public void setExtent(int extent) {
        this.extent = extent;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setColumnLabel(String columnLabel) {
        this.columnLabel = columnLabel;
    }

    public void setLikeFieldName(String likeFieldName) {
        this.likeFieldName = likeFieldName;
    }

    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }

    public void setUnknownInitialValue(boolean isUnknownInitialValue) {
        this.isUnknownInitialValue = isUnknownInitialValue;
    }

    public void setSerializeName(String serializeName) {
        this.serializeName = serializeName;
    }

    public void setSerializeHidden(boolean isSerializeHidden) {
        this.isSerializeHidden = isSerializeHidden;
    }
}
