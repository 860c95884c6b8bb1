/*
 * Runs the first page of the new OpenEdge project wizard. OEProjectUtil.isOldConfig() picks the
 * layout: a grouped preset combo with a description and a stacked area for per-preset extra
 * inputs, or another layout whose preset combo stays hidden. Either way a listener on the faceted
 * project working copy reacts to preset changes. It decides whether the wizard shows its facet
 * selection page, updates the buttons later on the UI thread, revalidates the page and calls
 * OENewProjectFacetBasedWizard.projectChanged(). validatePage checks the name, workspace clashes,
 * the location and then the active extra-info panel, setting the error message as it goes.
 */
package com.daltelin.pdt.project.facet.openedge;

import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.project.facet.IOpenEdgeFacetConstants;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;
import com.daltelin.pdt.project.wizards.IAdditionalInfo;
import com.daltelin.pdt.project.wizards.IAdditionalValidate;
import com.daltelin.pdt.project.wizards.Messages;

import java.io.File;
import java.util.Arrays;

import org.eclipse.core.internal.resources.Resource;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IPreset;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectListener;
import org.eclipse.wst.common.project.facet.core.util.AbstractFilter;
import org.eclipse.wst.common.project.facet.ui.ModifyFacetedProjectWizard;

public class OEProjectWizardFirstPage extends OEProjectWizardUIPage implements IAdditionalValidate, Listener
{
	private Combo combo;

	static {
		// Sorts the shared constant array in place once, when the class loads, so every later
		// reader of OE_FACETS sees it in sorted order.
		Arrays.sort(IOpenEdgeFacetConstants.OE_FACETS);
	}
	
	public OEProjectWizardFirstPage(String pageName, IFacetedProjectWorkingCopy iFacetedProjectWorkingCopy)
	{
		super(pageName);
		// Later steps read this working copy: the preset listeners, the preset selection and the
		// combo sync.
		this.iFacetedProjectWorkingCopy = iFacetedProjectWorkingCopy;
	
	}
	
	public void createControl(Composite parent)
	{	
		super.createControl(parent);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "com.daltelin.pdt.project.OEProjectWizardFirstPage");
		
		Composite composite =(Composite)getControl();
		
		if(OEProjectUtil.isOldConfig())
		{
			createProjectTypesGroup(composite);
			createAdditionalComposite(composite);
		}
		else
		{
			createNewProjTypesComp(composite);
			modifiedProjectTypesGroup(composite);
			refreshCustomProjects();	
		}
		
		// The preset is selected only after the combo and listener exist, so they can react to
		// this first selection.
		iFacetedProjectWorkingCopy.setSelectedPreset("openedge.project.preset");
		
