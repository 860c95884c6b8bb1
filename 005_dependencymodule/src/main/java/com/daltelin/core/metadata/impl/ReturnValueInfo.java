/*
 * Holds the declared return type and extent of a method or function under its parent element; both
 * fields carry @Expose, so Gson configured to write only exposed fields includes them.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IReturnValueInfo;

/**
 * The returned type of a method or function.
 */
public class ReturnValueInfo extends CodeElementInfo implements IReturnValueInfo {
    @Expose
    private IDataType dataType;
    @Expose
    private int extent;

    public ReturnValueInfo(ICodeElementInfo parent) {
        super(parent);
    }

    @Override
    public IDataType getDataType() {
        return dataType;
    }

    public void setDataType(IDataType dataType) {
        this.dataType = dataType;
    }

    @Override
    public int getExtent() {
        return extent;
    }

    public void setExtent(int extent) {
        this.extent = extent;
    }
}
