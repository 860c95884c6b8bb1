/*
 * Adds a single string value to a code element created under a given parent; setValue writes it,
 * and @Expose marks it for Gson.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.IAnnotationAttributeInfo;
import com.daltelin.core.metadata.ICodeElementInfo;

/**
 * A name and value of an annotation.
 */
public class AnnotationAttributeInfo extends CodeElementInfo implements IAnnotationAttributeInfo {
    @Expose
    private String value;

    public AnnotationAttributeInfo(ICodeElementInfo parent) {
        super(parent);
    }

    public void setValue(String value) {
        this.value = value;
    }
}
