package com.daltelin.core.metadata;

/**
 * A buffer named by a query.
 */
public interface IBufferReferenceInfo extends ICodeElementInfo {
}
