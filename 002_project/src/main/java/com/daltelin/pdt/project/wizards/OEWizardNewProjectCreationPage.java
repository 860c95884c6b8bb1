/*
 * Extends the standard new-project page with three groups: runtime choice (project or shared AVM,
 * plus a TTY option), folder layout (project root or separate source and build folders), and an
 * appserver module option. Every widget listener copies the whole widget state into the shared
 * NewOEProjectCreationData through updateProjectData. Most listeners then rerun validatePage to
 * set the page's completion. A single FocusIn handler, this class, shows a help message for the
 * focused widget unless an error is showing. The order of creation in createControl matters
 * because the folder group also sets the AVM radio buttons.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.project.OEPropertyStore;

import org.eclipse.core.internal.resources.Project;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public class OEWizardNewProjectCreationPage extends WizardNewProjectCreationPage implements Listener {

	private Button createSourceDir;
	private Button createBuildDir;
	private Text buildDirectory;
	private Text sourceDirectory;
	private Button useProjectRoot;
	private Button makeAppserverProject;
	private Button useProjectAVM;
	private Button useWorkspaceAVM;
	private Button makeProjectTTY;
	private Button useCustomRoot;
	private final NewOEProjectCreationData newProjectData;

	public OEWizardNewProjectCreationPage(NewOEProjectCreationData newProjectData) {
		super("new.project.page"); //$NON-NLS-1$
		this.newProjectData = newProjectData;
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "com.daltelin.pdt.project.OEWizardNewProjectCreationPage");
		// The AVM group must be built first: createProjectFoldersControl sets useProjectAVM and
		// useWorkspaceAVM, which would still be null otherwise.
		createProjectOpenEdgeAVMControl((Composite) getControl());
		createProjectFoldersControl((Composite) getControl());
		createProjectTypeControl((Composite) getControl());
	}

	protected void createProjectOpenEdgeAVMControl(Composite parent) {
		// org.eclipse.swt.widgets.Group
		Group comp = new Group(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comp.setText(Messages.OEWizardNewProjectCreationPage_openedge_avm_group_label);

		useProjectAVM = new Button(comp, SWT.RADIO);
		useProjectAVM.setText(Messages.OEWizardNewProjectCreationPage_use_project_avm_label);
		useProjectAVM.addListener(SWT.FocusIn, this);

		useWorkspaceAVM = new Button(comp, SWT.RADIO);
		useWorkspaceAVM.setText(Messages.OEWizardNewProjectCreationPage_use_shared_avm_label);
		useWorkspaceAVM.addListener(SWT.FocusIn, this);
		useWorkspaceAVM.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// When the shared AVM is chosen, the TTY box takes the pvm_usetty flag from the
				// property store obtained with a null argument.
				if (useWorkspaceAVM.getSelection()) {
					OEPropertyStore store = OEPropertyStore.getOEPropertyStore(null);
					makeProjectTTY.setSelection(store.isTrue("pvm_usetty"));
				}
				// On Linux updateProjectData forces TTY on, whatever the box shows.
				updateProjectData();
			}
		});

		makeProjectTTY = new Button(comp, SWT.CHECK);
		makeProjectTTY.setText(Messages.AppserverProjectWizardPage_use_tty_label);
		makeProjectTTY.addListener(SWT.FocusIn, this);
		makeProjectTTY.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateProjectData();
			}
		});

		// On Linux TTY is always on and the box is locked; elsewhere the box starts from the value
		// in the project data.
		if (PlatformUtil.isLinuxPlatform()) {
			makeProjectTTY.setSelection(true);
			makeProjectTTY.setEnabled(false);
		} else {
			makeProjectTTY.setSelection(getUseTTY());
		}
	}

	protected void createProjectTypeControl(Composite parent) {
		// org.eclipse.swt.widgets.Group
		Group comp = new Group(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comp.setText(Messages.OEWizardNewProjectCreationPage_modules_group_label);

		makeAppserverProject = new Button(comp, SWT.CHECK);
		makeAppserverProject.setText(Messages.OEWizardNewProjectCreationPage_create_appserver_label);
		makeAppserverProject.addListener(SWT.FocusIn, this);
		makeAppserverProject.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The appserver flag is written directly, and the rest of the state is then
				// resynced and revalidated.
				newProjectData.setMakeAppserverProject(makeAppserverProject.getSelection());
				updateProjectData();
				setPageComplete(validatePage());
			}
		});

	}

	protected void createProjectFoldersControl(Composite parent) {
		// org.eclipse.swt.widgets.Group
		Group comp = new Group(parent, SWT.NONE);
		comp.setText(Messages.OEWizardNewProjectCreationPage_project_layout_group_label);
		GridLayout gl = new GridLayout();
		comp.setLayout(gl);
		comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite propathSet = new Composite(comp, SWT.NONE);
		gl = new GridLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		propathSet.setLayout(gl);
		propathSet.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		useProjectRoot = new Button(propathSet, SWT.RADIO);
		useProjectRoot.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// SWT sends Selection to a radio button both when it gains and when it loses its
				// check, so this listener also handles switching to the custom layout, which has
				// no listener of its own. rootSelection is true when the custom layout is active.
				boolean rootSelection = !useProjectRoot.getSelection();
				createSourceDir.setEnabled(rootSelection);
				createBuildDir.setEnabled(rootSelection);
				// Each layout switch resets both folder boxes to checked.
				createSourceDir.setSelection(true);
				createBuildDir.setSelection(true);
				updateProjectData();
				// Reads the flags that updateProjectData has just written; in the root layout both
				// flags are false, so both text fields are disabled.
				sourceDirectory.setEnabled(newProjectData.isCreateSourceDirectory() && rootSelection);
				buildDirectory.setEnabled(newProjectData.isCreateBuildDirectory() && rootSelection);
				setPageComplete(validatePage());
			}
		});
		useProjectRoot.setText(Messages.OEWizardNewProjectCreationPage_simple_layout_label);
		useProjectRoot.addListener(SWT.FocusIn, this);

		useCustomRoot = new Button(propathSet, SWT.RADIO);
		useCustomRoot.setText(Messages.OEWizardNewProjectCreationPage_split_layout_label);
		useCustomRoot.addListener(SWT.FocusIn, this);

		Composite sourceComp = new Composite(comp, SWT.NONE);
		gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 1;
		sourceComp.setLayout(gl);
		sourceComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		createSourceDir = new Button(sourceComp, SWT.CHECK);
		createSourceDir.setText(Messages.OEWizardNewProjectCreationPage_package_root_label);
		createSourceDir.addListener(SWT.FocusIn, this);
		createSourceDir.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sourceDirectory.setEnabled(createSourceDir.getSelection());
				updateProjectData();
				setPageComplete(validatePage());
			}
		});
		sourceDirectory = new Text(sourceComp, SWT.BORDER);
		GridData gd = new GridData();
		gd.widthHint = 100;
		sourceDirectory.setLayoutData(gd);
		// Text.setText rejects null, so the stored source path must be non-null here.
		sourceDirectory.setText(newProjectData.getSourceDirectoryPath());
		sourceDirectory.addListener(SWT.FocusIn, this);
		// Added after the initial setText, so filling in the default text does not trigger an
		// update. Each keystroke resyncs the data and revalidates.
		sourceDirectory.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateProjectData();
				setPageComplete(validatePage());
			}
		});

		createBuildDir = new Button(sourceComp, SWT.CHECK);
		createBuildDir.setText(Messages.OEWizardNewProjectCreationPage_rcode_dir_label);
		createBuildDir.addListener(SWT.FocusIn, this);
		createBuildDir.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				buildDirectory.setEnabled(createBuildDir.getSelection());
				updateProjectData();
				setPageComplete(validatePage());
			}
		});
		buildDirectory = new Text(sourceComp, SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 100;
		buildDirectory.setLayoutData(gd);
		buildDirectory.setText(newProjectData.getBuildDirectoryPath());
		buildDirectory.addListener(SWT.FocusIn, this);
		buildDirectory.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateProjectData();
				setPageComplete(validatePage());
			}
		});

		// Sets the initial widget state from the project data. The folder boxes start checked, but
		// they and their text fields are enabled only in the custom layout.
		useProjectAVM.setSelection(!newProjectData.useWorkspaceAVM());
		useWorkspaceAVM.setSelection(newProjectData.useWorkspaceAVM());
		useProjectRoot.setSelection(newProjectData.isUseProjectRoot());
		useCustomRoot.setSelection(!newProjectData.isUseProjectRoot());
		createSourceDir.setSelection(true);
		createSourceDir.setEnabled(useCustomRoot.getSelection());
		createBuildDir.setSelection(true);
		createBuildDir.setEnabled(useCustomRoot.getSelection());
		sourceDirectory.setEnabled(useCustomRoot.getSelection() && createSourceDir.getSelection());
		buildDirectory.setEnabled(useCustomRoot.getSelection() && createBuildDir.getSelection());
	}

	protected void setProjectTTY(boolean projectTTY) {
		newProjectData.setUseTTY(projectTTY);
	}

	protected boolean getUseTTY() {
		return newProjectData.isUseTTY();
	}

	/**
	 * Rebuilds the project data from every widget. The create flags are true only in the custom
	 * layout: with the root layout and createBuildDir checked, setCreateBuildDirectory receives
	 * false.
	 */
	private void updateProjectData() {
		newProjectData.setUseWorkspaceAVM(useWorkspaceAVM.getSelection());
		newProjectData.setUseProjectRoot(useProjectRoot.getSelection());
		newProjectData.setCreateBuildDirectory(createBuildDir.getSelection() && useCustomRoot.getSelection());
		newProjectData.setCreateSourceDirectory(createSourceDir.getSelection() && useCustomRoot.getSelection());
		newProjectData.setBuildDirectoryPath(buildDirectory.getText());
		newProjectData.setSourceDirectoryPath(sourceDirectory.getText());
		// HideTTY is only ever set to true here, so once it is set it stays set. On Linux it is
		// set whenever the project AVM is chosen; elsewhere it is set only when TTY is also
		// checked.
		if (PlatformUtil.isLinuxPlatform()) {
			newProjectData.setUseTTY(true);
			if (!useWorkspaceAVM.getSelection()) {
				newProjectData.setHideTTY(true);
			}
		} else {
			newProjectData.setUseTTY(makeProjectTTY.getSelection());
			if (makeProjectTTY.getSelection() && !useWorkspaceAVM.getSelection()) {
				newProjectData.setHideTTY(true);
			}
		}
	}

	@Override
	protected boolean validatePage() {
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();

		String projectName = getProjectName();
		// A blank name fails without an error message, which leaves the page incomplete.
		if (projectName == null || "".equals(projectName.trim())) {
			return false;
		}
		if (projectName.contains(",")) {
			setErrorMessage(", is an invalid character in resource name " + projectName);
			return false;
		}
		// validateName runs only when the base class checks pass, because && short-circuits.
		boolean valid = super.validatePage() && validateName(projectName);

		if (valid) {
			final IProject handle = getProjectHandle();

			// Casts to the internal Project type to search for an existing resource on the
			// project's full path. Any non-null result counts as a name clash.
			Project project = (Project) handle;
			boolean exists = false;
			IResource variant = project.findExistingResourceVariant(project.getFullPath());
			if (variant != null) {
				exists = true;
			}
			if (exists) {
				setErrorMessage("A project with that name already exists in the workspace.");
				return false;
			}

			// Folder checks apply only in the custom layout. Each checked folder must be non-blank
			// and a valid folder path inside the project: source "src" in project "App" is checked
			// as "/App/src".
			if (!useProjectRoot.getSelection()) {
				if (createSourceDir.getSelection()) {
					if (sourceDirectory.getText().length() == 0) {
						setErrorMessage(Messages.OEWizardNewProjectCreationPage_source_blank_error);
						return false;
					}
					IFolder srcFolder = handle.getFolder(sourceDirectory.getText());
					IStatus srcStatus = workspace.validatePath(srcFolder.getFullPath().toString(), IResource.FOLDER);
					if (!srcStatus.isOK()) {
						setErrorMessage(srcStatus.getMessage());
						return false;
					}
				}
				if (createBuildDir.getSelection()) {
					if (buildDirectory.getText().length() == 0) {
						setErrorMessage(Messages.OEWizardNewProjectCreationPage_rcode_blank_error);
						return false;
					}
					IFolder buildFolder = handle.getFolder(buildDirectory.getText());
					IStatus buildStatus = workspace.validatePath(buildFolder.getFullPath().toString(), IResource.FOLDER);
					if (!buildStatus.isOK()) {
						setErrorMessage(buildStatus.getMessage());
						return false;
					}
				}
			}
		}

		// Reached with valid true only when every check has passed.
		return valid;
	}

	/**
	 * Check if any of illegal values is used
	 * 
	 * @param projName
	 * @return true if project Name valid else false
	 */
	private boolean validateName(String projName) {
		// Rejects '@', '&' and the NUL character. Only the first one found is reported.
		char[] chars = { '@', '&', '\0' };
		for (int i = 0; i < chars.length; i++) {
			if (projName.indexOf(chars[i]) != -1) {
				String message = NLS.bind(Messages.OEWizardNewProjectCreationPage_wrong_symbol_used_message, String.valueOf(chars[i]), projName);
				setErrorMessage(message);
				return false;
			}
		}
		return true;
	}

	@Override
	public void handleEvent(Event event) {
		if (event.type == SWT.FocusIn) {
			handleFocusEvent(event);
		}
	}

	/**
	 * Shows the help message of the widget that received focus.
	 * 
	 * @param event
	 */
	private void handleFocusEvent(Event event) {
		String msg = null;

		if (event.widget == useProjectAVM) {
			msg = Messages.OEWizardNewProjectCreationPage_use_project_avm_message;
		} else if (event.widget == useWorkspaceAVM) {
			msg = Messages.OEWizardNewProjectCreationPage_use_shared_avm_message;
		} else if (event.widget.equals(makeProjectTTY)) {
			msg = Messages.AppserverProjectWizardPage_use_tty_message;
		} else if (event.widget == useProjectRoot) {
			msg = Messages.OEWizardNewProjectCreationPage_simple_layout_message;
		} else if (event.widget == useCustomRoot) {
			msg = Messages.OEWizardNewProjectCreationPage_split_layout_message;
		} else if (event.widget == createSourceDir) {
			msg = Messages.OEWizardNewProjectCreationPage_create_source_dir_message;
		} else if (event.widget == createBuildDir) {
			msg = Messages.OEWizardNewProjectCreationPage_create_build_dir_message;
		} else if (event.widget == sourceDirectory) {
			msg = Messages.OEWizardNewProjectCreationPage_source_dir_message;
		} else if (event.widget == buildDirectory) {
			msg = Messages.OEWizardNewProjectCreationPage_build_dir_message;
		} else if (event.widget == makeAppserverProject) {
			msg = Messages.OEWizardNewProjectCreationPage_create_appserver_module_message;
		}

		// A pending error keeps priority over help text. For a widget not in the chain above, msg
		// stays null and the message is cleared.
		if (getErrorMessage() == null) {
			setMessage(msg);
		}
	}

	/**
	 * Returns the trimmed text, or null before createControl has built the field.
	 */
	public String getSourceDirectory() {
		if (sourceDirectory != null)
			return sourceDirectory.getText().trim();
		return null;
	}

	/**
	 * Same as getSourceDirectory, for the build folder field.
	 */
	public String getBuildDirectory() {
		if (buildDirectory != null)
			return buildDirectory.getText().trim();
		return null;
	}
}
