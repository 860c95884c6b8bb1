package com.daltelin.core.metadata;

/**
 * A temp-table with its columns and indexes.
 */
public interface ITempTableInfo extends ICodeElementInfo {
}
