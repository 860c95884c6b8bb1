package com.daltelin.pdt.project;

import org.eclipse.core.runtime.IStatus;

/**
 * Where propath entries are stored: asks whether it may be written.
 */
public interface IPropathStorage
{
    /**
     * A status that is not OK means the entries may not be written.
     */
    IStatus validateEdit(Object context);
}
