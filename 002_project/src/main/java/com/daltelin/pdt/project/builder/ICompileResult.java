package com.daltelin.pdt.project.builder;

import org.eclipse.core.runtime.IStatus;

/**
 * Composite compilation result.
 * 
 */
public interface ICompileResult {

    /**
     * Returns list of compiler messages.
     * 
     * @return array of compiler messages
     */
    public ICompilerMessage[] getCompilerMessages();

    /**
     * Returns compilation status.
     * 
     * @return status object describing the overall outcome
     */
    public IStatus getStatus();

    /**
     * The name of the class that was compiled
     * @return a string containing the full classname
     */
    public String getClassName();

}
