package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.IPropathEntryChangeListener;
import com.daltelin.pdt.project.IPropathEntryChangedEvent;
import com.daltelin.pdt.project.IPropathHandler;
import com.daltelin.pdt.project.ProjectPropath;
import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathEnvironmentEntry;
import com.daltelin.pdt.project.PropathExcludedEntry;
import com.daltelin.pdt.project.PropathPlatformEntry;
import com.daltelin.pdt.project.properties.OEPropathEditor;
import com.daltelin.pdt.project.properties.PropathContainer;
import com.daltelin.pdt.project.sharedavm.SharedAVM;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * Propath wizard page. Allows to define propath entries.
 */
public class ProjectPropathWizardPage extends WizardPage {

	private NewOEProjectCreationData newProjectData;
	private String projectName = null;
	private String sourceDirectoryPath = null;
	private String buildDirectoryPath = null;
	private IPath location = null;

	private OEPropathEditor treeViewer;
	private PropathContainer propathContainer;

	private boolean useSharedAVM = false; // indicates if shared propath or project propath should be displayed in the editor

	private List<PropathEntry> sharedAVMPropath = null; // initial Shared AVM tree list
	private List<PropathEntry> projectPropath = null; // initial Project AVM tree list

	private PropathEntry projectDirectory = null; // root of a project (specific to the shared AVM) 
	private String projectDirectoryPath; // location of the project root folder
	private PropathEntry projectSourceEntry = null; // location of src dir under the project root in 'Use Project AVM'
	private PropathEntry sharedAVMSourceEntry = null; // location of src dir under the project root in 'Use Shared AVM'
	private PropathEntry sharedAVMRootEntry = null; // root source entry of the project in 'Use Shared AVM'
	private boolean projectSourceEntryTakenOff = false; // projectSourceEntry was taken off the list as source creation was turned off
	private boolean sharedAVMSourceEntryTakenOff = false; // sharedAVMSourceEntry was taken off the list as source creation was turned off

	PropathEntry sharedAVMAppServerEntry = null; // location of the appserver project module in 'Use Shared AVM'
	PropathEntry projectAppServerEntry = null; // location of the appserver project module in 'Use Project AVM'

	protected ProjectPropathWizardPage(NewOEProjectCreationData newProjectData, String pageName) {
		super(pageName);
		this.newProjectData = newProjectData;
		setTitle(Messages.OENewProjectWizardPropathPage_title);
		setDescription(Messages.OENewProjectWizardPropathPage_description);
	}

	public String getDescription() {
		if (newProjectData.useWorkspaceAVM()) {
			return Messages.OENewProjectWizardPropathPage_sharedavm_description;
		}
		return Messages.OENewProjectWizardPropathPage_description;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.daltelin.pdt.project.OEWizardNewProjectPropathPage"); //$NON-NLS-1$

		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		createTreeComposite(composite);

		setControl(composite);
	}

	/**
	 * Create all widgets and listeners for the tree viewer group
	 * 
	 * @param parent Composite
	 */
	private void createTreeComposite(Composite parent) {
		propathContainer = new PropathContainer();

		// The tree viewer and container are created before any listener fires, because the
		// listener reads the viewer input.
		treeViewer = new OEPropathEditor(parent, propathContainer, 56);
		
		propathContainer.addChangeListener(new IPropathEntryChangeListener() {
			public void entryChanged(IPropathEntryChangedEvent event) {
				// keep the names of project entries in sync with their paths
				List propathEntries = (List)treeViewer.getInput();
				
				for (Iterator iterator = propathEntries.iterator(); iterator.hasNext();) {
					PropathEntry treeEntry =  (PropathEntry) iterator.next();
					// "proj" entries always show their path as their name; any mismatch is
					// corrected in place before the change itself is handled.
					if ("proj".equals(treeEntry.getKind()) && !treeEntry.getPath().equals(treeEntry.getName())) { //$NON-NLS-1$
						 // update the UI element
						 treeEntry.setName(treeEntry.getPath());
						 treeViewer.update(treeEntry , null);
					}
				}
				Object entry = event.getPropathEntry();
				
				// A null entry means only the order changed, so just the move buttons need
				// updating.
				if (entry == null) {
					// update entries up and down arrows enablement
					treeViewer.updateButtons(null);
				} else if (entry instanceof PropathContainer) {
					// notify the UI that all elements were changed
					treeViewer.refresh();
					
					treeViewer.updateButtons(null);
				} else {
					if (entry instanceof PropathEntry) {
						PropathEntry propathEntry = (PropathEntry)entry;
						
						// "proj" entries have children, so the whole subtree is reloaded instead
						// of updating the single node.
						if ("proj".equals(propathEntry.getKind())) { //$NON-NLS-1$
							// reload the element and its children
							treeViewer.refresh(entry, true); 
						} else {
							// update the UI element
							treeViewer.update(entry, null);
						}
					}
				}
			}

		});
	}

