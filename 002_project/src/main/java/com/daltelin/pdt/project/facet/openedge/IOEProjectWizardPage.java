/*
 * Declares the single callback a project wizard page implements to copy its data into the project
 * configuration.
 */
package com.daltelin.pdt.project.facet.openedge;

public interface IOEProjectWizardPage {
	void transferDataToConfig();
}
