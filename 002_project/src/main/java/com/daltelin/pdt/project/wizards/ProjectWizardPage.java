/*
 * Provides a wizard page base that can be switched off: while disabled, the initial state because
 * enabled starts false, the page always reports itself complete and so never blocks the wizard.
 */
package com.daltelin.pdt.project.wizards;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;

public abstract class ProjectWizardPage extends WizardPage implements
    IProjectWizardPage {

  private boolean enabled;

  public ProjectWizardPage(String pageName, String title,
      ImageDescriptor titleImage) {
    super(pageName, title, titleImage);
  }

  public ProjectWizardPage(String pageName) {
    super(pageName);
  }

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public boolean isPageComplete() {
    // Only an enabled page defers to the standard completion flag.
    if (!enabled) {
      return true;
    }
    return super.isPageComplete();
  }
}
