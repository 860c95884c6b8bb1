/*
 * Holds one index field's sort direction and position, exactly as its caller sets them.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IIndexEntryInfo;

/**
 * A field of an index.
 */
public class IndexEntry extends CodeElementInfo implements IIndexEntryInfo {
    @Expose
    private boolean isAscending;
    /**
     * Position as given; no check ties it to the entry's place in `Index`'s array.
     */
    @Expose
    private int position;

    public IndexEntry(ICodeElementInfo parent) {
        super(parent);
    }

    public void setAscending(boolean isAscending) {
        this.isAscending = isAscending;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
