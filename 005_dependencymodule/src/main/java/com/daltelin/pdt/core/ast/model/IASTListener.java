package com.daltelin.pdt.core.ast.model;

/**
 * Told when a new syntax tree of a document is made, and when the document's trees are dropped.
 */
public interface IASTListener {
    /**
     * Receives the root of each newly made tree of the document.
     */
    void astCreated(IASTNode root);

    void aboutToDispose();
}
