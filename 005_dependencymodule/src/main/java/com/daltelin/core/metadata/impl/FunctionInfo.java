/*
 * Records a function's parameters, return value and prototype flag, and reports `FUNCTION` as its
 * kind.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IReturnValueInfo;

/**
 * A user-defined function.
 */
public class FunctionInfo extends CodeElementInfo implements IFunctionInfo {
    @Expose
    private IParameterInfo[] parameterInfos = new IParameterInfo[0];
    @Expose
    private IReturnValueInfo returnValueInfo;
    @Expose
    private boolean isProtoType;

    public FunctionInfo(ICodeElementInfo parent) {
        super(parent);
    }

    public void setParameterInfos(IParameterInfo[] parameterInfos) {
        this.parameterInfos = parameterInfos;
    }

    /**
     * Stored as given. Unlike `MethodInfo.setReturnType`, the caller builds the return value
     * object itself.
     */
    public void setReturnValueInfo(IReturnValueInfo returnValueInfo) {
        this.returnValueInfo = returnValueInfo;
    }

    @Override
    public boolean isProtoType() {
        return isProtoType;
    }

    @Override
    public int getType() {
        return FUNCTION;
    }
}
