/*
 * Lets the user choose where a build entry's compiled output goes: the default destination, stored
 * as an empty string, or a custom path that is typed, browsed for or built from configuration
 * variables. initializeFields sets the radio buttons and the field from the entry's current path.
 * The radio listeners enable or disable the custom controls. buttonPressed records the choice and
 * marks the entry as changed or unchanged. The field holds paths in virtual form; browsing
 * converts them to real OS paths and back, through the project when one is given and otherwise
 * through the workspace or the shared AVM.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.project.ConfigurationVariablesUtil;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEPropertyStore;
import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.preferences.OEProjectPreferences;
import com.daltelin.pdt.project.sharedavm.SharedAVM;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.ui.StringVariableSelectionDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class BuildDestinationDialog extends TrayDialog {
	private Button useDefault;
	private Button useCustom;

	private Text buildPath;
	private PropathBuildEntry entry;
	private OEProject oeproject;

	private Button browse;

	/**
	 * Result read by getBuildDestination; it stays null until OK is pressed, and an empty string
	 * means the default destination.
	 */
	private String buildDestination;
	/**
	 * Entry path captured at construction and compared with the result to decide whether the build
	 * destination changed.
	 */
	private String oldBuildDest;
	private Button variable;

	public BuildDestinationDialog(Shell parent, PropathBuildEntry entry, OEProject oeproject) {
		super(parent);
		this.entry = entry;
		this.oeproject = oeproject;
		this.oldBuildDest = entry.getPath();
	}

	/**
	 * Variant with no project: the variable dialog gets a null property store, and browsing
	 * resolves paths against the workspace and the shared AVM.
	 */
	public BuildDestinationDialog(Shell parent, PropathBuildEntry entry) {
		super(parent);
		this.entry = entry;
		this.oeproject = null;
		this.oldBuildDest = entry.getPath();
	}

	@Override
	protected Control createContents(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.daltelin.pdt.project.BuildDestinationDialog"); //$NON-NLS-1$
		Composite comp = new Composite(parent, SWT.NONE);
		// Created once and reused by every click of the variable button; its element list is
		// rebuilt before each opening.
		StringVariableSelectionDialog dialog = new StringVariableSelectionDialog(getShell());
		comp.setLayout(new GridLayout());
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 400;
		comp.setLayoutData(gd);
		Group g = new Group(comp, SWT.NONE);

		g.setLayoutData(new GridData(GridData.FILL_BOTH));
		g.setLayout(new GridLayout());

		useDefault = new Button(g, SWT.RADIO);
		useDefault.setText("Use Default Build Destination");

		useCustom = new Button(g, SWT.RADIO);
		useCustom.setText("Use Custom Build Destination");

		Composite bcomp = new Composite(g, SWT.NONE);
		bcomp.setLayout(new GridLayout(4, false));
		bcomp.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label l = new Label(bcomp, SWT.NONE);
		l.setText("Build Path:");

		buildPath = new Text(bcomp, SWT.BORDER);
		buildPath.setLayoutData(new GridData(GridData.FILL_BOTH));

		browse = new Button(bcomp, SWT.PUSH);
		browse.setText("Browse...");

		browse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				showBuildBrowseDialog();
			}

		});

		this.variable = new Button(bcomp,SWT.PUSH);
		variable.setText(Messages.getString("Configuration.variable")); //$NON-NLS-1$
		setButtonLayoutData(variable);
		variable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				// Uses the project's property store when a project exists, otherwise a null store.
				OEPropertyStore oePropertyStore=null;
				if(oeproject!=null)
					oePropertyStore = OEPropertyStore.getOEPropertyStore(oeproject.getProject());
				dialog.setElements(ConfigurationVariablesUtil.getElements(oePropertyStore));
				if (dialog.open() == Window.OK) {
					// The chosen expression goes through getModifiedVariableExpression and then
					// replaces the field's whole text.
					buildPath.setText(ConfigurationVariablesUtil.getModifiedVariableExpression(dialog.getVariableExpression(),oePropertyStore));
				}
			}
		});
		

		useDefault.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				buildPath.setEnabled(false);
				browse.setEnabled(false);
				variable.setEnabled(false);
			}
		});

		useCustom.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				buildPath.setEnabled(true);
				browse.setEnabled(true);
				variable.setEnabled(true);
				
				// Fills an empty field with the project's virtual r-code path so the user starts
				// from the default; without a project that path is empty and the field stays
				// blank.
				if (buildPath.getText().equals(""))
				{
					String rcodeVPath = getVirtualRCodePath();
					buildPath.setText(rcodeVPath);
				}
			}
		});

		// Must run after every widget above exists, since it sets their selection and enabled
		// state.
		initializeFields();

		// Builds the standard dialog area and button bar inside comp rather than directly in
		// parent.
		return super.createContents(comp);
	}
	
	private IResource getContainerForOSPath(IPath path){
    	if (path.segmentCount()==0) return null;
    	// Resolves the directory through a dummy child file name, because getFileForLocation maps
    	// files; the parent of that file is the workspace container at the directory. Yields null
    	// for an empty path or a location outside the workspace.
    	IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path.append(".testfile"));
    	if (file!=null){
    		return file.getParent();
    	}
        return null;
    }
	
	private IResource getContainerForWSPath(IPath path){
		if (path.segmentCount()==0) return null;
		// A single segment with no device names a project, for example /proj; a longer path such
		// as /proj/rcode becomes a folder handle that may not exist, so callers check exists().
		if (path.segmentCount() == 1 && path.getDevice() == null) return ResourcesPlugin.getWorkspace().getRoot().getProject(path.segment(0));
		return ResourcesPlugin.getWorkspace().getRoot().getFolder(path);
    }
	
	/**
	 * Shows the DirectoryDialog used to browse for the build destination
	 */
	private void showBuildBrowseDialog()
	{
		// Converts the field's virtual path to a real OS path to use as the dialog's starting
		// folder. An empty field starts at the project location, or at the shared AVM work
		// directory preference when there is no project.
		String path;
		if (oeproject!=null){
			path = this.buildPath.getText();
			if ("".equals(path)){
				path = this.oeproject.getLocation().toOSString();
			}
			path = this.oeproject.getRealPath(path);
		} else {
			path = this.buildPath.getText();
			if ("".equals(path)){
				path = OEProjectPreferences.getPreference("sharedavm.pvm_workdir");
			}
			IResource resource = this.getContainerForWSPath(new Path(path));
			// A workspace path to an existing container uses its file-system location; any other
			// path is resolved by the shared AVM.
			if (resource!=null && resource.exists()){
				path = resource.getLocation().toOSString();
			} else {
				path = SharedAVM.getInstance().getRealPath(path);
			}
		}
		
		Shell childShell = new Shell(this.getShell());
		
		DirectoryDialog dd = new DirectoryDialog(childShell);

		dd.setFilterPath(path);
		String newPath = dd.open();
		
		// Null means the user cancelled, so the field keeps its text.
		if (newPath != null)
		{
			String vnewPath;
			if (oeproject!=null){
				vnewPath = this.oeproject.getVirtualPath(newPath);
			} else {
				// Stores the chosen directory back in virtual form: as a workspace full path when
				// it lies in an existing workspace container, otherwise in the shared AVM's
				// virtual form.
				IResource resource = this.getContainerForOSPath(new Path(newPath));
				if (resource!=null && resource.exists()){
					vnewPath = resource.getFullPath().toString();
				} else {
					vnewPath = SharedAVM.getInstance().getVirtualPath(newPath);
				}
			}
			this.buildPath.setText(vnewPath);
		}
	}

	private void initializeFields()
	{
		// A null or empty entry path means the default destination, so the field shows the default
		// r-code path read-only; otherwise the stored custom path is shown and can be edited.
		if(this.entry.getPath() == null || this.entry.getPath().length() == 0)
		{
			this.useDefault.setSelection(true);
			this.useCustom.setSelection(false);
			this.buildPath.setText(this.getVirtualRCodePath());
			this.buildPath.setEnabled(false);
			this.browse.setEnabled(false);
			this.variable.setEnabled(false);
		}
		else
		{
			this.useDefault.setSelection(false);
			this.useCustom.setSelection(true);
			this.buildPath.setText(this.entry.getPath());
			this.buildPath.setEnabled(true);
			this.browse.setEnabled(true);
			this.variable.setEnabled(true);
		}
	}

	/**
	 * @return String rcode path
	 */
	private String getVirtualRCodePath(){
		String path2return="";
		if (oeproject!=null){
			IPath rcodePath = this.oeproject.getConfiguration().getRCodePath();
			// Without a project, or with no configured r-code path, the result is an empty string.
			if (rcodePath==null) return "";
			path2return = this.oeproject.getVirtualPath(rcodePath.toOSString());
		}
		return path2return;
	}

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText("Build Destination");
	}

	protected void buttonPressed(int buttonId)
	{
		// Id 0 is the OK button and id 1 is Cancel, matching the standard dialog button ids.
		if (buttonId == 0)
		{
			if (this.useDefault.getSelection() == true)
			{
				this.buildDestination = "";
			}
			else if (this.useCustom.getSelection() == true)
			{
				this.buildDestination = this.buildPath.getText().trim();
			}
			// an entry without a path uses the default destination
			String previousDest = oldBuildDest != null ? oldBuildDest : "";
			// The comparison ignores case, so changing build/rcode to Build/RCode counts as
			// unchanged; default on both sides compares empty with empty.
			if(previousDest.equalsIgnoreCase(buildDestination)){
				entry.setBuildChanged(false);
			}else{
				entry.setBuildChanged(true);
			}
		}
		else if (buttonId == 1)
		{
			entry.setBuildChanged(false);
		}
		// Runs after the change flag is set, so the base dialog handles OK or Cancel and closes.
		super.buttonPressed(buttonId);
	}
	
	protected boolean isResizable(){
		return true;
	}

	/**
	 * @return String
	 */
	public String getBuildDestination()
	{
		return this.buildDestination;
	}
}
