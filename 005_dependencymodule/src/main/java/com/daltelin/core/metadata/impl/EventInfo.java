/*
 * Extends `MethodInfo`, so an event has a method's parameters and return type. It adds whether it
 * is a signature or a delegate, plus the delegate's data type, and `getType` reports `EVENT`
 * instead of `METHOD`.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IEventInfo;

/**
 * An event: a signature or a delegate.
 */
public class EventInfo extends MethodInfo implements IEventInfo {
    @Expose
    private boolean isSignature;
    @Expose
    private boolean isDelegate;
    /**
     * Null unless `setDelegateDataType` is called; the setters do not tie it to `isDelegate`.
     */
    @Expose
    private IDataType delegateDataType;

    public EventInfo(ICodeElementInfo parent) {
        super(parent);
    }

    public void setSignature(boolean isSignature) {
        this.isSignature = isSignature;
    }

    public void setDelegate(boolean isDelegate) {
        this.isDelegate = isDelegate;
    }

    public void setDelegateDataType(IDataType delegateDataType) {
        this.delegateDataType = delegateDataType;
    }

    @Override
    public int getType() {
        return EVENT;
    }
}
