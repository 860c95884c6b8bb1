/*
 * Describes one query element placed under a parent element and holds the buffer references the
 * query names; getType reports it as the QUERY kind.
 */
package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.IBufferReferenceInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IQueryInfo;

/**
 * A query with the buffers it names.
 */
public class QueryInfo extends CodeElementInfo implements IQueryInfo {
    /**
     * Starts as a zero-length array, so a query whose references are never set holds an empty
     * array, not null; the setter stores whatever array it is given, null included.
     */
    private IBufferReferenceInfo[] bufferReferenceInfo = new IBufferReferenceInfo[0];

    public QueryInfo(ICodeElementInfo parent) {
        super(parent);
    }

    public void setBufferReferenceInfo(IBufferReferenceInfo[] bufferReferenceInfo) {
        this.bufferReferenceInfo = bufferReferenceInfo;
    }

    @Override
    public int getType() {
        return QUERY;
    }
}