		//Update the info based on selection
		syncPresetModel();
	}
	
	private void modifiedProjectTypesGroup(Composite parent)
	{
		ComboViewer presetComboViewer = new ComboViewer(parent, SWT.BORDER | SWT.READ_ONLY);
		combo = presetComboViewer.getCombo();
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The combo is hidden but still created, because syncPresetModel needs a combo to bind to
		// the preset list.
		combo.setVisible(false);
	
		// The page control becomes the composite passed in, which createControl got from
		// getControl().
		setControl(parent);
		
		     
		// Preset selection has been changed		
		iFacetedProjectWorkingCopy.addListener
		(
			new IFacetedProjectListener()
			{
				public void handleEvent(final IFacetedProjectEvent event)
				{
					final OENewProjectFacetBasedWizard wizard = (OENewProjectFacetBasedWizard)getWizard();
					final IPreset selectedPreset = iFacetedProjectWorkingCopy.getSelectedPreset();
					// The facet selection page is shown only when no preset, or a preset that is
					// not an OpenEdge preset, is selected; a null preset gives true.
					wizard.setShowFacetsSelectionPage(selectedPreset == null || !OEFacetUtil.isOpenEdgePreset(selectedPreset.getId()));
									
					// The button update is deferred to the UI thread and skipped if the container
					// or its current page is null when the runnable runs.
					Display.getDefault().asyncExec(
							new Runnable()
							{
								public void run()
								{
									IWizardContainer container = getContainer();

									if ( container != null && container.getCurrentPage() != null )
									{
										container.updateButtons();
									}
								}
							});
					
					// The page is revalidated immediately, while the button refresh above happens
					// later.
					setPageComplete(validatePage());	
					OENewProjectFacetBasedWizard.projectChanged();
				}
			},
			
			new IFacetedProjectEvent.Type[] 
			{
				IFacetedProjectEvent.Type.SELECTED_PRESET_CHANGED
			}
		);
	}
	
	private void createProjectTypesGroup(Composite parent)
	{
		Group projectTypesGroup = new Group(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		projectTypesGroup.setLayout(gridLayout);
		projectTypesGroup.setText("Project type configuration");
		GridData gdProjectTypesGroup = new GridData(SWT.FILL, SWT.FILL, true, false);
		projectTypesGroup.setLayoutData(gdProjectTypesGroup );

		
		ComboViewer presetComboViewer = new ComboViewer(projectTypesGroup, SWT.BORDER | SWT.READ_ONLY);
		combo = presetComboViewer.getCombo();
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		final Text presetdescriptionText = new Text(projectTypesGroup, SWT.WRAP | SWT.READ_ONLY);
		GridData gdPresetdescrptionLabel = new GridData(GridData.FILL_HORIZONTAL);
		// The description spans two rows with a 400 pixel width hint and at least 30 pixels of
		// height; refreshDescription raises that minimum later.
		gdPresetdescrptionLabel.verticalSpan = 2;
		gdPresetdescrptionLabel.widthHint = 400;
		gdPresetdescrptionLabel.minimumHeight = 30;
		presetdescriptionText.setLayoutData(gdPresetdescrptionLabel);
			
		setControl(parent);
		
		     
		// Preset selection has been changed		
		iFacetedProjectWorkingCopy.addListener
		(
			new IFacetedProjectListener()
			{
				public void handleEvent(final IFacetedProjectEvent event)
				{
					final OENewProjectFacetBasedWizard wizard = (OENewProjectFacetBasedWizard)getWizard();
					final IPreset selectedPreset = iFacetedProjectWorkingCopy.getSelectedPreset();
					wizard.setShowFacetsSelectionPage(selectedPreset == null || !OEFacetUtil.isOpenEdgePreset(selectedPreset.getId()));
									
					Display.getDefault().asyncExec(
							new Runnable()
							{
								public void run()
								{
									IWizardContainer container = getContainer();

									if ( container != null && container.getCurrentPage() != null )
									{
										container.updateButtons();
										// The description is refreshed only here, so it changes
										// only when the container has a current page.
										refreshDescription(presetdescriptionText);
									}
								}
							});
					
					String id = null;
					if(selectedPreset != null)
					{
						id = selectedPreset.getId();
						// Extra-info panels are cached by preset id and reused on later
						// selections. On a miss, one is built lazily in a new composite under
						// additionalComposite, initialised with this page and cached. A preset
						// without extra info shows emptyComposite and clears
						// selectedAccitionalInfo, so validatePage skips the panel check.
						IAdditionalInfo additionalInfo = additionalInfoMap.get(id);
						if(additionalInfo != null)
						{
							selectedAccitionalInfo = additionalInfo;
							stackLayout.topControl = additionalInfo.getControl();
						}
						else
						{	
							additionalInfo = getAdditionalData(selectedPreset);
							
							if(additionalInfo != null)
							{	
								Composite composite = new Composite(additionalComposite, SWT.NONE);
								composite.setLayoutData(new GridData(SWT.FILL,SWT.FILL, true, true));
								GridLayout layout =  new GridLayout();
								composite.setLayout(layout);
								
								additionalInfo.init(OEProjectWizardFirstPage.this);
								

								additionalInfo.createAdditionalData(composite);
								
								stackLayout.topControl = composite;
								selectedAccitionalInfo = additionalInfo;
								additionalInfoMap.put(id, additionalInfo);
							}
							else
							{
								stackLayout.topControl = emptyComposite;
								selectedAccitionalInfo = null;
							}
						}
					}
					else
					{
						stackLayout.topControl = emptyComposite;
						selectedAccitionalInfo = null;
					}
					// Laying out again is needed for the stack layout to show the newly chosen top
					// control.
					additionalComposite.layout();
					setPageComplete(validatePage());
					OENewProjectFacetBasedWizard.projectChanged();
				}
			},
			
			new IFacetedProjectEvent.Type[] 
			{
				IFacetedProjectEvent.Type.SELECTED_PRESET_CHANGED
			}
		);
	}

	
			
	// Sync the view of preset list to the model, showing only OpenEdge presets
	private void syncPresetModel()
	{
		// Binds the combo to the working copy's presets, listing only those whose id OEFacetUtil
		// accepts as an OpenEdge preset.
		ModifyFacetedProjectWizard.syncWithPresetsModel
		(
 			iFacetedProjectWorkingCopy, 
 			combo,
 			new AbstractFilter< IPreset >()
 			{
				public boolean check( IPreset p )
				{
					return OEFacetUtil.isOpenEdgePreset(p.getId());
				}
 			}
 		);
		
	}
	
	/**
	 * Shows a hint when no preset is chosen and the preset description otherwise. It pins the
	 * text's minimum height to its current height, relayouts the shell and only ever grows the
	 * shell's height. For a 600 pixel wide shell the preferred height is computed at width 570; if
	 * that exceeds the current height, the shell is made that tall.
	 */
	private void refreshDescription(Text presetdescriptionLabel)
	{
		IPreset preset = iFacetedProjectWorkingCopy.getSelectedPreset();
		String desc;
		
		if(preset == null)
			desc = "Hint: Get started quickly by selecting one of the pre-defined project configurations.";
		else
			desc = preset.getDescription();
		
		presetdescriptionLabel.setText(desc);
		int currentHeight = presetdescriptionLabel.getSize().y;
 		GridData layoutData = (GridData) presetdescriptionLabel.getLayoutData();
 		layoutData.minimumHeight = currentHeight;
		Shell shell = getShell();
		shell.layout(true, true);
		 
 		Point currentSize = shell.getSize();
 		Point preferredSize = shell.computeSize(currentSize.x - 30, SWT.DEFAULT);
		if (preferredSize.y > currentSize.y)
           {  
               shell.setSize(currentSize.x, preferredSize.y);  
           } 
	}
	
		
	protected boolean validatePage()
	{
		String projectName = getProjectName();

		// A blank name fails without an error message, so the page is just incomplete instead of
		// showing an error before anything is typed.
		if (projectName == null  || "".equals(projectName.trim()))
		{
			setErrorMessage(null);
			return false;
		}
		
		// Commas are rejected before the superclass checks run.
		if(projectName.contains(","))		
		{
			setErrorMessage(", is an invalid character in resource name "+ projectName);
			return false;
		}
				
		// The location checks below run only after the superclass and symbol checks pass.
		boolean valid = super.validatePage() && validateName(projectName); 
		if (valid)
		{

		if (!PlatformUtil.isPlatformCaseSensitive())
		{
		        IProject projectHandle = getProjectHandle();
				boolean exists = false;
				// On a case-insensitive platform, the workspace is asked for an existing variant
				// of the project's full path; finding one blocks creation.
				final IResource variant = ((Resource)projectHandle)
					.findExistingResourceVariant(projectHandle.getFullPath());
				if (variant != null)
				    exists = true;
				
				if (exists)
				{
					setErrorMessage("A project with that name already exists in the workspace.");
					return false;
				}
		}

		IPath projectPath = Path.fromOSString(getLocationPath().toString());
		// A missing location is allowed only if canCreate finds a writable ancestor.
		if (!projectPath.toFile().exists() && !canCreate(projectPath.toFile()))
		{
			setErrorMessage("cannot create project content at the given location");
			setPageComplete(false);
			return false;
		}
		
		// The result is replaced by the check that neither the location nor location/name already
		// holds a .project file.
		valid = validateExisting(projectName, getLocationPath().toString());
		}
		// Only continue if validated.
		if ( valid && selectedAccitionalInfo != null )
		{
			// validate() is called before isValid() so the panel can refresh its state first.
			selectedAccitionalInfo.validate();
			valid = selectedAccitionalInfo.isValid() ;
		}
				
		return valid;
	}
	
	/**
	 * Walks up from the given path to the nearest existing directory and reports whether it is
	 * writable. For /a/b/c where only /a exists, /a decides. It returns false if no ancestor
	 * exists.
	 */
	private boolean canCreate(File directory)
	{
		while (!directory.exists())
		{
			directory = directory.getParentFile();
			if (directory == null)
			{
				return false;
			}
		}

		return directory.canWrite();
	}
	
	private boolean validateName(String value)
	{
		// Symbols are checked in order and the first one found is named in the error. For "a&b",
		// '@' is absent and '&' is reported.
		char symbols[] = new char[] { '@', '&', '\0'};
		
		for(int i = 0; i < symbols.length; i++)
		{
			if(value.indexOf(symbols[i]) != -1)
			{
				final String message = NLS.bind(Messages.OEWizardNewProjectCreationPage_wrong_symbol_used_message, String.valueOf(symbols[i]),
						value);
				
				setErrorMessage(message);
				return false;
			}
		}
		
		return true;
	}
	
	private boolean validateExisting(String name, String location)
	{
		if(CorePdtUtil.isNotEmptyOrNull(name))
		{	
			// With location /ws/p and name p, both /ws/p and /ws/p/p must lack a .project file. An
			// empty or null name passes.
			if(checkProjectexits(location) && checkProjectexits(location + File.separatorChar + name))
			{
				return true;
			}
			return false;
		}
		
		return true;
	}
	
	private boolean checkProjectexits(String value)
	{
		// Sets an error and returns false only when the path is an existing directory containing a
		// .project file. A missing path or a plain file returns true.
		File file = new File(value);
		if(file.exists() && file.isDirectory())
		{
			File dotProject = new File(file, ".project");
			if(dotProject.exists())
			{
				final String message = NLS.bind(Messages.OEWizardNewProjectCreationPage_project_exists_at_location_error, file.toString());
				setErrorMessage(message);
				return false;
			}
		}
		
		return true;
	}

	@Override
	public void dispose() {
		// Drops the cached extra-info panels before the superclass disposes the page.
		additionalInfoMap.clear();
		super.dispose();
	}
	
	public boolean validate()
	{
		// Delegates to validatePage, so callers get the same checks and error-message updates.
		return validatePage();
	}
}
