/*
 * Represents a stream element attached to a parent element; beyond the parent link it only reports
 * the STREAM kind from getType.
 */
package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IStreamInfo;

/**
 * A stream.
 */
public class StreamInfo extends CodeElementInfo implements IStreamInfo {
    public StreamInfo(ICodeElementInfo parent) {
        super(parent);
    }

    @Override
    public int getType() {
        return STREAM;
    }
}
