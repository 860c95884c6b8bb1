package com.daltelin.pdt.project.builder;

import org.eclipse.core.resources.IResource;

/**
 * The problem listener interface describes a protocol between the compiler
 * and any tasks managing resources depending on the compilation output.
 *
 */
public interface ProblemListener {
    /**
     * Called with every resource whose problems changed in a compilation.
     */
    public void problemsChanged(IResource[] changedResources);
}
