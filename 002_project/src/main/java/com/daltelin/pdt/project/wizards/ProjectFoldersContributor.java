/*
 * Creates the source and build folders that a new project asks for. Unless the project root itself
 * is the source location, it then writes a .propath file seeded from a bundled default list. The
 * creation data passed to initialize drives every step of performFinish: which folders to create,
 * where the source entry points, and whether the build output is recorded on the source entry or
 * as a persistent project property.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.IProjectContributor;
import com.daltelin.pdt.project.IPropathContentProvider;
import com.daltelin.pdt.project.ProjectPropath;
import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathWriter;
import com.daltelin.pdt.project.StreamPropathProvider;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;

public class ProjectFoldersContributor implements IProjectContributor {

  private NewProjectFoldersPage foldersPage;
  private NewOEProjectCreationData newProjectData;

  public IProjectWizardPage[] getPages() {
    return new IProjectWizardPage[] {
        foldersPage
    };
  }

  /**
   * Must run before getPages or performFinish, because until then foldersPage and newProjectData
   * are null and getPages would return an array holding null.
   */
  public void initialize(NewOEProjectCreationData newProjectData) {
    this.newProjectData = newProjectData;
    foldersPage = new NewProjectFoldersPage("folders", newProjectData);
  }

  public void performFinish(IProgressMonitor monitor) throws Exception {
    if (newProjectData.isCreateSourceDirectory()) {
      // create the source directory...
      final IFolder sourceFolder = newProjectData
          .getProject()
          .getFolder(newProjectData.getSourceDirectoryPath());
      // Existing folders are skipped because IFolder.create fails when the resource already
      // exists.
      if (!sourceFolder.exists()) {
        createFolder(sourceFolder, monitor);
      }
    }

    if (newProjectData.isCreateBuildDirectory()) {
      final IFolder buildFolder = newProjectData
          .getProject()
          .getFolder(newProjectData.getBuildDirectoryPath());
      if (!buildFolder.exists()) {
        createFolder(buildFolder, monitor);
      }
    }
    // sourceEntry stays null unless a source directory is created, and the build branch below
    // relies on that to choose between an entry-level build path and a project property.
    PropathEntry sourceEntry = null;
    if (!newProjectData.isUseProjectRoot()) {
      // check if there is a default propath, and use it.
      PropathEntry[] propathEntries = getPropathEntries();
      final List<PropathEntry> entries = new ArrayList<PropathEntry>();
      entries.addAll(Arrays.asList(propathEntries));
      if (newProjectData.isCreateSourceDirectory()) {
        // Example: source directory "src" gives the path "@{ROOT}/src", and inserting at index 0
        // puts it ahead of every default entry.
        sourceEntry = new PropathEntry("src");
        sourceEntry.setPath("@{ROOT}" + "/"
            + newProjectData.getSourceDirectoryPath());
        entries.add(0, sourceEntry);
      }
      if (newProjectData.isCreateBuildDirectory()) {
        // makeRelative drops a leading separator, so "/bin" becomes "bin" and the append below
        // yields "@{ROOT}/bin" rather than an absolute path; toOSString then writes it with the
        // platform separator.
        final IPath baseBuildPath = new Path(
            newProjectData.getBuildDirectoryPath()).makeRelative();
        if (sourceEntry != null) {
          final IPath buildPath = new Path("@{ROOT}")
              .append(baseBuildPath);
          final PropathBuildEntry buildEntry = new PropathBuildEntry(
              buildPath.toOSString());
          sourceEntry.setBuild(buildEntry);
        }
        else {
          // Without a source entry nothing can hold the build path, so the absolute location
          // (project location plus the relative build path) is stored as the bld_path persistent
          // property instead.
          final IPath buildPath = newProjectData.getProject().getLocation()
              .append(baseBuildPath);
          // make the build folder as the output directory
          newProjectData.getProject().setPersistentProperty(
              new QualifiedName("com.daltelin.pdt.project",
                  "bld_path"), buildPath.toOSString());
        }
      }

      final IFile propathFile = newProjectData.getProject().getFile(
          ".propath");
      // An existing .propath is never overwritten; the collected entries are written only when the
      // file is absent.
      if (!propathFile.exists()) {
        final PropathWriter propathWriter = new PropathWriter(propathFile);
        propathEntries = entries
            .toArray(new PropathEntry[entries.size()]);
        propathWriter.savePropathDefinition(propathEntries, monitor);
      }
    }

  }

  private PropathEntry[] getPropathEntries() {
    return getDefaultPropathContents().getPropathEntries();
  }

  private IPropathContentProvider getDefaultPropathContents() {
    final InputStream defaultPropathStream = getDefaultPropathAsStream();
    return new StreamPropathProvider(defaultPropathStream);
  }

  private InputStream getDefaultPropathAsStream() {
    // The name is resolved relative to the package of ProjectPropath, and
    // Class.getResourceAsStream returns null when no such resource exists.
    return ProjectPropath.class.getResourceAsStream("default.propath");
  }

  /**
   * Recurses up through missing parent folders first so each create call has an existing parent;
   * recursion stops at the project, which is not an IFolder.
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
