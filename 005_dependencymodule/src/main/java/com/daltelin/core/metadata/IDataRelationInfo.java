package com.daltelin.core.metadata;

/**
 * A relation between two buffers of a dataset.
 */
public interface IDataRelationInfo extends ICodeElementInfo {
}