	public void setVisible(boolean visible) {
		if (visible) {
			// when changing pages
			useSharedAVM = newProjectData.useWorkspaceAVM();

			// create project entries on the first use
			if (newProjectData.useWorkspaceAVM()) {
				displaySharedAVMPropath();
			} else {
				displayProjectPropath();
			}

		} else {
			// when leaving pages
			// save current contents in the table
			if (newProjectData.useWorkspaceAVM()) {
				// The edited list is cached when leaving the page so that returning to it, or
				// switching AVM mode, shows the user's changes rather than a fresh list.
				sharedAVMPropath = (List)treeViewer.getInput();
			} else {
				projectPropath = (List)treeViewer.getInput();
			}
		}

		super.setVisible(visible);
		getControl().forceFocus();
	}

	/**
	 * Create the initial list of entries for shared AVM propath.
	 * 
	 * @return list of entries
	 */
	public List<com.daltelin.pdt.project.PropathEntry> getInitialSharedAVMPropath() {
		boolean addPropathEntries = true;

		projectDirectory = new PropathEntry("folder"); //$NON-NLS-1$
		projectDirectory.setPath(File.separatorChar + projectName);
		projectDirectoryPath = projectDirectory.getPath();
		projectDirectory.setEnvironment(new PropathEnvironmentEntry("all")); //$NON-NLS-1$
		projectDirectory.setPlatformEntry(new PropathPlatformEntry("All")); //$NON-NLS-1$
		projectDirectory.setModifiable(true);

		IPropathHandler propathHandler = SharedAVM.getInstance().getPropathHandler();
		List<PropathEntry> treeEntries = new ArrayList<PropathEntry>();
		List<PropathEntry> allEntries = new ArrayList<PropathEntry>();
		// A copy of the handler's entries is taken so that duplicates of existing shared entries
		// can be detected before inserting the new ones.
		for (PropathEntry propathEntry : propathHandler.getPropathEntries()) {
			allEntries.add(propathEntry);
		}
		if (newProjectData.isAppserverProject()) {
			sharedAVMAppServerEntry = createSharedAVMAppServerEntry();
		}

		sharedAVMRootEntry = createRootEntry();
		sharedAVMRootEntry.setPath(File.separatorChar + projectName);
		if (newProjectData.isCreateBuildDirectory()) {
			sharedAVMRootEntry.setBuild(createSharedAVMBuildEntry());
		}

		for (PropathEntry propathEntry : propathHandler.getPropathEntries()) {
			// The project's own entries are inserted once, just before the first "con" entry, so
			// they come ahead of every container in the shared list.
			if (addPropathEntries && "con".equals(propathEntry.getKind())) { //$NON-NLS-1$
				addPropathEntries = false;

				if (!allEntries.contains(sharedAVMRootEntry)) {
					// The root entry goes to the front of the whole list, not before the
					// container.
					treeEntries.add(0, sharedAVMRootEntry);
				}
				if (sharedAVMAppServerEntry != null && !allEntries.contains(sharedAVMAppServerEntry)) {
					treeEntries.add(sharedAVMAppServerEntry);
				}
				if (!allEntries.contains(projectDirectory)) {
					treeEntries.add(projectDirectory);
				}

				if (newProjectData.isCreateSourceDirectory()) {
					sourceDirectoryPath = newProjectData.getSourceDirectoryPath();
					if (sharedAVMSourceEntry == null) {
						sharedAVMSourceEntry = createSharedAVMSourceEntry();
					}
					if (!allEntries.contains(sharedAVMSourceEntry)) {
						treeEntries.add(sharedAVMSourceEntry);
					}
				} else {
					disposeSharedAVMSourceEntry();
				}
			}

			treeEntries.add(propathEntry);
		}

		// No "con" entry was found, so only the project folder entry is appended; root, appserver
		// and source entries are not added in that case.
		if (addPropathEntries) {
			treeEntries.add(projectDirectory);
		}

		return treeEntries;
	}

