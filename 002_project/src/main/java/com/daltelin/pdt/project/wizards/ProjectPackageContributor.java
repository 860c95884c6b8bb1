/*
 * Creates the default package folder for a new project when the creation data asks for one,
 * placing it under the source directory or at the project root.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.IProjectContributor;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

public class ProjectPackageContributor implements IProjectContributor {

  private NewOEProjectCreationData newProjectData;
  private NewProjectPackagePage packagePage;

  public IProjectWizardPage[] getPages() {
    return new IProjectWizardPage[] {
        packagePage
    };
  }

  /**
   * Must be called before getPages or performFinish, since both read fields that are null until
   * this runs.
   */
  public void initialize(NewOEProjectCreationData projectData) {
    this.newProjectData = projectData;
    packagePage = new NewProjectPackagePage("package", projectData);
  }

  public void performFinish(IProgressMonitor monitor) throws Exception {
    IFolder packageFolder = null;
    String packageName = null;

    if (newProjectData.isCreateDefaultPackage()) {
      packageName = newProjectData.getNormalizedPackageName();
      // create package
      IPath packagePath;
      // The source directory is used only when the project root is not the source location and a
      // source directory is being created; example: source "src" and package name "app" give
      // "src/app", otherwise just "app".
      if (!newProjectData.isUseProjectRoot() &&
          newProjectData.isCreateSourceDirectory()) {
        packagePath = new Path(newProjectData.getSourceDirectoryPath());
      }
      else {
        packagePath = new Path("");
      }
      packagePath = packagePath.append(packageName);
      packageFolder = newProjectData.getProject().getFolder(packagePath);
      // The folder is recorded on the creation data before any creation, even when it already
      // exists.
      newProjectData.setPackageFolder(packageFolder);

      if (!packageFolder.exists()) {
        createFolder(packageFolder, monitor);
      }
    }

  }

  /**
   * Creates missing parent folders from the top down, stopping at the project, so create never
   * runs under an absent parent.
   */
  private void createFolder(final IFolder folder, final IProgressMonitor monitor)
      throws CoreException {
    // Test if the parent exists, create it otherwise...
    final IContainer parent = folder.getParent();
    if (parent instanceof IFolder && !parent.exists()) {
      createFolder((IFolder) parent, monitor);
    }
    // (Recursively) create the actual container
    folder.create(true, true, monitor);
  }
}
