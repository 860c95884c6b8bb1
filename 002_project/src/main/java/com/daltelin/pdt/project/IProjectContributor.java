package com.daltelin.pdt.project;

import com.daltelin.pdt.project.wizards.IProjectWizardPage;
import com.daltelin.pdt.project.wizards.NewOEProjectCreationData;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Adds pages to the new project wizard and does its part when the wizard finishes.
 */
public interface IProjectContributor
{
    void initialize(NewOEProjectCreationData newProjectData);

    IProjectWizardPage[] getPages();

    /**
     * Declared to throw any exception, so callers must handle every kind.
     */
    void performFinish(IProgressMonitor monitor) throws Exception;
}
