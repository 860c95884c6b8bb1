// Stand-in for outside code that no registry serves (the WTP faceted project wizards): only the
// members that 002_project calls, written from its callers.
package org.eclipse.wst.common.project.facet.ui;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;

/**
 * The new faceted project wizard: a first page made by the subclass, then the facet selection
 * page (named "facets.selection.page"), shown or not.
 */
public abstract class BasicFacetedProjectWizard extends ModifyFacetedProjectWizard implements INewWizard
{
	private IWorkbench workbench;

	private IWizardPage firstPage;

	private boolean showFacetsSelectionPage = true;

	public BasicFacetedProjectWizard()
	{
		super(FacetedProjectFramework.createNewProject());
	}

	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		this.workbench = workbench;
	}

	public IWorkbench getWorkbench()
	{
		return workbench;
	}

	protected abstract IWizardPage createFirstPage();

	@Override
	public void addPages()
	{
		firstPage = createFirstPage();
		addPage(firstPage);
		// This page is always added and always empty in this stub, whatever
		// getShowFacetsSelectionPage says; WTP's wizard offers the facet choices here.
		addPage(new WizardPage("facets.selection.page")
		{
			public void createControl(Composite parent)
			{
				setControl(new Composite(parent, SWT.NONE));
			}
		});
	}

	public IWizardPage getFirstPage()
	{
		return firstPage;
	}

	public boolean getShowFacetsSelectionPage()
	{
		return showFacetsSelectionPage;
	}

	public void setShowFacetsSelectionPage(boolean showFacetsSelectionPage)
	{
		this.showFacetsSelectionPage = showFacetsSelectionPage;
	}

	@Override
	public IFacetedProject getFacetedProject()
	{
		return getFacetedProjectWorkingCopy().getFacetedProject();
	}
}
