/*
 * Builds the single wizard page that lists, adds and removes the do-not-compile rules of one
 * propath entry. The table shows the wizard's exclusion list. Each button changes that list, and
 * the list of added resources, in place, then sets the list again as the table input. The owning
 * wizard therefore reads the edits at finish without any copy-back. A list that is empty or holds
 * one blank string is shown as no rows; splitting an empty rule string yields such a list. The
 * remove button is enabled only while the table has a selection, and every add or remove press
 * disables it again.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.PropathEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;

public class ExclusionPatternPage
extends WizardPage {

	private TableViewer tableViewer;
	
	private OEProject oeProject;

	private PropathEntry parentPropathEntry;

	private List<String> exclusionList;
	
	private List<IResource> addedEntries;

	private Button removeButton;

	/**
	 * Both lists are stored by reference, so every change made on this page is made to the
	 * wizard's own lists.
	 */
	protected ExclusionPatternPage(OEProject oeProject, PropathEntry parentPropathEntry, List<IResource> addedEntries,  List<String> exclusionList) {
		super("Exclusion Pattern Page");
		setTitle("Manage do-not-compile list");
		setDescription("Specify resources that are not to be included when the project is built.");
		
		this.oeProject = oeProject;
		this.parentPropathEntry = parentPropathEntry;
		this.addedEntries = addedEntries;
		this.exclusionList = exclusionList;
	}

	/**
	 * Lays out a two-column grid, with the table on the left and a column of buttons on the right.
	 * removeButton is assigned last, after listeners that use it have been added. This works
	 * because those listeners run only on selection changes or button presses, and none happen
	 * while this method builds the page.
	 */
	@Override
	public void createControl(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);
		
		setControl(composite);
		
		// Registers a workbench help context, so help requested on this page opens that context
		// id.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.daltelin.pdt.project.OEExclusionPatternPage");
		
		GridLayout layout = new GridLayout(2, false);
		composite.setLayout(layout);
		
		composite.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, true));
		
		
		tableViewer = new TableViewer(composite);
		tableViewer.getTable().setLayoutData(
				new GridData(GridData.FILL_BOTH));
		
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection selection = event.getSelection();
				if(selection instanceof IStructuredSelection) {
					// Any non-empty selection, of one row or several, enables removal.
					if(! selection.isEmpty()) {
						removeButton.setEnabled(true);
						
					} else {
						removeButton.setEnabled(false);
					}
				}
			}
		});
		
		tableViewer.setContentProvider(new IStructuredContentProvider() {
			
			@SuppressWarnings("unchecked")
			@Override
			public Object[] getElements(Object inputElement) {
				// The input is either the exclusion list or the empty string set when there are no
				// rules, so any non-List input yields no rows.
				if ((inputElement instanceof List<?>)) {
					List<String> input = (List<String>) inputElement;
					// A lone blank entry counts as no rules, for example [" "] or the [""] left by
					// splitting an empty rule string.
					if ((input.isEmpty()) || (( input.size() == 1) && (input.get(0).trim().length() == 0))){
						return new Object[0];
					} else {
						return input.toArray();
					}
				}
				return new Object[0];
			}
			
			@Override
			public void dispose() {
				
			}
			
			@Override
			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {
			}
			
		});
		
		// Applies the same placeholder test as the content provider, and passes a String instead
		// of the list so that the table starts with no rows.
		if((! exclusionList.isEmpty()) &&
				((exclusionList.get(0).trim().length() != 0) || (exclusionList.size() != 1))) {
			tableViewer.setInput(exclusionList);
		} else {
			tableViewer.setInput("");
		}
		
		Composite buttonComp = new Composite(composite, SWT.NONE);
		layout = new GridLayout(1, false);
		buttonComp.setLayout(layout);
		
		buttonComp.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		Button patternButton = new Button(buttonComp, SWT.NONE);
		patternButton.setText(Messages.getString("ExclusionPatternPage.AddPatternButtonLabel"));
		patternButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		patternButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// The table is refilled below, which drops any selection, so removal is disabled
				// to match.
				removeButton.setEnabled(false);
				
				ExclusionPatternDialog patternDialog = new ExclusionPatternDialog(getShell(), oeProject, parentPropathEntry);
				
				if(patternDialog.open() == Window.OK) {
					
					// An empty list or a lone empty string is the no-rules placeholder, so the new
					// pattern replaces it instead of being appended after a blank row.
					if((!exclusionList.isEmpty()) &&
							((exclusionList.get(0).length() != 0) || (exclusionList.size() != 1))) {
						exclusionList.add(patternDialog.getPattern());
					} else {
						exclusionList.clear();
						exclusionList.add(0, patternDialog.getPattern());
					}
				}
				
				// Setting the same list as input again makes the viewer reread its current
				// contents; this also runs when the dialog was cancelled.
				tableViewer.getTable().removeAll();
				tableViewer.setInput(exclusionList);
				tableViewer.refresh();
				
			}
			
		});
		
		Button fileButton = new Button(buttonComp, SWT.NONE);
		fileButton.setText(Messages.getString("ExclusionPatternPage.AddResourcesButtonLabel"));
		fileButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fileButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				removeButton.setEnabled(false);
				
				// A snapshot is taken because the dialog is handed the live exclusion list rather
				// than a copy.
				List<String> tempExclusionList = new ArrayList<String>();
				
				tempExclusionList.addAll(exclusionList);
				
				ExclusionFilesDialog filesDialog = new ExclusionFilesDialog(getShell(), oeProject, parentPropathEntry,
						addedEntries, exclusionList);
				
				if(filesDialog.open() == Window.OK) {
					tableViewer.getTable().removeAll();
					tableViewer.setInput(exclusionList);
					tableViewer.refresh();
				} else {
					// On any result other than OK, the list is emptied and refilled from the
					// snapshot, so it ends with the entries it had before the dialog opened.
					tableViewer.getTable().removeAll();
					exclusionList.clear();
					exclusionList.addAll(tempExclusionList);
					tableViewer.setInput(exclusionList);
					tableViewer.refresh();
				}

			}

			
		});
		
		removeButton = new Button(buttonComp, SWT.NONE);
		removeButton.setText(Messages.getString("ExclusionPatternPage.RemoveButtonLabel"));
		removeButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Starts disabled because the table starts with no selection.
		removeButton.setEnabled(false);
		removeButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {

				ISelection selectedEntry = tableViewer.getSelection();

				if (selectedEntry instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) selectedEntry;
					Iterator<?> selectionIterator = selection.iterator();
					while (selectionIterator.hasNext()) {

						Object entry = selectionIterator.next();
						// Table elements are the list's strings, so toString gives the rule text.
						// List.remove drops only the first equal element, so a rule stored twice
						// leaves one copy.
						if (exclusionList.contains(entry.toString())) {
							exclusionList.remove(entry.toString());
						}
						// Loops over a copy because removing from addedEntries while iterating
						// over it would throw ConcurrentModificationException. A resource is
						// dropped when its full workspace path string equals the removed rule
						// text, for example /proj/src/a.p.
						List<IResource> tempEntries = new ArrayList<IResource>();
						tempEntries.addAll(addedEntries);
						for(IResource resource : tempEntries) {
							if(resource.getFullPath().toString().equals(entry.toString())) {
								addedEntries.remove(resource);
							}
						}
					}
					tableViewer.getTable().removeAll();
					tableViewer.setInput(exclusionList);
					tableViewer.refresh();
					}
				// Removal is disabled after every press and is enabled again only by a new table
				// selection.
				removeButton.setEnabled(false);
				}
		});	
	}
}
