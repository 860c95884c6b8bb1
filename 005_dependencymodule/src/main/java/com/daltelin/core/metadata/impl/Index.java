/*
 * Describes an index by its flags and its ordered entries. Setters fill it, getters return the
 * stored values as they are, and it reports `OTHER` as its kind. `isUseIndex` marks the USE-INDEX
 * case named in the class comment.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IIndexEntryInfo;
import com.daltelin.core.metadata.IIndexInfo;

/**
 * An index of a temp-table, or an index named by USE-INDEX.
 */
public class Index extends CodeElementInfo implements IIndexInfo {
    @Expose
    private boolean isPrimary;
    @Expose
    private boolean isUnique;
    @Expose
    private boolean isWordIndex;
    @Expose
    private boolean isUseIndex;
    /**
     * Empty by default, so `getEntries` returns an array for an index with no fields.
     */
    @Expose
    private IIndexEntryInfo[] indexEntries = new IIndexEntryInfo[0];

    public Index(ICodeElementInfo parent) {
        super(parent);
    }

    public void setPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public void setUnique(boolean isUnique) {
        this.isUnique = isUnique;
    }

    public void setWordIndex(boolean isWordIndex) {
        this.isWordIndex = isWordIndex;
    }

    public void setUseIndex(boolean isUseIndex) {
        this.isUseIndex = isUseIndex;
    }

    public void setIndexEntries(IIndexEntryInfo[] indexEntries) {
        this.indexEntries = indexEntries;
    }

    @Override
    public boolean isPrimary() {
        return isPrimary;
    }

    @Override
    public boolean isUnique() {
        return isUnique;
    }

    @Override
    public boolean isWordIndex() {
        return isWordIndex;
    }

    @Override
    public boolean isUseIndex() {
        return isUseIndex;
    }

    @Override
    public IIndexEntryInfo[] getEntries() {
        // Returns the stored array itself, not a copy, so changes to its slots are seen by the
        // index. After `setIndexEntries(null)` this returns null.
        return indexEntries;
    }
}
