package com.daltelin.pdt.project.wizards;

/**
 * Interface for a final project validation supplied by other plugins
 */
public interface IAdditionalValidate {
    /**
     * Additional validation of the project in the New Wizards
     * @return true if additional validation successful
     */
	public boolean validate();
}
