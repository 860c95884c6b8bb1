/*
 * Records an annotation's name, scope, policy and attribute list, with each field marked for Gson
 * by @Expose.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.IAnnotationAttributeInfo;
import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.ICodeElementInfo;

/**
 * An annotation with its scope, policy and attributes.
 */
public class AnnotationInfo extends CodeElementInfo implements IAnnotationInfo {
    @Expose
    private AnnotationScope scope;
    @Expose
    private AnnotationPolicy policy;
    /**
     * Starts as an empty array, so an annotation whose attributes are never set has none rather
     * than null; setProperties keeps the caller's array itself.
     */
    @Expose
    private IAnnotationAttributeInfo[] properties = new IAnnotationAttributeInfo[0];

    public AnnotationInfo(String name, ICodeElementInfo parent) {
        super(parent);
        setName(name);
    }

    public void setScope(AnnotationScope scope) {
        this.scope = scope;
    }

    public void setPolicy(AnnotationPolicy policy) {
        this.policy = policy;
    }

    public void setProperties(IAnnotationAttributeInfo[] properties) {
        this.properties = properties;
    }
}
