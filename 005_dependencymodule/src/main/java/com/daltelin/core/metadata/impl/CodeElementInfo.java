package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.ICodeElementInfo;

/**
 * What every code element has: a name, an access, annotations, a static flag, and the element it
 * belongs to. The parent is not serialized; readers set it again after reading.
 */
public abstract class CodeElementInfo implements ICodeElementInfo {
    @Expose
    private String name;
    @Expose
    private AccessMode accessMode;
    @Expose
    private boolean isStatic;
    @Expose
    private IAnnotationInfo[] annotationInfos;
    private ICodeElementInfo parent;

    protected CodeElementInfo(ICodeElementInfo parent) {
        this.parent = parent;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AccessMode getAccessMode() {
        return accessMode;
    }

    public void setAccessMode(AccessMode accessMode) {
        this.accessMode = accessMode;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public void setStatic(boolean isStatic) {
        this.isStatic = isStatic;
    }

    public void setAnnotationInfos(IAnnotationInfo[] annotationInfos) {
        this.annotationInfos = annotationInfos;
    }

    public ICodeElementInfo getParent() {
        return parent;
    }

    public void setParent(ICodeElementInfo parent) {
        this.parent = parent;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [name=" + name + "]";
    }
}
