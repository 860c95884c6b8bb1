package com.daltelin.core.metadata;

/**
 * An element of code (a type, procedure, member or part of one) as read from source or r-code.
 */
public interface ICodeElementInfo {
    String getName();
}