	/**
	 * Creates a new root propath entry.
	 * 
	 * @return PropathEntry
	 */
	private PropathEntry createRootEntry() {
		PropathEntry rootEntry = null;
		rootEntry = new PropathEntry("src"); //$NON-NLS-1$
		
		rootEntry.setEnvironment(new PropathEnvironmentEntry("all")); //$NON-NLS-1$
		rootEntry.setPlatformEntry(new PropathPlatformEntry("All")); //$NON-NLS-1$
		rootEntry.setModifiable(true);

		rootEntry.setBuild(new PropathBuildEntry("")); //$NON-NLS-1$
		rootEntry.setExcludedEntry(new PropathExcludedEntry("")); //$NON-NLS-1$
				
		return rootEntry;
	}

	/**
	 * Removes the entry unless it has been modified.
	 */
	private void disposeSharedAVMSourceEntry() {
		// A user-edited source entry survives turning off source directory creation, so it is not
		// regenerated if the option is turned back on.
		if (!isSharedAVMSourceEntryManuallyModified()) {
			sharedAVMSourceEntry = null;
		}
	}

	/**
	 * Creates a new propath entry for the project source code folder.
	 * 
	 * @return PropathEntry
	 */
	private PropathEntry createSharedAVMSourceEntry() {
		String prefix = File.separatorChar + projectName;

		PropathEntry sourceDirectoryEntry = new PropathEntry("src"); //$NON-NLS-1$
		sourceDirectoryEntry.setPath(prefix + File.separatorChar + newProjectData.getSourceDirectoryPath());
		sourceDirectoryEntry.setModifiable(true);
		sourceDirectoryEntry.setPlatformEntry(new PropathPlatformEntry("All")); //$NON-NLS-1$
		
		if (newProjectData.isCreateBuildDirectory()) {
			buildDirectoryPath = newProjectData.getBuildDirectoryPath();

			sourceDirectoryEntry.setBuild(createSharedAVMBuildEntry());
		}

		return sourceDirectoryEntry;
	}

	/**
	 * Creates a build propath entry based on the current project configuration when using a shared propath.
	 * 
	 * @return PropathBuildEntry
	 */
	private PropathBuildEntry createSharedAVMBuildEntry() {
		String prefix = File.separatorChar + projectName;

		// calculate build path if it exists
		IPath baseBuildPath;
		IPath buildPath;
		// makeRelative strips a leading separator so that a build path of "/bin" under project
		// "demo" becomes "/demo/bin" rather than replacing the prefix.
		baseBuildPath = new Path(newProjectData.getBuildDirectoryPath()).makeRelative();
		buildPath = new Path(prefix).append(baseBuildPath);
		return new PropathBuildEntry(buildPath.toString());
	}

