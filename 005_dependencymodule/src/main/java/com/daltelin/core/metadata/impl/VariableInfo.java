/*
 * Describes a variable declared under a parent element: its data type, the name it is defined
 * LIKE, its extent, and global, shared, new-shared and no-undo flags, all marked @Expose for Gson
 * output. getType reports the VARIABLE kind. likeUpdated is transient, so Gson does not write it
 * and it reads false after deserialization; it changes only through setLikeUpdated.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IVariableInfo;

/**
 * A variable.
 */
public class VariableInfo extends CodeElementInfo implements IVariableInfo {
    @Expose
    private IDataType dataType;
    /**
     * The name this variable is defined LIKE, or null when never set; getLike returns it
     * unchanged.
     */
    @Expose
    private String like;
    /**
     * Stays 0 until setExtent is called, and nothing here checks the value.
     */
    @Expose
    private int extent;
    @Expose
    private boolean isGlobal;
    @Expose
    private boolean isNewShared;
    @Expose
    private boolean isShared;
    @Expose
    private boolean isNoUndo;

    public VariableInfo(ICodeElementInfo parent) {
        super(parent);
    }

    @Override
    public IDataType getDataType() {
        return dataType;
    }

    public void setDataType(IDataType dataType) {
        this.dataType = dataType;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public void setExtent(int extent) {
        this.extent = extent;
    }

    public void setGlobal(boolean isGlobal) {
        this.isGlobal = isGlobal;
    }

    public void setNewShared(boolean isNewShared) {
        this.isNewShared = isNewShared;
    }

    public void setShared(boolean isShared) {
        this.isShared = isShared;
    }

    public void setNoUndo(boolean isNoUndo) {
        this.isNoUndo = isNoUndo;
    }

    @Override
    public int getType() {
        return VARIABLE;
    }

    private transient boolean likeUpdated;

    @Override
    public String getLike() {
        return like;
    }

    public boolean isLikeUpdated() {
        return likeUpdated;
    }

    public void setLikeUpdated(boolean likeUpdated) {
        this.likeUpdated = likeUpdated;
    }
}
