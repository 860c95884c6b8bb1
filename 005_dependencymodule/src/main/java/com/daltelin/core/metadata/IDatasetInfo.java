package com.daltelin.core.metadata;

/**
 * A dataset with its buffers and relations.
 */
public interface IDatasetInfo extends IMemberInfo {
    /**
     * Only names are held here, not the buffer objects.
     */
    String[] getBufferNames();
}
