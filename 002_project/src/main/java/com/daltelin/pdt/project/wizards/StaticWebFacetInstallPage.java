/*
 * Configures the inherited module install page for static web content: it sets the title,
 * description and wizard icon, and answers the base class hooks with this page's help context id,
 * module label and help texts for the module name and content tree.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.SharedImages;

public class StaticWebFacetInstallPage extends OpenEdgeModuleInstallPage {

  public StaticWebFacetInstallPage() {
    super();
    setTitle(Messages.StaticWebFacetInstallPage_title);
    setDescription(Messages.StaticWebFacetInstallPage_description);
    setImageDescriptor(SharedImages
        .getImageDescriptor("icons/staticweb_wiz.gif")); //$NON-NLS-1$
  }

  protected String getHelpID() {
    return "com.daltelin.pdt.project.StaticWebModuleDefinitionPage"; //$NON-NLS-1$
  }

  protected String getModuleLabelName() {
    return Messages.StaticWebFacetInstallPage_module_name;
  }

  protected String getInformationForModuleNameText() {
    return Messages.StaticWebFacetInstallPage_model_name_help;
  }

  protected String getInformationForModuleContentTree() {
    return Messages.StaticWebFacetInstallPage_content_dir_help;
  }
}
