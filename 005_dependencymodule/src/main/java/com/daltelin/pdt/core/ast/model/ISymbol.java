package com.daltelin.pdt.core.ast.model;

/**
 * A use of a name that may be bound to its declaration.
 */
public interface ISymbol {
    /**
     * The declaration in this file that the name refers to, or null when none was found.
     */
    ISymbolDeclaration getDeclaration();
}
