/*
 * Records a buffer that a query names, by name only, under the given parent element.
 */
package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.IBufferReferenceInfo;
import com.daltelin.core.metadata.ICodeElementInfo;

/**
 * A buffer named by a query.
 */
public class BufferReferenceInfo extends CodeElementInfo implements IBufferReferenceInfo {
    public BufferReferenceInfo(ICodeElementInfo parent, String bufferName) {
        super(parent);
        setName(bufferName);
    }
}
