// Stand-in for outside code that no registry serves (the WTP faceted project wizards): only the
// members that 002_project calls, written from its callers.
package org.eclipse.wst.common.project.facet.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IPreset;
import org.eclipse.wst.common.project.facet.core.util.IFilter;

/**
 * A wizard that edits a faceted project through a working copy, committed on finish.
 */
public class ModifyFacetedProjectWizard extends Wizard
{
	private final IFacetedProjectWorkingCopy workingCopy;

	public ModifyFacetedProjectWizard(IFacetedProjectWorkingCopy workingCopy)
	{
		this.workingCopy = workingCopy;
		setNeedsProgressMonitor(true);
	}

	public IFacetedProjectWorkingCopy getFacetedProjectWorkingCopy()
	{
		return workingCopy;
	}

	public IFacetedProject getFacetedProject()
	{
		return workingCopy.getFacetedProject();
	}

	@Override
	public boolean performFinish()
	{
		try
		{
			workingCopy.commitChanges(new NullProgressMonitor());
			return true;
		}
		catch (CoreException e)
		{
			return false;
		}
	}

	/**
	 * Fills the combo with the working copy's presets that pass the filter, selects the working
	 * copy's preset, and selects in the working copy the preset chosen in the combo.
	 */
	public static void syncWithPresetsModel(final IFacetedProjectWorkingCopy workingCopy, final Combo combo,
			IFilter<IPreset> filter)
	{
		final List<IPreset> presets = new ArrayList<IPreset>();
		combo.removeAll();
		for (IPreset preset : workingCopy.getAvailablePresets())
		{
			if (filter == null || filter.check(preset))
			{
				presets.add(preset);
				combo.add(preset.getLabel());
				if (preset.equals(workingCopy.getSelectedPreset()))
					combo.select(presets.size() - 1);
			}
		}
		// Only combo-to-working-copy here; WTP also refills and reselects the combo when the
		// working copy's presets change.
		combo.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				int index = combo.getSelectionIndex();
				if (index >= 0 && index < presets.size())
					workingCopy.setSelectedPreset(presets.get(index).getId());
			}
		});
	}
}
