/*
 * Holds one temp-table column's definition as plain data filled through setters; its kind is the
 * inherited `OTHER`. The LIKE reference is held in two forms: `likeFieldName` is the stored name,
 * and `likeField` is the resolved column that a caller attaches with `setLikeField`.
 */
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
    /**
     * Extent exactly as given; the class applies no range check.
     */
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
    /**
     * Kept apart from `initialValue`, so an unknown initial value is a flag and not a special
     * string.
     */
    @Expose
    private boolean isUnknownInitialValue;
    @Expose
    private String serializeName;
    @Expose
    private boolean isSerializeHidden;

    private boolean isMandatory;
    /**
     * Marked `transient`, which Gson skips by default. After reading it stays null until
     * `setLikeField` runs again; only `likeFieldName` survives.
     */
    private transient IColumnInfo likeField;

    public Column(ICodeElementInfo parent) {
        super(parent);
    }

    /**
     * Convenience constructor for the fields known up front. The rest keep their defaults: null
     * strings, false flags.
     */
    public Column(ICodeElementInfo parent, String name, IDataType dataType, String label, int extent) {
        super(parent);
        setName(name);
        this.dataType = dataType;
        this.label = label;
        this.extent = extent;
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

    @Override
    public IDataType getDataType() {
        return dataType;
    }

    public String getLikeFieldName() {
        return likeFieldName;
    }

    /** The field this column is defined LIKE, once resolved. */
    public IColumnInfo getLikeField() {
        // Null until `setLikeField` is called, even when `likeFieldName` is set.
        return likeField;
    }

    public void setLikeField(IColumnInfo likeField) {
        this.likeField = likeField;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public void setMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }
}
