package com.daltelin.core.metadata;

/**
 * An index of a temp-table.
 */
public interface IIndexInfo extends ICodeElementInfo {
    boolean isPrimary();

    boolean isUnique();

    boolean isWordIndex();

    boolean isUseIndex();

    /**
     * One entry for each indexed field.
     */
    IIndexEntryInfo[] getEntries();
}
