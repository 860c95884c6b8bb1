package com.daltelin.pdt.core.ast.model;

import com.daltelin.core.runtime.IPropath;

/**
 * What a parse needs around the file: the propath that include files and types are found on.
 */
public interface IASTContext {
    /**
     * Every include file and type reference of a parse is resolved against these propath entries.
     */
    IPropath getPropath();
}
