/*
 * Describes a dataset by its buffer names and relations, its include-file origin and its
 * serialization details, and reports `DATASET` as its kind. Only the buffer names are stored.
 * `setBufferInfos` attaches resolved buffer objects, and `isBuffersUpdated` reports whether that
 * has happened.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IDataRelationInfo;
import com.daltelin.core.metadata.IDatasetInfo;

/**
 * A dataset.
 */
public class DatasetInfo extends CodeElementInfo implements IDatasetInfo {
    /**
     * Empty by default, so a dataset with no buffers still returns an array from `getBufferNames`.
     */
    @Expose
    private String[] bufferNames = new String[0];
    @Expose
    private IDataRelationInfo[] dataRelations = new IDataRelationInfo[0];
    @Expose
    private boolean isFromInclude;
    /**
     * Set separately from `isFromInclude`; nothing in this class keeps the two consistent.
     */
    @Expose
    private String includeFilePath;
    @Expose
    private String serializeName;
    @Expose
    private boolean isSerializeHidden;

    public DatasetInfo(ICodeElementInfo parent) {
        super(parent);
    }

    public void setBufferNames(String[] bufferNames) {
        this.bufferNames = bufferNames;
    }

    public void setDataRelations(IDataRelationInfo[] dataRelations) {
        this.dataRelations = dataRelations;
    }

    public void setFromInclude(boolean isFromInclude) {
        this.isFromInclude = isFromInclude;
    }

    public void setIncludeFilePath(String includeFilePath) {
        this.includeFilePath = includeFilePath;
    }

    public void setSerializeName(String serializeName) {
        this.serializeName = serializeName;
    }

    public void setSerializeHidden(boolean isSerializeHidden) {
        this.isSerializeHidden = isSerializeHidden;
    }

    @Override
    public int getType() {
        return DATASET;
    }

    /**
     * Marked `transient`, which Gson skips by default, so after reading it is null until
     * `setBufferInfos` runs.
     */
    private transient IBufferInfo[] bufferInfos;

    @Override
    public String[] getBufferNames() {
        return bufferNames;
    }

    /** The buffers of the dataset, once resolved (null before). */
    public IBufferInfo[] getBufferInfos() {
        return bufferInfos;
    }

    public void setBufferInfos(IBufferInfo[] bufferInfos) {
        this.bufferInfos = bufferInfos;
    }

    public boolean isBuffersUpdated() {
        // Tests only for null. Passing an empty array counts as updated, and passing null resets
        // the flag.
        return bufferInfos != null;
    }
}
