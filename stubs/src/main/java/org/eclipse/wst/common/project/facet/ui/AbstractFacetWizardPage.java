// Stand-in for outside code that no registry serves (the WTP faceted project wizards): only the
// members that 002_project calls, written from its callers.
package org.eclipse.wst.common.project.facet.ui;

import org.eclipse.jface.wizard.WizardPage;

/**
 * A wizard page that configures a facet action: the action's config is handed in, and the page
 * writes its state into it before the action runs.
 */
public abstract class AbstractFacetWizardPage extends WizardPage
{
	protected AbstractFacetWizardPage(String name)
	{
		super(name);
	}

	public abstract void setConfig(Object config);

	public void transferStateToConfig()
	{
	}
}
