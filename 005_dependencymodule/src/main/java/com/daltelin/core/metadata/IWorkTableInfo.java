package com.daltelin.core.metadata;

/**
 * A work table of a procedure or class.
 */
public interface IWorkTableInfo extends ICodeElementInfo {
}
