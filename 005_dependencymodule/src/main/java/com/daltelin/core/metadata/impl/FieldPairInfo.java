/*
 * Holds the names of one parent field and its matching child field, plus the serialized form of
 * each name. It reports `OTHER` as its kind.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IFieldPairInfo;

/**
 * A parent field and the child field it relates to.
 */
public class FieldPairInfo extends CodeElementInfo implements IFieldPairInfo {
    @Expose
    private String parentFieldName;
    @Expose
    private String childFieldName;
    @Expose
    private String parentFieldSerName;
    @Expose
    private String childFieldSerName;

    /**
     * Both field names are fixed here, since they have no setters. The `SerName` pair is set
     * afterwards and is null until then.
     */
    public FieldPairInfo(ICodeElementInfo parent, String parentFieldName, String childFieldName) {
        super(parent);
        this.parentFieldName = parentFieldName;
        this.childFieldName = childFieldName;
    }

    public void setParentFieldSerName(String parentFieldSerName) {
        this.parentFieldSerName = parentFieldSerName;
    }

    public void setChildFieldSerName(String childFieldSerName) {
        this.childFieldSerName = childFieldSerName;
    }
}