	/**
	 * Creates an entry for the appserver module when using a shared propath
	 * 
	 * @return PropathEntry
	 */
	private PropathEntry createSharedAVMAppServerEntry() {
		PropathEntry sharedAVMAppServerEntry = null;

		String modulePath = newProjectData.getAppServerModulePath();
		if (modulePath != null) {
			sharedAVMAppServerEntry = new PropathEntry("src"); //$NON-NLS-1$
			sharedAVMAppServerEntry.setEnvironment(new PropathEnvironmentEntry("all")); //$NON-NLS-1$
			sharedAVMAppServerEntry.setPath(File.separatorChar + projectName + File.separatorChar + modulePath);
			sharedAVMAppServerEntry.setModifiable(true);
			sharedAVMAppServerEntry.setPlatformEntry(new PropathPlatformEntry("All")); //$NON-NLS-1$
			if (newProjectData.isCreateBuildDirectory()) {
				// calculate build path if it exists
				String buildDestination = newProjectData.getBuildDirectoryPath();
				// An empty build destination leaves the module entry without a build entry.
				if (buildDestination != null && buildDestination.length() > 0) {
					sharedAVMAppServerEntry.setBuild(new PropathBuildEntry(File.separatorChar + projectName + File.separatorChar + buildDestination));	
				}
			}
		}

		return sharedAVMAppServerEntry;
	}

	/**
	 * Creates an entry for the appserver module when using a project propath
	 * 
	 * @return PropathEntry
	 */
	private PropathEntry createProjectAppServerEntry() {
		PropathEntry projectAppServerEntry = null;

		String modulePath = newProjectData.getAppServerModulePath();
		if (modulePath != null) {
			projectAppServerEntry = new PropathEntry("src"); //$NON-NLS-1$
			projectAppServerEntry.setEnvironment(new PropathEnvironmentEntry("all")); //$NON-NLS-1$
			// Project propath entries are relative to the "@{ROOT}" token instead of a "/name"
			// prefix.
			projectAppServerEntry.setPath("@{ROOT}" + File.separatorChar + modulePath);
			projectAppServerEntry.setModifiable(true);
			projectAppServerEntry.setPlatformEntry(new PropathPlatformEntry("All")); //$NON-NLS-1$

			if (newProjectData.isCreateBuildDirectory()) {
				// calculate build path if it exists
				String buildDestination = newProjectData.getBuildDirectoryPath();
				if (buildDestination != null && buildDestination.length() > 0) {
					projectAppServerEntry.setBuild(new PropathBuildEntry("@{ROOT}" + File.separatorChar + buildDestination));
				}
			}
		}

		return projectAppServerEntry;
	}

	/**
	 * Create the initial list of entries for project propath.
	 * 
	 * @return list of the propath entries
	 */
	public List<com.daltelin.pdt.project.PropathEntry> getInitialProjectPropath() {

		IPath projectPath;
		IPath workspacePath = Platform.getLocation();
		// The default location is the workspace root, which does not include the project folder,
		// so the project name is appended; a custom location already points at the project folder.
		if (workspacePath.equals(location)) { // default directory
			projectPath = workspacePath.append(projectName);
		} else { // custom directory; use directory path
			projectPath = location;
		}

		// get propath
		ProjectPropath propathHandler = new ProjectPropath(projectPath);
		List<PropathEntry> treeEntries = new ArrayList<PropathEntry>();

		// create appserver module entry
		if (newProjectData.isAppserverProject()) {
			projectAppServerEntry = createProjectAppServerEntry();
		}

		// add all the propath entries
		for (PropathEntry propathEntry : propathHandler.getPropathEntries()) {
			treeEntries.add(propathEntry);
		}
		if (projectAppServerEntry != null && !treeEntries.contains(projectAppServerEntry)) {
			treeEntries.add(0, projectAppServerEntry);
		}

		// add the root project source code folder
		PropathEntry projectRootEntry = createRootEntry();
		projectRootEntry.setPath("@{ROOT}" + File.separatorChar); //$NON-NLS-1$
		if (newProjectData.isCreateBuildDirectory()) {
			projectRootEntry.setBuild(createProjectAVMBuildEntry());
		}
		if (projectRootEntry != null && !treeEntries.contains(projectRootEntry)) {
			treeEntries.add(0, projectRootEntry);
		}

		// add module entry
		if (projectAppServerEntry != null && !treeEntries.contains(projectAppServerEntry)) {
			treeEntries.add(0, projectAppServerEntry);
		}

		// add the project source code folder entry
		if (newProjectData.isCreateSourceDirectory()) {
			sourceDirectoryPath = newProjectData.getSourceDirectoryPath();
			if (projectSourceEntry == null) {
				projectSourceEntry = createProjectAVMSourceEntry();
			}
			if (!treeEntries.contains(projectSourceEntry)) {
				treeEntries.add(0, projectSourceEntry);
			}
		} else {
			disposeProjectSourceEntry();
		}

		return treeEntries;
	}

