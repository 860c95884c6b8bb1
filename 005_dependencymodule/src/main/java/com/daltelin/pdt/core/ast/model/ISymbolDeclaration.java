package com.daltelin.pdt.core.ast.model;

/**
 * A declaration that names can be bound to.
 */
public interface ISymbolDeclaration {
}
