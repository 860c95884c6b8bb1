package com.daltelin.pdt.core.ast.model;

/**
 * The connected databases a parse resolves table names against.
 */
public interface IDatabaseContext {
}
