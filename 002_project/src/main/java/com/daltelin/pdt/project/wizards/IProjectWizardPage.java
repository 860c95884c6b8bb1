package com.daltelin.pdt.project.wizards;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Extends IWizardPage to support enabling/disabling of pages.
 */
public interface IProjectWizardPage 
extends IWizardPage 
{   
    /**
     * @return whether the page is enabled
     */
    boolean getEnabled();  
    
    /**
     * Sets whether or not the page is enabled
     * @param enable
     */
    void setEnabled(boolean enable); 
}
