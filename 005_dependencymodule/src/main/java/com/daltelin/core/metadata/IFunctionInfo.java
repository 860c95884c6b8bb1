package com.daltelin.core.metadata;

/**
 * A user-defined function of a procedure.
 */
public interface IFunctionInfo extends ICodeElementInfo {
    /**
     * True for a forward declaration without a body.
     */
    boolean isProtoType();
}
