/*
 * Describes a method or constructor: its modifiers, its parameters, and a return value built from
 * a data type and an extent. `setReturnType` creates the `ReturnValueInfo` itself, with this
 * method as its parent, so the return value can climb back to the method. `getType` reports
 * `METHOD`, which `EventInfo` overrides.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IReturnValueInfo;

/**
 * A method or constructor.
 */
public class MethodInfo extends CodeElementInfo implements IMethodInfo {
    @Expose
    private boolean isConstructor;
    @Expose
    private boolean isFinal;
    @Expose
    private boolean isOverride;
    @Expose
    private boolean isAbstract;
    private boolean isOverloaded;
    @Expose
    private IReturnValueInfo returnType;
    /**
     * An empty array by default, so a method with no parameters still returns an array from
     * `getParameters`.
     */
    @Expose
    private IParameterInfo[] parameters = new IParameterInfo[0];

    public MethodInfo(ICodeElementInfo parent) {
        super(parent);
    }

    public void setConstructor(boolean isConstructor) {
        this.isConstructor = isConstructor;
    }

    public void setFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }

    public void setOverride(boolean isOverride) {
        this.isOverride = isOverride;
    }

    public void setAbstract(boolean isAbstract) {
        this.isAbstract = isAbstract;
    }

    /** Whether other methods of the class have the same name. */
    public void setOverloaded(boolean isOverloaded) {
        this.isOverloaded = isOverloaded;
    }

    @Override
    public IReturnValueInfo getReturnType() {
        return returnType;
    }

    public void setReturnType(IDataType dataType, int extent) {
        // Each call builds a fresh `ReturnValueInfo` and replaces the old one. Passing `this` as
        // parent means `getAncestor(getType())` from the return value finds this method in one
        // step.
        ReturnValueInfo returnValue = new ReturnValueInfo(this);
        returnValue.setDataType(dataType);
        returnValue.setExtent(extent);
        this.returnType = returnValue;
    }

    @Override
    public IParameterInfo[] getParameters() {
        return parameters;
    }

    public void setParameters(IParameterInfo[] parameters) {
        this.parameters = parameters;
    }

    @Override
    public int getType() {
        return METHOD;
    }
}
