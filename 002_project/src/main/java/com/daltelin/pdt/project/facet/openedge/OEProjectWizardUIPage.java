package com.daltelin.pdt.project.facet.openedge;

import com.daltelin.pdt.project.projecttypespecification.IOEProjectTypeSpecification;
import com.daltelin.pdt.project.projecttypespecification.OEProjectTypesSpecificationManager;
import com.daltelin.pdt.project.wizards.IAdditionalInfo;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IPreset;

/**
 * The new project page of the OpenEdge project wizard: project name and location, the project
 * types (custom types included), and below them the additional settings of the selected preset,
 * one panel a preset on a stack.
 */
public class OEProjectWizardUIPage extends WizardNewProjectCreationPage implements Listener
{
    protected IFacetedProjectWorkingCopy iFacetedProjectWorkingCopy;

    protected final Map<String, IAdditionalInfo> additionalInfoMap = new HashMap<String, IAdditionalInfo>();

    protected IAdditionalInfo selectedAccitionalInfo;

    protected StackLayout stackLayout;

    protected Composite additionalComposite;

    protected Composite emptyComposite;

    private List projectTypesList;

    public OEProjectWizardUIPage(String pageName)
    {
        super(pageName);
    }

    /** The stack of additional-info panels, showing the empty panel at first. */
    protected void createAdditionalComposite(Composite parent)
    {
        additionalComposite = new Composite(parent, SWT.NONE);
        additionalComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        stackLayout = new StackLayout();
        additionalComposite.setLayout(stackLayout);
        emptyComposite = new Composite(additionalComposite, SWT.NONE);
        // The empty panel shows until a preset's panel is put on top of the stack.
        stackLayout.topControl = emptyComposite;
    }

    /** The list of project types, custom ones included, and the additional-info stack. */
    protected void createNewProjTypesComp(Composite parent)
    {
        // Single selection, because handleEvent reads only one selection index.
        projectTypesList = new List(parent, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        projectTypesList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        projectTypesList.addListener(SWT.Selection, this);
        createAdditionalComposite(parent);
    }

    /** Lists the project types again (custom types may have been added or changed). */
    public void refreshCustomProjects()
    {
        // The page may be refreshed before its controls exist or after they are disposed.
        if (projectTypesList == null || projectTypesList.isDisposed())
            return;
        OEProjectTypesSpecificationManager manager = OEProjectTypesSpecificationManager.getProjectTypesSpecificationManager();
        // The manager is refreshed first so added or changed custom types are listed.
        manager.refresh();
        // List rows must stay in the order of getProjectTypeConfigurations, since handleEvent maps
        // the selected index into that array.
        projectTypesList.removeAll();
        for (IOEProjectTypeSpecification specification : manager.getProjectTypeConfigurations())
            projectTypesList.add(specification.getName());
    }

    /** The additional-info panel of a preset; no preset contributes one here. */
    protected IAdditionalInfo getAdditionalData(IPreset preset)
    {
        // Subclasses may override this; null means the preset has no panel.
        return null;
    }

    /** A project type chosen in the list selects the preset of its facet. */
    public void handleEvent(Event event)
    {
        // The index is -1 when nothing is selected. The range check also covers a list that no
        // longer matches the specifications array.
        int index = projectTypesList.getSelectionIndex();
        IOEProjectTypeSpecification[] specifications = OEProjectTypesSpecificationManager
                .getProjectTypesSpecificationManager().getProjectTypeConfigurations();
        if (index >= 0 && index < specifications.length)
        {
            for (IPreset preset : iFacetedProjectWorkingCopy.getAvailablePresets())
            {
                // A type's preset ID is its facet ID plus ".preset", e.g. facet "a.b" gives
                // "a.b.preset".
                if (preset.getId().equals(specifications[index].getFacetID() + ".preset"))
                    iFacetedProjectWorkingCopy.setSelectedPreset(preset.getId());
            }
        }
        // Validation runs on every selection, even one that matched no preset.
        setPageComplete(validatePage());
    }
}