	/**
	 * Removes the entry unless it has been modified.
	 */
	private void disposeProjectSourceEntry() {
		if (!isProjectAVMSourceEntryManuallyModified()) {
			projectSourceEntry = null;
		}
	}

	/**
	 * Create a propath entry for the project source code folder.
	 * 
	 * @return PropathEntry
	 */
	private PropathEntry createProjectAVMSourceEntry() {
		PropathEntry sourceDirectoryEntry = new PropathEntry("src"); //$NON-NLS-1$
		sourceDirectoryEntry.setPath("@{ROOT}" + File.separatorChar + newProjectData.getSourceDirectoryPath());
		sourceDirectoryEntry.setModifiable(true);
		sourceDirectoryEntry.setPlatformEntry(new PropathPlatformEntry("All")); //$NON-NLS-1$

		if (newProjectData.isCreateBuildDirectory()) {
			buildDirectoryPath = newProjectData.getBuildDirectoryPath();

			sourceDirectoryEntry.setBuild(createProjectAVMBuildEntry());
		}

		return sourceDirectoryEntry;
	}

	private PropathBuildEntry createProjectAVMBuildEntry() {
		// calculate build path if it exists
		IPath baseBuildPath;
		IPath buildPath;
		baseBuildPath = new Path(newProjectData.getBuildDirectoryPath()).makeRelative();
		buildPath = new Path("@{ROOT}").append(baseBuildPath); //$NON-NLS-1$
		// toOSString is used here, so the comparison in isProjectAVMBuildEntryManuallyModified
		// must also use toOSString to match.
		return new PropathBuildEntry(buildPath.toOSString());

	}

	/**
	 * Activates the tree viewer with shared avm (workspace avm) propath entries
	 */
	private void displaySharedAVMPropath() {
		treeViewer.setType(0);

		// The initial list is built only once; later visits reuse the cached list and only resync
		// the appserver entry.
		if (sharedAVMPropath == null) {
			sharedAVMPropath = getInitialSharedAVMPropath();
		}

		updateSharedAVMAppServerEntry(sharedAVMPropath);
		
		treeViewer.setInput(sharedAVMPropath);
	}

	/**
	 * Activates the tree viewer with project propath entries
	 */
	private void displayProjectPropath() {
		treeViewer.setType(1);

		if (projectPropath == null) {
			projectPropath = getInitialProjectPropath();
		}
		
		updateProjectAppServerEntry(projectPropath);
		
		treeViewer.setInput(projectPropath);
	}

	/**
	 * Sets or removes the entry representing a module (app server entry)
	 * 
	 * @param entries list of propath entries
	 */
	private void updateSharedAVMAppServerEntry(List<PropathEntry> entries) {
		if (entries == null) {
			return;
		}

		if (sharedAVMAppServerEntry != null) {
			if (!newProjectData.isAppserverProject()) {
				entries.remove(sharedAVMAppServerEntry);
				sharedAVMAppServerEntry = null;
			} else {
				PropathEntry newAppserverEntry = createSharedAVMAppServerEntry();
				if (!newAppserverEntry.getPath().equals(sharedAVMAppServerEntry.getPath())) {
					// The existing entry is dropped rather than renamed when an entry with the new
					// path is already present, so the list never holds two entries for the same
					// module path.
					if (entries.contains(newAppserverEntry)) {
						entries.remove(sharedAVMAppServerEntry);
						sharedAVMAppServerEntry = null;
					} else {
						sharedAVMAppServerEntry.setPath(newAppserverEntry.getPath());
					}
				}
			}
		} else {
			if (newProjectData.isAppserverProject()) {
				sharedAVMAppServerEntry = createSharedAVMAppServerEntry();
				if (sharedAVMAppServerEntry != null && !entries.contains(sharedAVMAppServerEntry)) {
					// Insertion order: before the project folder entry if present, else before the
					// first "con" entry, else at the end.
					int index = -1;
					if (projectDirectory != null) {
						// insert entry before the entry representing the project root folder
						index = entries.indexOf(projectDirectory);
					}
					
					if (index == -1) {
						// insert entry before the first container entry
						for (int i = 0; i < entries.size(); i++) {
							PropathEntry propathEntry = entries.get(i);

							if ("con".equals(propathEntry.getKind())) { //$NON-NLS-1$
								index = i;
								break;
							}
						}
					}
					
					if (index != -1) {
						entries.add(index, sharedAVMAppServerEntry);
					} else {
						entries.add(sharedAVMAppServerEntry);
					}
				}
			}
		}
	}

