package com.daltelin.core.metadata;

/**
 * A part of the code model kept in an index file between sessions: written again when it changed
 * or was built completely.
 */
public interface ICacheableElement {
    String getFullPath();

    boolean isModified();

    /**
     * Implementations set this flag on each change, and the caller clears it after writing the
     * index file.
     */
    void setModified(boolean modified);

    boolean isCompletelyBuilt();

    /** Records the current time stamp of what the element was read from. */
    void updateModificationStamp();
}
