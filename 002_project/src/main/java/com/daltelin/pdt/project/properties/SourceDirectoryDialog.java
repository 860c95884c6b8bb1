/*
 * Provides a folder picker for adding source directories to a PROPATH. The installed filter shows
 * Progress-nature projects, limited to the given project when one is set, and shows folders whose
 * names neither start nor end with "." and that are not already listed as "src" entries. Entries
 * using "@{ROOT}" are resolved against the project path by getProjectPath before any comparison.
 * The selection listener enables OK only for a folder or project that is not already in the
 * PROPATH; otherwise it shows the error label that createDialogArea added. OK starts disabled and
 * Cancel gets the initial focus.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.ui.IResourceFilter;
import com.daltelin.pdt.project.ui.ResourceSelectionDialog;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SourceDirectoryDialog extends ResourceSelectionDialog
{
	/**
	 * When set, the filter shows only this project among projects, and getProjectPath puts its
	 * workspace path in place of the "@{ROOT}" segment.
	 */
	private OEProject oeproject;
	private PropathContainer propathContainer;
	/**
	 * Created in createDialogArea and hidden until setErrorMessage receives non-empty text.
	 */
	private CLabel errorLabel;

	public SourceDirectoryDialog(Shell parentShell, String title, int validType, OEProject oeproject,
			PropathContainer propathContainer)
	{
		super(parentShell, title, validType);
		this.oeproject = oeproject;
		this.propathContainer = propathContainer;
		initFilter();
	}

	/**
	 * Leaves oeproject null, so every accessible project with the Progress nature is shown, and an
	 * entry holding "@{ROOT}" is left unresolved by getProjectPath.
	 */
	public SourceDirectoryDialog(Shell parentShell, String title, int validType,
			PropathContainer propathContainer)
	{
		super(parentShell, title, validType);
		this.propathContainer = propathContainer;
		initFilter();
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Control createDialogArea = super.createDialogArea(parent);
		this.errorLabel = new CLabel((Composite)createDialogArea, SWT.NONE);
		this.errorLabel.setImage(JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_ERROR));
		this.errorLabel.setVisible(false);
		this.errorLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return createDialogArea;
	}

	private void initFilter()
	{
		setResourceFilter(new IResourceFilter()
		{
			@Override
			public boolean include(IResource resource)
			{
				// A project passes only if it equals oeproject (when one is set), is accessible
				// and carries the Progress nature; a CoreException while reading the nature hides
				// it.
				if (resource.getType() == IResource.PROJECT)
				{

					if (oeproject != null
							&& !resource.equals(SourceDirectoryDialog.this.oeproject.getProject()))
					{
						return false;
					}
					if (resource.isAccessible())
					{
						IProject project = (IProject)resource;
						try
						{
							if (!project.hasNature("com.daltelin.pdt.text.progressNature"))
								return false;
							return true;
						}
						catch (CoreException e)
						{
							return false;
						}
					}
					return false;
				}
				else if (resource.getType() == IResource.FILE)
				{
					// Filter out the files as we are displaying only directories
					return false;
				}
				else if (resource.getType() == IResource.FOLDER)
				{
					// Filter out hidden directories starting with "." or ending with "."
					if (resource.getName().startsWith(".") || resource.getName().endsWith("."))
					{
						return false;
					}
					// Filter out Propath Entries
					List<PropathEntry> propathEntries = propathContainer.getPropathEntries();
					if (propathEntries != null)
					{
						for (PropathEntry element : propathEntries)
						{
							if (element.getKind().equals("src"))
							{
								String entryPath = element.getPath();
								if (entryPath.contains("@{ROOT}"))
								{
									// Replace @{ROOT} with actual project
									// location
									entryPath = getProjectPath(entryPath);
								}
								// An entry equal to the starting resource's path ends the scan
								// with the folder shown, whatever entries follow it.
								if (startingResource != null
										&& entryPath.equals(startingResource.getFullPath().toOSString()))
								{
									return true;
								}
								if (entryPath.equals(resource.getFullPath().toOSString()))
									return false;
							}
						}
						return true;
					}
				}
				// Other resource types are shown, and so are folders when the entry list is null.
				return true;
			}
		});
	}

	@Override
	protected ISelectionChangedListener getSelectionListener()
	{

		return new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent event)
			{
				Object selection = ((IStructuredSelection)event.getSelection()).getFirstElement();
				Button okButton = getButton(IDialogConstants.OK_ID);
				if (selection instanceof IResource)
				{
					IResource resource = (IResource)selection;
					int rtype = resource.getType();
					// Passes when the resource's type bit is set in validTypes and that type is
					// FOLDER or PROJECT; with validTypes FOLDER|PROJECT, a FILE gives 0 and fails.
					boolean matches = (validTypes & rtype) == IResource.FOLDER
							|| (validTypes & rtype) == IResource.PROJECT;
					if (matches)
					{
						// selectedResource is set even when the path is already in PROPATH; only
						// the disabled OK button guards that case.
						selectedResource = resource;
						if (isAlreadyExists(resource))
						{
							setErrorMessage("The selected entry is already present in PROPATH.");
							okButton.setEnabled(false);
						}
						else
						{
							setErrorMessage(null);
							okButton.setEnabled(true);
						}
						return;
					}
					else
						selectedResource = null;
				}
				// Reached for wrong-type or non-resource selections; a non-IResource selection
				// leaves selectedResource at its previous value.
				okButton.setEnabled(false);
			}
		};
	}

	private void setErrorMessage(String message)
	{
		// Does nothing before createDialogArea has built the label or after the dialog is
		// disposed.
		if ((this.errorLabel == null) || (this.errorLabel.isDisposed()))
			return;
		// Null or empty text clears and hides the label.
		if (CorePdtUtil.isNotEmptyOrNull(message))
		{
			this.errorLabel.setText(message);
			this.errorLabel.setVisible(true);
		}
		else
		{
			this.errorLabel.setText("");
			this.errorLabel.setVisible(false);
		}
	}

	/**
	 * Uses the same resolution and comparison as the filter and returns true on the first matching
	 * "src" entry; a null list counts as absent.
	 */
	private boolean isAlreadyExists(IResource resource)
	{
		List<PropathEntry> propathEntries = this.propathContainer.getPropathEntries();
		if (propathEntries == null)
		{
			return false;
		}

		for (PropathEntry entry : propathEntries)
		{
			if ("src".equals(entry.getKind()))
			{
				String entryPath = entry.getPath();
				if (entryPath.contains("@{ROOT}"))
				{
					entryPath = getProjectPath(entryPath);
				}
				if (entryPath.equals(resource.getFullPath().toOSString()))
				{
					return true;
				}
			}
		}
		return false;
	}

	private String getProjectPath(String entryPath)
	{
		if (this.oeproject == null)
		{
			return entryPath;
		}
		// Drops the first segment and joins the rest to the project's full path with
		// File.separator; project /Demo and "@{ROOT}/src/app" give "/Demo/src/app" on Unix, and
		// "@{ROOT}" alone gives "/Demo".
		String relativePath = new Path(entryPath).removeFirstSegments(1).toOSString();

		String projectPath;
		if (relativePath.trim().length() > 0)
		{
			projectPath = this.oeproject.getProject().getFullPath().toOSString()
					.concat(File.separator).concat(relativePath);
		}
		else
		{
			projectPath = this.oeproject.getProject().getFullPath().toOSString();
		}
		return projectPath;
	}

	@Override
	protected Control createButtonBar(Composite parent)
	{

		Control control = super.createButtonBar(parent);

		// Disable OK button
		Button okButton = getButton(IDialogConstants.OK_ID);
		// OK stays disabled until the selection listener accepts a resource.
		if (okButton != null)
			okButton.setEnabled(false);

		// Give the Cancel button the initial focus
		Button cancelButton = getButton(IDialogConstants.CANCEL_ID);
		if (cancelButton != null)
			cancelButton.setFocus();

		return control;
	}

}