	/**
	 * Sets or removes the entry representing a module (app server entry)
	 * 
	 * @param entries list of propath entries
	 */
	private void updateProjectAppServerEntry(List<PropathEntry> entries) {
		if (entries == null) {
			return;
		}

		if (projectAppServerEntry != null) {
			if (!newProjectData.isAppserverProject()) {
				entries.remove(projectAppServerEntry);
				projectAppServerEntry = null;
			} else {
				PropathEntry newAppserverEntry = createProjectAppServerEntry();
				if (!newAppserverEntry.getPath().equals(projectAppServerEntry.getPath())) {
					if (entries.contains(newAppserverEntry)) {
						entries.remove(projectAppServerEntry);
						projectAppServerEntry = null;
					} else {
						projectAppServerEntry.setPath(newAppserverEntry.getPath());
					}
				}
			}
		} else {
			if (newProjectData.isAppserverProject()) {
				projectAppServerEntry = createProjectAppServerEntry();
				if (projectAppServerEntry != null && !entries.contains(projectAppServerEntry)) {
					entries.add(0, projectAppServerEntry);
				}
			}
		}
	}

	/**
	 * Set project name and update project name in the projectDirectory entry
	 * 
	 * @param name new project name
	 */
	public void setProjectName(String name) {
		if (!name.equals(projectName)) {
			if (sharedAVMRootEntry != null && sharedAVMRootEntry.getPath().equals(File.separatorChar + projectName)) {
				sharedAVMRootEntry.setPath(File.separatorChar + name);
				if (sharedAVMRootEntry.getBuild() != null && newProjectData.isCreateBuildDirectory()
						&& sharedAVMRootEntry.getBuild().getPath().equals(createSharedAVMBuildEntry().getPath())) {
					sharedAVMRootEntry.setBuild(new PropathBuildEntry(new Path(File.separatorChar + name).append(new Path(newProjectData.getBuildDirectoryPath()).makeRelative()).toString()));
				}
			}
			// The project root entry follows the name only while its path still equals the last
			// generated value; once the user has edited it, the edited path is kept.
			if (projectDirectory != null && projectDirectory.getPath().equals(projectDirectoryPath)) {
				projectDirectory.setPath(File.separatorChar + name);
				projectDirectoryPath = projectDirectory.getPath();
			}
			// reset appserverEntry
			if (sharedAVMPropath != null) {
				sharedAVMPropath.remove(sharedAVMAppServerEntry);
				sharedAVMAppServerEntry = null;
			}
			if (newProjectData.useWorkspaceAVM()) {
				if (sharedAVMSourceEntry != null) {
					// Both checks must run before projectName is reassigned, because they compare
					// against paths built from the old name.
					boolean updateSourceEntry = !isSharedAVMSourceEntryManuallyModified();
					boolean updateBuildEntry = !isSharedAVMBuildEntryManuallyModified();
					
					projectName = name;
					if (updateSourceEntry) {
						String prefix = File.separatorChar + projectName;
						sharedAVMSourceEntry.setPath(prefix + File.separatorChar + newProjectData.getSourceDirectoryPath());
					}
					
					if (newProjectData.isCreateBuildDirectory()) {
						if (updateBuildEntry) {
							sharedAVMSourceEntry.setBuild(createSharedAVMBuildEntry());
						} 
					} else {
						sharedAVMSourceEntry.setBuild(null);
					}
				}
			} 
		}

		projectName = name;
	}

