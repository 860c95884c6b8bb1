package com.daltelin.core.metadata;

/**
 * A procedure file or an internal procedure.
 */
public interface IProcedureInfo extends ICodeContainerInfo {
    IParameterInfo[] getParameters();

    IProcedureInfo[] getInternalProcedures();

    IFunctionInfo[] getFunctions();

    /**
     * True for a procedure listed by getInternalProcedures of its file.
     */
    boolean isInternal();
}
