package com.daltelin.pdt.project.wizards;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Interface to be called from other plugins
 * to extend wizards (or really anything) in PDT
 */
public interface IAdditionalInfo {
    /**
     * Initialization function
     * @param wizPage
     */
	public void init(IWizardPage wizPage);
	/**
	 * Validation routine must be supplied by implementing class
	 * @return true if validation routine has determined data is correct
	 */
	public boolean isValid();
	/**
	 * Validate data as it is entered
	 */
	public void validate();
	/**
	 * Create controls for entering data in the implementing class
	 * @param parent is the container for controls
	 */
	public void createAdditionalData(Composite parent);
	/**
	 * Enables access to the widgets created in the createAdditionalData call
	 * @return top control enclosing all controls created in createAdditionalData
	 */
	public Control getControl();
}
