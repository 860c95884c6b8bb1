/*
 * Holds one dataset relation as plain data: the parent and child buffer names, their serialized
 * names, two flags, and the field pairs that join the buffers. It reports `OTHER` as its kind,
 * since `getType` is not overridden.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IDataRelationInfo;
import com.daltelin.core.metadata.IFieldPairInfo;

/**
 * A relation between a parent and a child buffer of a dataset.
 */
public class DataRelation extends CodeElementInfo implements IDataRelationInfo {
    /**
     * These are the buffer names as written in code. The two `SerName` fields below are set
     * separately and stay null until their setters run.
     */
    @Expose
    private String parentBufferName;
    @Expose
    private String childBufferName;
    @Expose
    private String parentBufferSerName;
    @Expose
    private String childBufferSerName;
    @Expose
    private boolean isRecursive;
    @Expose
    private boolean isNested;
    /**
     * Starts as an empty array, so a relation with no pairs still has a non-null value.
     * `setFieldPairInfos` replaces the reference exactly as given, null included.
     */
    @Expose
    private IFieldPairInfo[] fieldPairInfos = new IFieldPairInfo[0];
    private boolean isNotActive;

    public DataRelation(ICodeElementInfo parent) {
        super(parent);
    }

    public void setParentBufferName(String parentBufferName) {
        this.parentBufferName = parentBufferName;
    }

    public void setChildBufferName(String childBufferName) {
        this.childBufferName = childBufferName;
    }

    public void setParentBufferSerName(String parentBufferSerName) {
        this.parentBufferSerName = parentBufferSerName;
    }

    public void setChildBufferSerName(String childBufferSerName) {
        this.childBufferSerName = childBufferSerName;
    }

    public void setRecursive(boolean isRecursive) {
        this.isRecursive = isRecursive;
    }

    public void setNested(boolean isNested) {
        this.isNested = isNested;
    }

    public void setNotActive(boolean isNotActive) {
        this.isNotActive = isNotActive;
    }

    public void setFieldPairInfos(IFieldPairInfo[] fieldPairInfos) {
        this.fieldPairInfos = fieldPairInfos;
    }
}
