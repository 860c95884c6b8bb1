/*
 * Configures the page shown when the appserver facet is installed. It reuses the OpenEdge module
 * install page and supplies only its own title, description, banner image and help context ID,
 * plus the two guidance messages for the module name and content tree.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.SharedImages;

public class AppserverFacetInstallPage extends OpenEdgeModuleInstallPage
{
	public AppserverFacetInstallPage()
	{
	    super();
        setTitle(Messages.AppserverFacetInstallPage_appserver_facet_install_title);
        setDescription(Messages.AppserverFacetInstallPage_appserver_facet_install_description);
        setImageDescriptor(SharedImages.getImageDescriptor("icons/appsrv_wiz.png")); //$NON-NLS-1$
	}

	@Override
	protected String getHelpID()
	{
		return "com.daltelin.pdt.project.AppserverModuleDefinitionPage";
	}

	@Override
	protected String getInformationForModuleNameText()
	{
		return Messages.AppserverProjectWizardPage_module_name_message;
	}

	@Override
	protected String getInformationForModuleContentTree()
	{
		return Messages.OpenEdgeModuleInstallPage_module_paths_message;
	}

}
