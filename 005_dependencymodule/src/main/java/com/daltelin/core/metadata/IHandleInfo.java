package com.daltelin.core.metadata;

/**
 * A handle variable of a procedure or class.
 */
public interface IHandleInfo extends IVariableInfo {
}
