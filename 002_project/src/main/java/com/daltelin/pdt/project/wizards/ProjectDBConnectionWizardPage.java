/*
 * Builds the new-project wizard page where the user ticks which database connections the project
 * should use, in either a per-project mode or a shared AVM mode chosen by
 * NewOEProjectCreationData.useWorkspaceAVM(). Each mode keeps its own connection model, its own
 * list of checked references and its own list of connections that were checked when the mode was
 * first shown. setVisible loads or restores the active mode's model when the page appears and
 * saves the table's check marks when it is hidden, so switching modes between visits keeps both
 * selections. The wizard reads the outcome through getProjectConnections and
 * getSharedAVMConnections, which return profiles only when the checked set differs from the
 * original assignment. setProjectName and setLocation must be called before the page is shown,
 * because the project model is built from them.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.SharedImages;
import com.daltelin.pdt.project.connection.DBConnectionProjectContentProvider;
import com.daltelin.pdt.project.connection.DBConnectionProjectModel;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.connection.DatabaseConnectionReference;
import com.daltelin.pdt.project.properties.DBConnectionProjectLabelProvider;
import com.daltelin.pdt.project.properties.DatabaseConnectionViewer;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.util.DuplicateObjectException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * The viewer's element at index i is assumed to match table item i throughout, so check marks on
 * items and the checked flag on each DatabaseConnectionReference are kept in step by index.
 */
public class ProjectDBConnectionWizardPage extends WizardPage {
    /**
     * Fixed pixel width applied to column 0 after packing, which keeps the check-box column
     * narrow.
     */
    private static final int COL_WIDTH = 20;
    /**
     * Preference key in the SQLExplorer preference store under which the table's column order is
     * saved as comma-separated column indices.
     */
    private static final String DB_CONNECTION_PROPERTY_COLUMNS = "dbconnectionpropertycolumns"; //$NON-NLS-1$
    /**
     * Preference page id used both as the page to open and as the only page shown in the dialog
     * opened from the "Configure database connections" link.
     */
    private static final String PAGE_ID = "com.daltelin.pdt.text.preferences.DatabaseConnections";
    private DatabaseConnectionViewer viewer;
    private Table table;
    private Button btnShowSelected;
    private Button btnShowAll;
    private Text txtDescription;
    private ViewerFilter filter;
    /**
     * Mode captured the last time the page became visible; getProjectConnections and
     * getSharedAVMConnections use it to decide whether the live table or the saved snapshot holds
     * the current selection.
     */
    private boolean useSharedAVM = false;
    /**
     * Stays null until the per-project mode has been displayed or saved; the getters treat null as
     * "nothing to report" and return null.
     */
    private DBConnectionProjectModel projectConnections = null;
    private DBConnectionProjectModel sharedAVMConnections = null;
    /**
     * Connections that were checked when each mode was first displayed; assignmentChanged compares
     * the final selection against these.
     */
    private List<DatabaseConnectionReference> originalAssignedListProject = new ArrayList<DatabaseConnectionReference>();
    private List<DatabaseConnectionReference> originalAssignedListSharedAVM = new ArrayList<DatabaseConnectionReference>();
    /**
     * Snapshots of the checked table items taken by saveConnections, used to restore check marks
     * when a mode is shown again.
     */
    private List<DatabaseConnectionReference> checkedProjectConnections = new ArrayList<DatabaseConnectionReference>();
    private List<DatabaseConnectionReference> checkedSharedAVMConnections = new ArrayList<DatabaseConnectionReference>();
    private NewOEProjectCreationData newProjectData;
    /**
     * projectName and location come from the caller and decide the project path in
     * getDBConnectionModel.
     */
    private String projectName = null;
    private IPath location = null;

    protected ProjectDBConnectionWizardPage(NewOEProjectCreationData newProjectData, String pageName) {
        super(pageName);

        this.newProjectData = newProjectData;
        
        setTitle(Messages.OENewProjectWizardDBConnectionPage_title);
        setDescription(Messages.OENewProjectWizardDBConnectionPage_description);
        setImageDescriptor(SharedImages.getImageDescriptor("icons/connection_wiz.png")); //$NON-NLS-1$
    }
    
