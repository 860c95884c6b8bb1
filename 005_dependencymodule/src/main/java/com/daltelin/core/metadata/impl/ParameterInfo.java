/*
 * Describes one parameter by data type, mode, parameter type and extent, all filled through
 * setters. It reports `PARAMETER` as its kind.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.ParameterMode;
import com.daltelin.core.metadata.ParameterType;

/**
 * A parameter.
 */
public class ParameterInfo extends CodeElementInfo implements IParameterInfo {
    @Expose
    private IDataType dataType;
    /**
     * `ParameterMode` and `ParameterType` are separate enums; each is null until its setter runs.
     */
    @Expose
    private ParameterMode parameterMode;
    @Expose
    private ParameterType parameterType;
    /**
     * Extent as given, and zero when never set.
     */
    @Expose
    private int extent;

    public ParameterInfo(ICodeElementInfo parent) {
        super(parent);
    }

    @Override
    public IDataType getDataType() {
        return dataType;
    }

    public void setDataType(IDataType dataType) {
        this.dataType = dataType;
    }

    public void setParameterMode(ParameterMode parameterMode) {
        this.parameterMode = parameterMode;
    }

    public void setParameterType(ParameterType parameterType) {
        this.parameterType = parameterType;
    }

    public void setExtent(int extent) {
        this.extent = extent;
    }

    @Override
    public int getType() {
        return PARAMETER;
    }
}
