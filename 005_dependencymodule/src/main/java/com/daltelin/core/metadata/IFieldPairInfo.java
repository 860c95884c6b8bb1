package com.daltelin.core.metadata;

/**
 * A pair of related fields of a data relation.
 */
public interface IFieldPairInfo extends ICodeElementInfo {
}
