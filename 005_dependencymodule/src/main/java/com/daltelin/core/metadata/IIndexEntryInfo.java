package com.daltelin.core.metadata;

/**
 * A field of an index.
 */
public interface IIndexEntryInfo extends ICodeElementInfo {
}
