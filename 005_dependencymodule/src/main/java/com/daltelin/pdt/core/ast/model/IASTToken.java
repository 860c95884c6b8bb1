package com.daltelin.pdt.core.ast.model;

/**
 * An include reference token: the file it includes, its offset in the including file (the column)
 * and the include reference that brought the including file in.
 */
public interface IASTToken {
    String getFileName();

    /**
     * Holds an offset in the including file, not a column number.
     */
    int getColumn();

    IASTToken getIncludeToken();
}
