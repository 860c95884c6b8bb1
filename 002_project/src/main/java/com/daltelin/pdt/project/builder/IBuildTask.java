/*
 * Declares one build step that runs under a progress monitor and can fail with CoreException.
 */
package com.daltelin.pdt.project.builder;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IBuildTask {

    public abstract void execute(IProgressMonitor monitor) throws CoreException;

}
