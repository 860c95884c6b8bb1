/*
 * Describes a procedure on top of `CodeContainerInfo`. It adds the internal flag, the parameters,
 * and the functions and internal procedures the procedure holds. The parameters are exposed, while
 * the two nested arrays are not. `clone` carries the fields over into a new object under another
 * relative path, handing over this class's own arrays by reference. It reports `PROCEDURE` as its
 * kind and always answers true to `isProcedure`.
 */
package com.daltelin.core.metadata.impl;

import com.google.gson.annotations.Expose;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IProcedureInfo;

/**
 * A procedure file or an internal procedure. Its functions and internal procedures are not
 * serialized with it; the graph keeps them on vertices of their own.
 */
public class ProcedureInfo extends CodeContainerInfo implements IProcedureInfo {
    @Expose
    private boolean isInternal;
    @Expose
    private IParameterInfo[] parameterInfos = new IParameterInfo[0];
    /**
     * Starts empty, so `getFunctions` returns an array even when none were set.
     */
    private IFunctionInfo[] functionInfos = new IFunctionInfo[0];
    private IProcedureInfo[] internalProcedureInfos = new IProcedureInfo[0];

    public void setInternal(boolean isInternal) {
        this.isInternal = isInternal;
    }


    @Override
    public IParameterInfo[] getParameters() {
        return parameterInfos;
    }

    public void setParameterInfos(IParameterInfo[] parameterInfos) {
        this.parameterInfos = parameterInfos;
    }

    @Override
    public IFunctionInfo[] getFunctions() {
        return functionInfos;
    }

    public void setFunctionInfos(IFunctionInfo[] functionInfos) {
        this.functionInfos = functionInfos;
    }

    @Override
    public IProcedureInfo[] getInternalProcedures() {
        return internalProcedureInfos;
    }

    public void setInternalProcedureInfos(IProcedureInfo[] internalProcedureInfos) {
        this.internalProcedureInfos = internalProcedureInfos;
    }


    @Override
    public int getType() {
        return PROCEDURE;
    }

    @Override
    public boolean isInternal() {
        return isInternal;
    }

    @Override
    public boolean isProcedure() {
        return true;
    }

    /** A copy of this procedure for another library: same content, the given relative path. */
    public ProcedureInfo clone(String relativePath) {
        // Uses the no-argument constructor, so the parent is set afterwards from `getParent()`;
        // the copy sits under the same parent.
        ProcedureInfo copy = new ProcedureInfo();
        copy.setName(getName());
        copy.setAccessMode(getAccessMode());
        copy.setStatic(isStatic());
        copy.setParent(getParent());
        copy.setSourceFilePath(getSourceFilePath());
        copy.setFullPath(getFullPath());
        copy.setRfilePath(getRfilePath());
        copy.setInsidePL(isInsidePL());
        copy.setOffset(getOffset());
        copy.setRelativePath(relativePath);
        copy.setVariableInfos(getVariables());
        copy.setTempTableInfos(getTempTables());
        copy.setDatasetInfos(getDatasets());
        copy.setBufferInfos(getBuffers());
        copy.setDataSourceInfos(getDataSources());
        copy.setQueryInfos(getQueries());
        copy.setStreamInfos(getDataStreams());
        copy.setHandleInfos(getHandles());
        // `getAnnotations` turns a null array into the shared empty one, so the copy always has a
        // non-null annotation array.
        copy.setAnnotationInfos(getAnnotations());
        copy.setInternal(isInternal);
        // These three arrays are shared with the original, so replacing a slot in one is seen in
        // the other. Nothing is re-parented: the elements keep the parent they had.
        copy.setParameterInfos(parameterInfos);
        copy.setFunctionInfos(functionInfos);
        copy.setInternalProcedureInfos(internalProcedureInfos);
        return copy;
    }
}
