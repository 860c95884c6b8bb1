/*
 * Extends `VariableInfo` with what a property adds: whether it can be read or written, the access
 * of each accessor, and the abstract, override and final flags. `getType` reports `PROPERTY` in
 * place of the inherited kind.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IPropertyInfo;

/**
 * A property, with the access of its getter and setter.
 */
public class PropertyInfo extends VariableInfo implements IPropertyInfo {
    /**
     * These are two independent flags. Nothing here stops both from being false or ties them to
     * the accessor access modes.
     */
    @Expose
    private boolean canRead;
    @Expose
    private boolean canWrite;
    /**
     * Separate from the `accessMode` inherited from `CodeElementInfo`, so the getter and setter
     * access can each differ from the property's own. Each is null until `setGetAccessMode` or
     * `setSetAccessMode` runs.
     */
    @Expose
    private AccessMode getterAccessMode;
    @Expose
    private AccessMode setterAccessMode;
    @Expose
    private boolean isAbstract;
    @Expose
    private boolean isOverride;
    @Expose
    private boolean isFinal;

    public PropertyInfo(ICodeElementInfo parent) {
        super(parent);
    }

    public void setCanRead(boolean canRead) {
        this.canRead = canRead;
    }

    public void setCanWrite(boolean canWrite) {
        this.canWrite = canWrite;
    }

    public void setGetAccessMode(AccessMode getterAccessMode) {
        this.getterAccessMode = getterAccessMode;
    }

    public void setSetAccessMode(AccessMode setterAccessMode) {
        this.setterAccessMode = setterAccessMode;
    }

    public void setAbstract(boolean isAbstract) {
        this.isAbstract = isAbstract;
    }

    public void setOverride(boolean isOverride) {
        this.isOverride = isOverride;
    }

    public void setFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }

    @Override
    public int getType() {
        return PROPERTY;
    }
}
