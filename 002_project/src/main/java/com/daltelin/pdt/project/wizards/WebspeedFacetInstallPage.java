/*
 * Configures the inherited module install page for this facet with its own title, description,
 * icon and help context id, and supplies texts for the module name and content tree hooks;
 * getModuleLabelName is not overridden, so the inherited version applies.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.SharedImages;

public class WebspeedFacetInstallPage extends OpenEdgeModuleInstallPage {
  
  public WebspeedFacetInstallPage() {
    super();
    
    setTitle(Messages.WebspeedFacetInstallPage_webspeed_facet_install_title);
    setDescription(Messages.WebspeedFacetInstallPage_webspeed_facet_install_description); 
    setImageDescriptor(SharedImages
        .getImageDescriptor("icons/webSpeeddynamic_wiz.gif")); //$NON-NLS-1$
  }
  
  protected String getHelpID() {
    return "com.daltelin.pdt.project.WebSpeedModuleDefinitionPage"; //$NON-NLS-1$
  }
  
  protected String getInformationForModuleNameText() {
    return Messages.WebspeedFacetInstallPage_module_name; 
  }
  
  protected String getInformationForModuleContentTree() {
    return Messages.WebspeedFacetInstallPage_content_help;
  }
}