	/**
	 * Update the entry for the source code folder when Use Project AVM option is enabled
	 */
	private void updateProjectAVMSourceDirectoryEntry() {
		if (getProjectPropath() == null) {
			return;
		}
		
		if (!newProjectData.isCreateSourceDirectory()) {
			if (getProjectPropath().remove(projectSourceEntry))
				projectSourceEntryTakenOff = true;
			disposeProjectSourceEntry();
		} else {
			if (projectSourceEntry == null) {
				projectSourceEntry = createProjectAVMSourceEntry();
				// A new source entry is appended to the end of the list, unlike the initial build,
				// which puts it first.
				getProjectPropath().add(projectSourceEntry);
			} else {
				if (projectSourceEntryTakenOff && !getProjectPropath().contains(projectSourceEntry)) {
					getProjectPropath().add(projectSourceEntry);
				}
				if (!isProjectAVMSourceEntryManuallyModified()) {
					projectSourceEntry.setPath("@{ROOT}" + File.separatorChar + newProjectData.getSourceDirectoryPath());
				}

				if (newProjectData.isCreateBuildDirectory()) {
					if (!isProjectAVMBuildEntryManuallyModified()) {
						projectSourceEntry.setBuild(createProjectAVMBuildEntry());

					}
				} else {
					projectSourceEntry.setBuild(null);
				}
			}
			projectSourceEntryTakenOff = false;
		}
	}

	private boolean isProjectAVMSourceEntryManuallyModified() {
		// Before any source path has been generated there is nothing to compare with, so the entry
		// counts as unmodified.
		if (sourceDirectoryPath == null || projectSourceEntry == null) {
			return false;
		}

		String sourceEntryPath = projectSourceEntry.getPath();
		// The entry counts as edited when its path differs from "@{ROOT}" plus the separator and
		// the last generated source path, for example "@{ROOT}/src".
		return !sourceEntryPath.equals("@{ROOT}" + File.separatorChar + sourceDirectoryPath);
	}

	private boolean isProjectAVMBuildEntryManuallyModified() {
		PropathBuildEntry buildEntry = projectSourceEntry.getBuild();

		// With no build entry or no generated build path the entry counts as unmodified, so it
		// will be regenerated.
		if (buildEntry == null || buildDirectoryPath == null) {
			return false;
		}
		String buildEntryPath = buildEntry.getPath();

		IPath baseBuildPath;
		IPath buildPath;
		baseBuildPath = new Path(buildDirectoryPath).makeRelative();
		buildPath = new Path("@{ROOT}").append(baseBuildPath); //$NON-NLS-1$
		return !buildEntryPath.equals(buildPath.toOSString());

	}

	/**
	 * Update the entry for the source code folder when Use Shared AVM option is enabled
	 */
	private void updateSharedAVMSourceDirectoryEntry() {
		if (getSharedAVMPropath() == null) {
			return;
		}
		
		if (!newProjectData.isCreateSourceDirectory()) {
			if (getSharedAVMPropath().remove(sharedAVMSourceEntry))
				sharedAVMSourceEntryTakenOff = true;
			disposeSharedAVMSourceEntry();
		} else {
			if (sharedAVMSourceEntry == null) {
				sharedAVMSourceEntry = createSharedAVMSourceEntry();
				getSharedAVMPropath().add(sharedAVMSourceEntry);
			} else {
				if (sharedAVMSourceEntryTakenOff && !getSharedAVMPropath().contains(sharedAVMSourceEntry)) {
					getSharedAVMPropath().add(sharedAVMSourceEntry);
				}
				if (!isSharedAVMSourceEntryManuallyModified()) {
					String prefix = File.separatorChar + projectName;
					sharedAVMSourceEntry.setPath(prefix + File.separatorChar + newProjectData.getSourceDirectoryPath());
				}

				if (newProjectData.isCreateBuildDirectory()) {
					if (!isSharedAVMBuildEntryManuallyModified()) {
						sharedAVMSourceEntry.setBuild(createSharedAVMBuildEntry());
					}
				} else {
					sharedAVMSourceEntry.setBuild(null);
				}
			}
			sharedAVMSourceEntryTakenOff = false;
		}
	}

