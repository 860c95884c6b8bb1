package com.daltelin.core.metadata;

/**
 * An index of a temp-table.
 */
public interface IIndexInfo extends ICodeElementInfo {
}