    /**
     * Returns the shared AVM description while the creation data asks for the workspace AVM, and
     * the per-project description otherwise, so the text follows the mode each time it is read.
     */
    @Override
    public String getDescription()
    {
    	if (newProjectData.useWorkspaceAVM())
    		return Messages.OENewProjectWizardDBConnectionPage_sharedavm_description;
		return  Messages.OENewProjectWizardDBConnectionPage_description;
    }

    /**
     * Builds the link, the Show Selected / Show All radios, the checkable connection table, the
     * read-only connection-string box and the Select All / Deselect All buttons. It then loads the
     * initial model, records the originally checked project connections, picks the radio and
     * filter to match, and restores the saved column order.
     */
    @Override
    public void createControl(Composite parent) {

        final Composite dbComposite = new Composite(parent, SWT.NONE);
        setControl(dbComposite);

        PlatformUI.getWorkbench().getHelpSystem().setHelp(dbComposite, 
                                                          "com.daltelin.pdt.project.OEWizardNewProjectDBConnectionPage");        
        GridLayout dbConnectionLayout = new GridLayout();
        dbConnectionLayout.numColumns = 2;
        dbConnectionLayout.marginHeight = 10;
        dbConnectionLayout.horizontalSpacing = 10;

        dbComposite.setLayout(dbConnectionLayout);
        dbComposite.setLayoutData(new GridData(SWT.BEGINNING));

        Link link = new Link(dbComposite, SWT.NONE);
        link.setFont(dbComposite.getFont());
        link.setText("<A>Configure database connections</A>"); //$NON-NLS-1$

        GridData data = new GridData(SWT.TOP);
        data.horizontalSpan = 2;
        link.setLayoutData(data);
        link.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            // Opens the preference page so connections can be added or edited, then reloads the
            // model so the table shows the changes while keeping the current ticks.
            public void widgetSelected(SelectionEvent e) {

                PreferencesUtil.createPreferenceDialogOn(getShell(), PAGE_ID, new String[] { PAGE_ID },
                        null).open();
                // The page may have been disposed while the modal dialog was open; refreshing then
                // would touch disposed widgets.
                if (!getControl().isDisposed()) {
                    refreshModel();
                }
            }
        });
        
        Composite dbRadio = new Composite(dbComposite, SWT.NONE);

        GridLayout dbRadioLayout = new GridLayout();
        dbRadioLayout.marginHeight = 0;
        dbRadioLayout.numColumns = 2;
        dbRadio.setLayout(dbRadioLayout);
        
        data = new GridData(SWT.BEGINNING);
        data.verticalIndent = 10;
        dbRadio.setLayoutData(data);

        btnShowSelected = new Button(dbRadio, SWT.RADIO);
        
        btnShowSelected.setText(Messages.DatabaseConnection_ShowSelected);
        GridData gd = new GridData(SWT.BEGINNING);
        btnShowSelected.setLayoutData(gd);
        
        btnShowSelected.setSelection(true);
        // Both radios call filterItems, which reads btnShowSelected to decide whether the
        // checked-only filter applies.
        btnShowSelected.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                filterItems();               
            }        	
        });

        btnShowAll = new Button(dbRadio, SWT.RADIO);
        btnShowAll.setText(Messages.DatabaseConnection_ShowAll);
        gd = new GridData(SWT.BEGINNING);
        btnShowAll.setLayoutData(gd);
        
        
        btnShowAll.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                filterItems();                
            }
        });

        
        // SWT.CHECK gives each row a check box; the viewer itself decides how its columns are
        // built.
        viewer = new DatabaseConnectionViewer(dbComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK, true);
        table = viewer.getTable();
        gd = new GridData(GridData.FILL_BOTH);
        gd.widthHint = 400;
        gd.horizontalSpan = 2;
        table.setLayoutData(gd);
        // Selecting a row shows that connection's string in the description box below the table.
        table.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				refreshConnectionString();				
			}

			public void widgetDefaultSelected(SelectionEvent e) {				
			}
        	
        });
        // Saves the current visual column order when the table is disposed, for example order [0,
        // 2, 1] is stored as "0,2,1"; createControl reads it back the next time the page is built.
        table.addDisposeListener(new DisposeListener() {

            public void widgetDisposed(DisposeEvent e) {
                IPreferenceStore prefs = SQLExplorerPlugin.getDefault().getPreferenceStore();
                int[] tableOrder = table.getColumnOrder();
                StringBuffer columnList = new StringBuffer();
                for (int i = 0; i < tableOrder.length; i++) {
                    int j = tableOrder[i];
                    // A comma is added only before the second and later indices, so the result has
                    // no leading comma.
                    columnList.append(columnList.length() > 0 ? "," : ""); //$NON-NLS-1$ //$NON-NLS-2$
                    columnList.append(j);
                }
                prefs.setValue(DB_CONNECTION_PROPERTY_COLUMNS, columnList.toString());
            }
        });

        // A double-click toggles the first selected row's check mark and copies the new state into
        // the row's DatabaseConnectionReference, so later model reads see it.
        table.addMouseListener(new MouseListener() {

            public void mouseDoubleClick(MouseEvent e) {
                TableItem[] items = table.getSelection();
                if (items != null && items.length > 0) {
                    TableItem item = items[0];
                    if (item != null) {
                        item.setChecked(!item.getChecked());
                        if (item.getData() instanceof DatabaseConnectionReference) {
                            DatabaseConnectionReference profile =
                                    (DatabaseConnectionReference) item.getData();
                            profile.setChecked(item.getChecked());
                        }
                    }
                }
            }

            public void mouseDown(MouseEvent e) {
            }

            public void mouseUp(MouseEvent e) {
            }
        });
        Label connectionString = new Label(dbComposite, SWT.NONE);
        connectionString.setText(Messages.DatabaseConnection_ConnectionString);
        gd = new GridData(SWT.BEGINNING);
        gd.horizontalSpan = 2;
        connectionString.setLayoutData(gd);

        this.txtDescription = new Text(dbComposite, SWT.LEFT | SWT.WRAP | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.READ_ONLY);
        gd = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        gd.verticalAlignment = SWT.TOP;        
        gd.heightHint = 50;
        gd.horizontalSpan = 2;
        gd.verticalIndent = -3;
        txtDescription.setLayoutData(gd);
        // Tab would otherwise insert a tab character in this multi-line field; setting doit lets
        // Tab move focus to the next control instead.
        txtDescription.addTraverseListener(new TraverseListener() {

            public void keyTraversed(TraverseEvent e) {
                if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
                    e.doit = true;
                }
            }
        });

        Composite btnComposite = new Composite(dbComposite, SWT.NONE);

        GridLayout btnLayout = new GridLayout();
        btnLayout.marginHeight = 0;
        btnLayout.marginWidth = 0;
        btnLayout.numColumns = 3;
        btnLayout.horizontalSpacing = 10;
        btnComposite.setLayout(btnLayout);
        gd = new GridData(SWT.BEGINNING);
        btnComposite.setLayoutData(gd);

        Button btnSelectAll = new Button(btnComposite, SWT.NULL);
        btnSelectAll.setText(Messages.DatabaseConnection_SelectAll);
        setButtonLayoutData(btnSelectAll);
        btnSelectAll.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // Select All and Deselect All act on every item currently in the table, which
                // under Show Selected means only the rows that pass the filter.
                setCheckedItems(true);
            }
        });
        Button btnDeselectAll = new Button(btnComposite, SWT.NULL);
        btnDeselectAll.setText(Messages.DatabaseConnection_DeselectAll);
        setButtonLayoutData(btnDeselectAll);
        btnDeselectAll.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            	
            }

            public void widgetSelected(SelectionEvent e) {
                setCheckedItems(false);
            }
        });

        // Setting the input here uses projectName and location as they are at this moment;
        // setVisible later swaps in the model for the active mode.
        viewer.setContentProvider(new DBConnectionProjectContentProvider());
        viewer.setLabelProvider(new DBConnectionProjectLabelProvider());
        viewer.setInput(getDBConnectionModel());

        // Filter used by Show Selected: it keeps only references whose checked flag is set and
        // drops any element of another type.
        filter = new ViewerFilter() {

            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                if (element instanceof DatabaseConnectionReference) {
                    DatabaseConnectionReference entry = (DatabaseConnectionReference) element;
                    return entry.isChecked();
                }
                return false;
            }
        };

        // Copies each reference's checked flag onto its table item and records the checked ones as
        // the project's original assignment; the radio choice below depends on whether any was
        // found.
        boolean isAtLeastOneConnection = false;
        
        for (int i = 0; i < table.getItemCount(); i++) {

            DatabaseConnectionReference dcp = (DatabaseConnectionReference) viewer.getElementAt(i);
            if (dcp.isChecked()) {
            	table.getItem(i).setChecked(true);
            	isAtLeastOneConnection = true;
            	originalAssignedListProject.add(dcp);
            } else {
            	table.getItem(i).setChecked(false);
            }
        }
        
        // If there are any checked connections then select Show selected radio button otherwise select Show All radio button
        if (isAtLeastOneConnection) {
            btnShowSelected.setSelection(true);
            btnShowAll.setSelection(false);
        }
        else {
            btnShowSelected.setSelection(false);
            btnShowAll.setSelection(true);
        }

        // Applies or removes the checked-only filter to match the radio just chosen.
        filterItems();

        // Packs each column to its content, then narrows column 0 to COL_WIDTH; only columns after
        // the first can be dragged to a new position.
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumn(i).pack();
            if (i == 0) {
                table.getColumn(i).setWidth(COL_WIDTH);
            }
            if (i > 0) {
                table.getColumn(i).setMoveable(true);
            }
        }



        // Restores the column order saved by the dispose listener; if any entry fails to parse as
        // an integer, the saved order is ignored and the default order stays.
        IPreferenceStore prefs = SQLExplorerPlugin.getDefault().getPreferenceStore();
        String tableOrder = prefs.getString(DB_CONNECTION_PROPERTY_COLUMNS);
        if (tableOrder != null) {
            String[] tableOrderArray = tableOrder.split(",");
            int[] arr = new int[tableOrderArray.length];
            boolean arrayOK = true;
            try {
                for (int i = 0; i < tableOrderArray.length; i++) {
                    arr[i] = Integer.parseInt(tableOrderArray[i]);
                }
            } catch (NumberFormatException excp) {
                arrayOK = false;
            }
            if (arrayOK)
                table.setColumnOrder(arr);
        }
        
    }	
    
    /**
     * In shared AVM mode returns a model built with no path; otherwise uses the workspace path
     * plus projectName when the chosen location is the workspace root, and the chosen location
     * itself when it is elsewhere.
     */
    private DBConnectionProjectModel getDBConnectionModel() {
    	if (useSharedAVM)
    		return new DBConnectionProjectModel();
    	
    	final IPath workspacePath = Platform.getLocation();
    	IPath projectPath;
    	// For example, with the workspace at /ws and location /ws, project "demo" resolves to
    	// /ws/demo; with location /other/demo the path is /other/demo.
    	if (workspacePath.equals(location))
    		projectPath = workspacePath.append(projectName);
    	else
    		projectPath = location;
    	
    	return new DBConnectionProjectModel(projectPath);
    }
    
    /**
     * Opens the edit wizard for the first selected element and, when the user confirms, rewrites
     * the connection file with the edited profile and reloads the table. It does nothing if no row
     * is selected.
     */
    protected void launchEditWizard(final Composite dbComposite) {
    	DatabaseConnectionProfile dbcp =
                (DatabaseConnectionProfile) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
        if (dbcp == null) {
            return;
        }
        DBConnectionWizard dbConnectionWizard;
        dbConnectionWizard = new DBConnectionWizard(dbcp, "Edit");
        WizardDialog dlg = new WizardDialog(dbComposite.getShell(), dbConnectionWizard);
        int rc = dlg.open();
        // The new list holds every stored profile except the one whose identifier matches the
        // edited profile ignoring case, and then the edited profile is added at the end, so the
        // edited entry replaces its old copy.
        if (rc == WizardDialog.OK) {
        	List<DatabaseConnectionProfile> profileList = new ArrayList<DatabaseConnectionProfile>();
            DatabaseConnectionProfile[] dbConnectionProfiles =
                    OEProjectPlugin.getDefault().getDatabaseConnectionManager().getDatabaseConnectionProfiles();
            if (dbConnectionProfiles != null) {
                for (int i = 0; i < dbConnectionProfiles.length; i++) {
                	DatabaseConnectionProfile profile = dbConnectionProfiles[i];
                    if (!profile.getIdentifier().equalsIgnoreCase(dbcp.getIdentifier())) {
                        profileList.add(profile);
                    }
                }
                // A pending SQL alias on the profile is registered with the SQLExplorer alias
                // model; a duplicate is logged and does not stop the profile from taking the
                // alias's identifier.
                ISQLAlias aliasToBeAdded = dbcp.getSqlAliasObject();
                if (aliasToBeAdded != null) {
                    try {
                        AliasModel aliasModel = SQLExplorerPlugin.getDefault().getAliasModel();
                        aliasModel.addAlias(aliasToBeAdded);
                    } catch (DuplicateObjectException excp1) {
                        SQLExplorerPlugin.error("Duplicate Exception", excp1);
                    }
                    // Only the alias identifier is kept on the profile and the alias object is
                    // cleared, so the profile refers to the alias by id from then on.
                    dbcp.setSqlIdentifier(aliasToBeAdded.getIdentifier().toString());
                    dbcp.setSqlAliasObject(null);
                }
                profileList.add(dbcp);
            }
            // The file is written before refreshModel so that the rebuilt model reads the updated
            // profiles.
            OEProjectPlugin.getDefault().getDatabaseConnectionManager().writeDatabaseConnectionFile(profileList);
            refreshModel();
        }

    }
	
    /**
     * Sets every table item's check mark and the matching reference's flag to the same value,
     * keeping the item and the model in step by index.
     */
    protected void setCheckedItems(boolean checked) {
    	
        TableItem[] items = table.getItems();
        for (int i = 0; i < items.length; i++) {
            items[i].setChecked(checked);
            Object obj = viewer.getElementAt(i);
            if (obj instanceof DatabaseConnectionReference) {
            	DatabaseConnectionReference dbcp = (DatabaseConnectionReference) obj;
                dbcp.setChecked(checked);
            }
        }
        
    }

    /**
     * Shows the connection string of the first selected reference; with no selection the text box
     * keeps its previous contents.
     */
    protected void refreshConnectionString() {    	
        DatabaseConnectionReference dbcp =
                (DatabaseConnectionReference) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
        if (dbcp != null) {
            this.txtDescription.setText(dbcp.getConnectionProfile().getConnectionStringUI());
        }
    }

    /**
     * Switching the filter makes the viewer rebuild its items, so the check marks are stored
     * before the change and put back afterwards by the viewer's own
     * storeCheckedItems/setCheckedItems pair.
     */
    protected void filterItems() {
        // remember which ones where previously checked
        viewer.storeCheckedItems();

        if (btnShowSelected.getSelection())
            viewer.addFilter(filter);
        else
            viewer.removeFilter(filter);
        
        ((IStructuredSelection) viewer.getSelection()).getFirstElement();
        viewer.setCheckedItems();
    }
    
    /**
     * Rebuilds the model from disk while keeping the user's ticks. It collects the currently
     * checked references, creates a fresh model, marks each new reference checked when an equal
     * one was checked before, then installs it and saves it as the active mode's model.
     */
    protected void refreshModel() {
    	List<DatabaseConnectionReference> selectedList = new ArrayList<DatabaseConnectionReference>();
    	
    	for (int i = 0; i < table.getItemCount(); i++) {
    		DatabaseConnectionReference dcp = (DatabaseConnectionReference) viewer.getElementAt(i);
            if (dcp.isChecked()) {
                selectedList.add(dcp);
            }
        }
    	
    	DBConnectionProjectModel connectionModel = getDBConnectionModel();
    	for (DatabaseConnectionReference ref : connectionModel.getElements()) {
    		// The match relies on DatabaseConnectionReference equality, because the new model
    		// holds new objects; for example a ticked connection still present after editing stays
    		// ticked, while one removed in the preferences simply disappears.
    		boolean wasChecked = selectedList.contains(ref);
    		ref.setChecked(wasChecked);
    	}
    	
    	viewer.setInput(connectionModel);
    	saveConnections();
    	viewer.refresh();
    	refreshConnectionString();        
    }
    
    /**
     * Must be set before the page is shown so getDBConnectionModel can build the project path.
     */
    public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
    
    public void setLocation(IPath location) {
        this.location = location;
	}
    
    /**
     * On showing, records the mode and displays that mode's model; on hiding, saves the table
     * state for the mode that was active. The page is shown only after the model is in place, then
     * takes focus.
     */
    @Override
    public void setVisible(boolean visible)
    {
    	if (visible)
    	{
            useSharedAVM = newProjectData.useWorkspaceAVM();
    		if (newProjectData.useWorkspaceAVM())
    			displaySharedAVMConfiguration();
    		else
    			displayProjectConfiguration();
    	}
    	else
   			saveConnections();
    	
    	super.setVisible(visible);
    	getControl().forceFocus();
    }
    
    /**
     * Stores the viewer's current model and a snapshot of checked rows into the fields for
     * whichever mode the creation data currently selects.
     */
    private void saveConnections()
    {
        if (newProjectData.useWorkspaceAVM()) {
            sharedAVMConnections = (DBConnectionProjectModel) viewer.getInput();
            saveCheckedItems(checkedSharedAVMConnections);
        }
        else
        {
            projectConnections = (DBConnectionProjectModel) viewer.getInput();
            saveCheckedItems(checkedProjectConnections);        	
        }
    }
    
	/**
	 * Replaces the list's contents with the data of every table item whose check box is ticked;
	 * rows hidden by the filter are not included.
	 */
	private void saveCheckedItems(List<DatabaseConnectionReference> checkedList) {
		
		checkedList.clear();
		
		TableItem[] items = table.getItems();
        for (int i = 0; i < items.length; i++) 
        	if (items[i].getChecked())
        		checkedList.add((DatabaseConnectionReference) items[i].getData());
	}

    
	/**
	 * Sets each model element's checked flag from membership in the saved list, so an element is
	 * checked only if an equal reference was saved.
	 */
	private void setCheckedItems(List<DatabaseConnectionReference> checkedList, DBConnectionProjectModel model) {
		for (DatabaseConnectionReference object : model.getElements()) {
			final DatabaseConnectionReference profile = object;
			if (checkedList.contains(profile))
				profile.setChecked(true);
			else
				profile.setChecked(false);
		}
	}
    
   /**
    * The first visit builds the project model and records its initially checked connections as the
    * original assignment; later visits restore the saved ticks onto the existing model without
    * touching that original list.
    */
   private void displayProjectConfiguration()
   {
	   if (projectConnections == null)
	   {
		   projectConnections = getDBConnectionModel();
		   viewer.setInput(projectConnections);
		   updateCheckedState(true, originalAssignedListProject);
	   }
	   else
	   {
		   setCheckedItems(checkedProjectConnections, projectConnections);
		   viewer.setInput(projectConnections);
		   updateCheckedState(false, null);
	   }
   }

   /**
    * Same two-step pattern as the project mode: build and record the original assignment the first
    * time, restore saved ticks on later visits.
    */
   private void displaySharedAVMConfiguration() 
   {
      if (sharedAVMConnections == null)
	  {
    	  sharedAVMConnections = getDBConnectionModel();
		  viewer.setInput(sharedAVMConnections);        			 
		  updateCheckedState(true, originalAssignedListSharedAVM);
	  }
	  else
	  {
		  setCheckedItems(checkedSharedAVMConnections, sharedAVMConnections);
		  viewer.setInput(sharedAVMConnections);    
		  updateCheckedState(false, null);
	  }
   }
   
   
   /**
    * Collects checked references from the table's current elements, skipping duplicates; under
    * Show Selected only filtered-in rows are read.
    */
   private List<DatabaseConnectionReference> getCheckedProfilesFromViewer()
   {
	   List<DatabaseConnectionReference> list = new ArrayList<DatabaseConnectionReference>();
	   for (int i = 0; i < table.getItemCount(); i++) 
	   {
		   final DatabaseConnectionReference dcp = (DatabaseConnectionReference) viewer.getElementAt(i);
           if (dcp.isChecked() && !list.contains(dcp))
        	   list.add(dcp);
       }
	   return list;
   }
   
   
   /**
    * Collects the model's elements that appear in the saved checked list, in model order and
    * without duplicates.
    */
   private List<DatabaseConnectionReference> getCheckedProfiles(final DBConnectionProjectModel model, final List<DatabaseConnectionReference> checkedList)
   {
	   List<DatabaseConnectionReference> list = new ArrayList<DatabaseConnectionReference>();
	   
	   for (DatabaseConnectionReference object : model.getElements()) 
	   {
			final DatabaseConnectionReference profile = object;
			if (checkedList.contains(profile) && !list.contains(profile))
				list.add(profile);
	    }
	   return list;
   }
   
	/**
	 * Copies each reference's checked flag onto its table item. When createOriginalList is true
	 * the given list is cleared and refilled with the checked references; when false the list is
	 * not touched and may be null.
	 */
	private void updateCheckedState(final boolean createOriginalList, final List<DatabaseConnectionReference> list) {
		if (createOriginalList)
			list.clear();
		for (int i = 0; i < table.getItemCount(); i++) {
			DatabaseConnectionReference dcp = (DatabaseConnectionReference) viewer.getElementAt(i);
			if (dcp.isChecked()) {
				table.getItem(i).setChecked(true);
				if (createOriginalList)
					list.add(dcp);
			} else {
				table.getItem(i).setChecked(false);
			}
		}
	}

   /**
    * Returns the shared AVM profiles to assign, or null when that mode was never displayed or its
    * checked set equals the original one. While the mode is active the live table is read;
    * otherwise the saved snapshot is used.
    */
   public List<DatabaseConnectionProfile> getSharedAVMConnections()
   {
   	if (sharedAVMConnections == null)
   		return null;
   	
   	final List<DatabaseConnectionReference> list;
   	if (useSharedAVM)
   		list = getCheckedProfilesFromViewer();
   	else
   		list = getCheckedProfiles(sharedAVMConnections, checkedSharedAVMConnections);   	
   		
   	// Returning null when nothing changed lets the caller tell "leave as is" apart from a new
   	// list; an empty list means every originally checked connection was unticked.
   	if (assignmentChanged(originalAssignedListSharedAVM, list)) {
   		final List<DatabaseConnectionProfile> profileList = new ArrayList<DatabaseConnectionProfile>();
   		for (DatabaseConnectionReference profileReference : list)
   			profileList.add(profileReference.getConnectionProfile());
	 	return profileList;    		
	}
   	
   	return null;
   }
   
   /**
    * Mirror of getSharedAVMConnections for the per-project model: null when that mode was never
    * displayed or nothing changed, otherwise the checked profiles.
    */
   public List<DatabaseConnectionProfile> getProjectConnections()
   {
   	if (projectConnections == null)
   		return null;
   	
   	final List<DatabaseConnectionReference> list;   	
   	if (!useSharedAVM)	  
   		list = getCheckedProfilesFromViewer();
    else
   		list = getCheckedProfiles(projectConnections, checkedProjectConnections);   		
   	
   	if (assignmentChanged(originalAssignedListProject, list)) {
   		final List<DatabaseConnectionProfile> profileList = new ArrayList<DatabaseConnectionProfile>();
   		for (DatabaseConnectionReference profileReference : list)
   			profileList.add(profileReference.getConnectionProfile());
	 	return profileList;    		
	}
   	
   	return null;
   }
   
   /**
    * Compares the two lists as sets through equals: the sizes must match and each element must be
    * found in the other list. For example [A, B] against [B, A] is unchanged, while [A] against
    * [A, B] differs on size.
    */
   private boolean assignmentChanged(List<DatabaseConnectionReference> originalAssignedList, List<DatabaseConnectionReference> newAssignmentList)
   {
	   // Equal sizes alone do not prove equal content, so both containment checks below are still
	   // needed: [A, B] against [A, C] fails only the second loop.
	   if (newAssignmentList.size() != originalAssignedList.size())
		   return true;
	   
	   for (DatabaseConnectionReference dbcp : newAssignmentList)
		   if (!originalAssignedList.contains(dbcp))
			   return true;
	   
	   for (DatabaseConnectionReference dbcp : originalAssignedList)
		   if (!newAssignmentList.contains(dbcp))
			   return true;
	   
	   return false;
   }
}