	/**
	 * Check if the source code path has been modified in the Source Code Directory Entry
	 * 
	 * @return true if source code path has been changed by user
	 */
	private boolean isSharedAVMSourceEntryManuallyModified() {
		if (sourceDirectoryPath == null || sharedAVMSourceEntry == null) {
			return false;
		}

		String sourceEntryPath = sharedAVMSourceEntry.getPath();
		String prefix = File.separatorChar + projectName;
		// For project "demo" and source "src" the generated path is "/demo/src" (with the platform
		// separator); anything else counts as a user edit.
		return !sourceEntryPath.equals(prefix + File.separatorChar + sourceDirectoryPath);
	}

	/**
	 * Check if the build path has been modified in the Source Code Directory Entry
	 * 
	 * @return true if build path has been changed by user
	 */
	private boolean isSharedAVMBuildEntryManuallyModified() {
		PropathBuildEntry buildEntry = sharedAVMSourceEntry.getBuild();

		if (buildEntry == null || buildDirectoryPath == null) {
			return false;
		}

		String prefix = File.separatorChar + projectName;
		String buildEntryPath = buildEntry.getPath();

		// calculate build path if it exists
		IPath baseBuildPath;
		IPath buildPath;
		baseBuildPath = new Path(buildDirectoryPath).makeRelative();
		buildPath = new Path(prefix).append(baseBuildPath);
		// Compared with toString, the same form createSharedAVMBuildEntry produces; mixing in
		// toOSString would flag unchanged entries as edited on Windows.
		return !buildEntryPath.equals(buildPath.toString());

	}

	public void setSourceAndBuildDirectory(String newSource, String newBuild) {
		if (newProjectData.useWorkspaceAVM()) {
			updateSharedAVMSourceDirectoryEntry();
		} else {
			updateProjectAVMSourceDirectoryEntry();
		}
		// The new source and build paths are stored only after the entries are updated, so the
		// "manually modified" checks compare against the previous generated paths; storing them
		// first would make every unchanged entry look edited.
		this.sourceDirectoryPath = newSource;
		this.buildDirectoryPath = newBuild;
	}

	public void setLocation(IPath location) {
		this.location = location;
	}

	/**
	 * Returns the shared AVM propath.
	 * 
	 * @return list of propath entries.
	 */
	public List<PropathEntry> getSharedAVMPropath() {
		// The project folder path is refreshed from the current name unless the user has changed
		// it.
		if (projectDirectory != null && projectDirectory.getPath().equals(projectDirectoryPath)) {
			projectDirectory.setPath(File.separatorChar + projectName);
			projectDirectoryPath = projectDirectory.getPath();
		}
		List<PropathEntry> listEntries;
		// The live tree holds the current edits only for the mode on display; the other mode's
		// list comes from the cache.
		if (useSharedAVM) {
			listEntries = (List)treeViewer.getInput();
		} else { // use cached list
			listEntries = sharedAVMPropath;
		}
		updateSharedAVMAppServerEntry(listEntries);

		return listEntries;
	}

	/**
	 * Returns the project propath.
	 * 
	 * @return list of propath entries.
	 */
	public List<PropathEntry> getProjectPropath() {
		List<PropathEntry> listEntries;

		if (! useSharedAVM) {
			listEntries = (List)treeViewer.getInput();
		} else { // use cached list
			listEntries = projectPropath;
		}
		updateProjectAppServerEntry(listEntries);

		return listEntries;
	}
}
