/*
 * Builds a wizard page where the user ticks which database connections to assign, either to the
 * new project or to a workspace shared AVM, depending on a boolean in the shared IDataModel. The
 * page keeps a separate connection model and saved checked list for each mode. setVisible swaps
 * the viewer input between them and restores the checks, and saveConnections copies the table's
 * checked rows back into the current mode's list. The assignments recorded when a model is first
 * loaded let getProjectConnections and getSharedAVMConnections return a profile list only when the
 * assignment changed, and null otherwise. transferDataToConfig stores that result for
 * getConnectionProfiles, and it also runs when the table is disposed.
 */
package com.daltelin.pdt.project.facet.openedge;

import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.SharedImages;
import com.daltelin.pdt.project.connection.DBConnectionProjectContentProvider;
import com.daltelin.pdt.project.connection.DBConnectionProjectModel;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.connection.DatabaseConnectionReference;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.daltelin.pdt.project.properties.DBConnectionProjectLabelProvider;
import com.daltelin.pdt.project.properties.DatabaseConnectionViewer;
import com.daltelin.pdt.project.wizards.DBConnectionWizard;
import com.daltelin.pdt.project.wizards.Messages;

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
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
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
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;

/**
 * Suppresses Eclipse discouraged-access warnings for the restricted platform and SQL Explorer APIs
 * used below.
 */
@SuppressWarnings("restriction")
public class ProjectDBConnectionWizardPage extends WizardPage implements IOEProjectWizardPage {

    /**
     * Width in pixels forced onto the first column after packing; in an SWT.CHECK table the check
     * box is drawn in that column.
     */
    private static final int COL_WIDTH = 20;
    // the preference name for the database connection property columns
    private static final String DB_CONNECTION_PROPERTY_COLUMNS = "dbconnectionpropertycolumns"; //$NON-NLS-1$

    /**
     * Preference page opened by the link, passed both as the page to select and as the only entry
     * in the dialog's display filter, so the dialog lists just that page.
     */
    private static final String PAGE_ID = "com.daltelin.pdt.text.preferences.DatabaseConnections"; //$NON-NLS-1$

    private DatabaseConnectionViewer viewer;
    private Table table;
    private Button btnShowSelected;
    private Button btnShowAll;
    private Text txtDescription;
    private ViewerFilter filter;
    /**
     * Mode the page last displayed, copied from the data model in setVisible. getDBConnectionModel
     * and the two public getters read this field, while saveConnections and getDescription query
     * the data model directly.
     */
    private boolean useSharedAVM = false;

    /**
     * Per-mode models, each null until that mode has been displayed; the matching public getter
     * returns null while its model is null.
     */
    private DBConnectionProjectModel projectConnections = null;
    private DBConnectionProjectModel sharedAVMConnections = null;

    /**
     * Baselines for assignmentChanged, filled with the rows that were checked when each model was
     * first loaded.
     */
    private List<DatabaseConnectionReference> originalAssignedListProject = new ArrayList<>();
    private List<DatabaseConnectionReference> originalAssignedListSharedAVM = new ArrayList<>();

    /**
     * Checked rows saved by saveCheckedItems for each mode, used to restore the checks when the
     * page switches back to that mode.
     */
    private List<DatabaseConnectionReference> checkedProjectConnections = new ArrayList<>();
    private List<DatabaseConnectionReference> checkedSharedAVMConnections = new ArrayList<>();

    /**
     * Result of transferDataToConfig, which is null when the assignment did not change.
     */
    private List<DatabaseConnectionProfile> connectionProfies = new ArrayList<>();
    private IDataModel model;

    /**
     * The no-arg constructor runs first to set the title and image, then the page registers itself
     * in the data model so other wizard code can find it.
     */
    public ProjectDBConnectionWizardPage(IDataModel dataModel) {
        this();
        model = dataModel;
        model.setProperty("IOECommonDataModelProperties.DB_CONNECTIONS_PAGE", this); //$NON-NLS-1$
    }
    
    /**
     * The page name begins with "openedge", which is the prefix getNextPage looks for when this
     * page is hosted in another wizard.
     */
    public ProjectDBConnectionWizardPage() {
        super("openedge.dbconnection.content.page");
        setTitle(Messages.OENewProjectWizardDBConnectionPage_title);
        setDescription(Messages.OENewProjectWizardDBConnectionPage_description);
        setImageDescriptor(SharedImages.getImageDescriptor("icons/connection_wiz.png")); //$NON-NLS-1$
    }
    
    /**
     * Reads the USE_WORKSPACE_AVM property on every call, so the description follows the current
     * mode even before setVisible has run.
     */
    @Override
    public String getDescription() {
        if (useWorkspaceAVM()) {
            return Messages.OENewProjectWizardDBConnectionPage_sharedavm_description;
        }
        
        return Messages.OENewProjectWizardDBConnectionPage_description;
    }
    
    /**
     * Builds the controls and wires their listeners, then loads the model and copies each
     * reference's checked flag onto its table row. It records the original project assignment,
     * picks the filter radio, and restores the saved column order.
     */
    public void createControl(Composite parent) {
        Composite dbComposite = new Composite(parent, SWT.NONE);
        setControl(dbComposite);

        PlatformUI.getWorkbench().getHelpSystem().setHelp(dbComposite, "com.daltelin.pdt.project.OEWizardNewProjectDBConnectionPage");
        
        GridLayout dbConnectionLayout = new GridLayout();
        dbConnectionLayout.numColumns = 2;
        dbConnectionLayout.marginHeight = 10;
        dbConnectionLayout.horizontalSpacing = 10;
        dbComposite.setLayout(dbConnectionLayout);
        dbComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

        Link link = new Link(dbComposite, SWT.NONE);
        link.setFont(dbComposite.getFont());
        link.setText("<A>Configure database connections</A>"); //$NON-NLS-1$
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END);
        data.horizontalSpan = 2;
        link.setLayoutData(data);
        link.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                // open blocks until the preference dialog closes, so refreshModel runs only after
                // the user has finished adding or editing connections.
                PreferencesUtil.createPreferenceDialogOn(getShell(), PAGE_ID,
                        new String[] { PAGE_ID }, null)
                        .open();
                // ensure that the wizard has not already be disposed of before
                // trying to
                // refresh it.
                if (!getControl().isDisposed()) {
                    refreshModel();
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        // Nested two-column composite so the two filter radios sit side by side in one cell of the
        // outer grid.
        Composite dbRadio = new Composite(dbComposite, SWT.NONE);
        GridLayout dbRadioLayout = new GridLayout();
        dbRadioLayout.marginHeight = 0;
        dbRadioLayout.numColumns = 2;
        dbRadio.setLayout(dbRadioLayout);
        data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        data.verticalIndent = 10;
        dbRadio.setLayoutData(data);
        btnShowSelected = new Button(dbRadio, SWT.RADIO);
        btnShowSelected.setText(Messages.DatabaseConnection_ShowSelected);
        GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        btnShowSelected.setLayoutData(gd);
        btnShowSelected.setSelection(true);
        btnShowSelected.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
                filterItems();
            }

            public void widgetSelected(SelectionEvent e) {

            }
        });

        btnShowAll = new Button(dbRadio, SWT.RADIO);
        btnShowAll.setText(Messages.DatabaseConnection_ShowAll);
        gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        btnShowAll.setLayoutData(gd);
        // SWT fires a selection event on a radio both when it becomes selected and when it loses
        // selection, so this one handler runs for either choice; filterItems reads btnShowSelected
        // to decide.
        btnShowAll.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                filterItems();
            }
        });

        // Check-style viewer with full-row selection; table is kept for direct access to the rows
        // and their check marks.
        viewer = new DatabaseConnectionViewer(dbComposite, SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER, true);
        table = viewer.getTable();

        gd = new GridData(GridData.FILL_BOTH);
        gd.widthHint = 400;
        gd.horizontalSpan = 2;
        table.setLayoutData(gd);
        // Selecting a row shows its connection string in the read-only text below.
        table.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                refreshConnectionString();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        // Runs when the page's controls are torn down, while the table can still be read. It
        // stores the column order as a comma list, for example order {0,2,1} becomes "0,2,1", then
        // computes the final connection result.
        table.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                IPreferenceStore prefs = SQLExplorerPlugin.getDefault().getPreferenceStore();
                int[] tableOrder = table.getColumnOrder();
                StringBuffer columnList = new StringBuffer();
                for (int i = 0; i < tableOrder.length; i++) {
                    int j = tableOrder[i];
                    columnList.append(columnList.length() > 0 ? "," : ""); //$NON-NLS-1$ //$NON-NLS-2$
                    columnList.append(j);
                }
                prefs.setValue(DB_CONNECTION_PROPERTY_COLUMNS, columnList.toString());
                transferDataToConfig();
            }
        });

        // Double-click toggles the check of the first selected row and copies it onto the
        // reference, whose flag the filter and getCheckedProfilesFromViewer read.
        table.addMouseListener(new MouseListener() {
            public void mouseDoubleClick(MouseEvent e) {
                TableItem[] items = table.getSelection();
                if (items != null && items.length > 0) {
                    TableItem item = items[0];
                    if (item != null) {
                        item.setChecked(!item.getChecked());
                        if (item.getData() instanceof DatabaseConnectionReference) {
                            DatabaseConnectionReference profile = (DatabaseConnectionReference)item.getData();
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
        gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 2;
        connectionString.setLayoutData(gd);

        txtDescription = new Text(dbComposite, SWT.LEFT | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        gd = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        gd.verticalAlignment = SWT.TOP;
        gd.heightHint = 50;
        gd.horizontalSpan = 2;
        gd.verticalIndent = -3;
        txtDescription.setLayoutData(gd);
        // A multi-line Text otherwise keeps Tab as input; only forward traversal is let through,
        // and Shift+Tab handling is left unchanged.
        txtDescription.addTraverseListener(new TraverseListener() {
            public void keyTraversed(TraverseEvent e) {
                // let them tab out of the text
                if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
                    e.doit = true;
                }
            }
        });

        // Button row laid out with three columns and no margins so it lines up with the table's
        // left edge.
        Composite btnComposite = new Composite(dbComposite, SWT.NONE);
        GridLayout btnLayout = new GridLayout();
        btnLayout.marginHeight = 0;
        btnLayout.marginWidth = 0;
        btnLayout.numColumns = 3;
        btnLayout.horizontalSpacing = 10;
        btnComposite.setLayout(btnLayout);
        gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        btnComposite.setLayoutData(gd);

        Button btnSelectAll = new Button(btnComposite, SWT.NONE);
        btnSelectAll.setText(Messages.DatabaseConnection_SelectAll);
        setButtonLayoutData(btnSelectAll);
        // Checks every row currently in the table, together with its reference; rows hidden by the
        // filter are not in the table and keep their state.
        btnSelectAll.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                setCheckedItems(true);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        Button btnDeselectAll = new Button(btnComposite, SWT.NONE);
        btnDeselectAll.setText(Messages.DatabaseConnection_DeselectAll);
        setButtonLayoutData(btnDeselectAll);
        btnDeselectAll.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                setCheckedItems(false);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        // useSharedAVM is still false unless setVisible ran earlier, so this first input is
        // normally the project model.
        viewer.setContentProvider(new DBConnectionProjectContentProvider());
        viewer.setLabelProvider(new DBConnectionProjectLabelProvider());        
        viewer.setInput(getDBConnectionModel());
        
        // Keeps only references whose flag is checked; it is active while Show Selected is chosen,
        // and any other element type is hidden.
        filter = new ViewerFilter() {
            public boolean select(Viewer viewer, Object parentElement,
                    Object element) {
                if (element instanceof DatabaseConnectionReference) {
                    DatabaseConnectionReference entry = (DatabaseConnectionReference)element;
                    return entry.isChecked();
                }
                return false;
            }
        };

        // Copies each reference's flag onto its row and records the checked ones as the project's
        // original assignment.
        boolean isAtLeastOneConnection = false;
        for (int i=0; i < table.getItemCount(); i++) {
            DatabaseConnectionReference dcp = (DatabaseConnectionReference)viewer.getElementAt(i);
            if (dcp.isChecked()) {
                table.getItem(i).setChecked(true);
                isAtLeastOneConnection = true;
                originalAssignedListProject.add(dcp);
            }
            else {
                table.getItem(i).setChecked(false);
            }
        }   
        
        // Show Selected is preselected only when something is checked, so a project with no
        // assignments opens on the full list instead of an empty one.
        if (isAtLeastOneConnection) {           
            btnShowSelected.setSelection(true);
            btnShowAll.setSelection(false);
        }
        else {
            btnShowSelected.setSelection(false);
            btnShowAll.setSelection(true);
        }
        filterItems();
        
        // Columns are packed to their content, then the first column is narrowed to COL_WIDTH.
        // Every column except the first is made movable, so the check column stays in front.
        for (int col = 0; col < table.getColumnCount(); col++) {
            table.getColumn(col).pack();
            if (col == 0) {
                table.getColumn(col).setWidth(COL_WIDTH);
            }
            if (col > 0)  {
                table.getColumn(col).setMoveable(true);
            } // move everything but first
        }
        // get the order of the columns from the preference store
        // and apply it to the table.
        IPreferenceStore prefs = SQLExplorerPlugin.getDefault().getPreferenceStore();
        // A stored value such as "0,2,1" becomes {0,2,1}; if any element is not an integer the
        // whole stored order is ignored and the table keeps its default order.
        String tableOrder = prefs.getString(DB_CONNECTION_PROPERTY_COLUMNS);
        if (tableOrder != null) {
            String[] tableOrderArray = tableOrder.split(","); //$NON-NLS-1$
            int[] arr = new int[tableOrderArray.length];
            boolean arrayOK = true;
            for (int index = 0; index < tableOrderArray.length; index++) {
                try {
                    arr[index] = Integer.parseInt(tableOrderArray[index]);
                } catch (NumberFormatException nfe) {
                    arrayOK = false;
                    break;
                }
            }
            if (arrayOK) {
                table.setColumnOrder(arr);                
            }
        }
    }

    /**
     * Retrieve the DBConnectionProjectModel from the workspace or project
     */
    private DBConnectionProjectModel getDBConnectionModel() {
    	// The shared AVM mode gets a model built without a path, while the project mode gets one
    	// built for the project directory.
    	if (useSharedAVM) {
    		return new DBConnectionProjectModel();    		
    	}
    	else {

    		IPath workspacePath = Platform.getLocation();
    		IFacetedProjectWorkingCopy workingCopy = OEFacetUtil.getWorkingCopy(model);

    		IPath location = workingCopy.getProjectLocation();	
    		IPath projectPath;
    		// When the chosen location is the workspace root, the project directory is the root
    		// plus the project name, for example /ws and Foo give /ws/Foo; otherwise the chosen
    		// location is itself the project directory.
    		if (workspacePath.equals(location)) {
    			projectPath = workspacePath.append(getProjectName());
    		}
    		else {
    			projectPath = location;
    		}    			
    		return new DBConnectionProjectModel(projectPath);
    	}   	
    }

    /**
     * Opens the edit wizard for the selected profile. On OK it rewrites the connection file with
     * every stored profile whose identifier differs, ignoring case, and appends the edited one, so
     * that profile ends up last in the file.
     */
    protected void launchEditWizard(Composite dbComposite) {
        DatabaseConnectionProfile dbcp = (DatabaseConnectionProfile)((IStructuredSelection)viewer.getSelection()).getFirstElement();
        if (dbcp == null)
            return;

        DBConnectionWizard dbConnectionWizard = new DBConnectionWizard(dbcp,"Edit"); //$NON-NLS-1$
        WizardDialog dlg = new WizardDialog(dbComposite.getShell(), dbConnectionWizard);
        int rc = dlg.open();
        // OK..remove and re-add
        if (rc == Window.OK) {
            List<DatabaseConnectionProfile> profileList = new ArrayList<>();
            DatabaseConnectionProfile[] dbConnectionProfiles = OEProjectPlugin.getDefault()
                    .getDatabaseConnectionManager().getDatabaseConnectionProfiles();
            if (dbConnectionProfiles != null) {
                for (int i = 0; i < dbConnectionProfiles.length; i++) {
                    DatabaseConnectionProfile profile = dbConnectionProfiles[i];
                    if (!profile.getIdentifier().equalsIgnoreCase(dbcp.getIdentifier())) {
                        profileList.add(profile);
                    }

                }
                // A pending SQL alias is registered with SQL Explorer, and its identifier is
                // recorded on the profile. A duplicate alias is only logged, and the identifier is
                // still recorded and the pending object cleared.
                ISQLAlias aliasToBeAdded = dbcp.getSqlAliasObject();
                if (aliasToBeAdded != null) {
                    try {
                        AliasModel aliasModel = SQLExplorerPlugin.getDefault().getAliasModel();
                        aliasModel.addAlias(aliasToBeAdded);
                    } catch (DuplicateObjectException excp) {
                        SQLExplorerPlugin.error("Duplicate Exception", excp); //$NON-NLS-1$
                    }

                    // Save the fact we've added the Alias ID
                    dbcp.setSqlIdentifier(aliasToBeAdded.getIdentifier().toString());
                    // Set the SQL Alias Object back to null
                    dbcp.setSqlAliasObject(null);
                }
                profileList.add(dbcp);
            }
            OEProjectPlugin.getDefault().getDatabaseConnectionManager()
                   .writeDatabaseConnectionFile(profileList);
            // the model needs to be refreshed so it gets any changes made
            // in the database connection wizard
            refreshModel();
        }
    }

    /**
     * Pairs table item i with viewer element i, which relies on the table rows and the viewer's
     * elements sharing the same order.
     */
    protected void setCheckedItems(boolean checked) {
        TableItem[] items = table.getItems();
        for (int i = 0; i < items.length; i++) {
            items[i].setChecked(checked);
            Object obj = viewer.getElementAt(i);
            if (obj instanceof DatabaseConnectionReference) {
                DatabaseConnectionReference dbcp = (DatabaseConnectionReference)obj;
                dbcp.setChecked(checked);
            }
        }
    }

    /**
     * With an empty selection the text keeps whatever it showed before.
     */
    protected void refreshConnectionString() {
        DatabaseConnectionReference dbcp = (DatabaseConnectionReference)((IStructuredSelection)viewer.getSelection()).getFirstElement();
        if (dbcp != null) {
            txtDescription.setText(dbcp.getConnectionProfile().getConnectionStringUI());
        }
    }

    /**
     * Check marks are stored before the filter changes, so the viewer's setCheckedItems can
     * restore them on whichever rows remain after refiltering.
     */
    protected void filterItems() {
        //remember what's selected before doing filtering
        viewer.storeCheckedItems();

        if (btnShowSelected.getSelection()) //turn on filter
            viewer.addFilter(filter);
        else //turn off filter
            viewer.removeFilter(filter);

        ((IStructuredSelection)viewer.getSelection()).getFirstElement();
        viewer.setCheckedItems(); //re-select
    }

    /**
     * Rebuilds the model from disk after connections were edited, keeping the user's checks. It
     * collects the checked references from the current rows and sets each new element's flag by
     * contains, so a check carries over to any new element equal to a checked old one.
     * saveConnections then makes the new model the current mode's model.
     */
    protected void refreshModel() {
        // before we replace the model, record the ones that are selected
        List<DatabaseConnectionReference> selectedList = new ArrayList<>();
        for (int i = 0; i < table.getItemCount(); i++) {
            DatabaseConnectionReference dcp = (DatabaseConnectionReference)viewer.getElementAt(i);
            if (dcp.isChecked()) {
                selectedList.add(dcp);
            }
        }

        // replace the model with a new one
        DBConnectionProjectModel connectionModel = getDBConnectionModel();
        // now set their checked state from before
        for (DatabaseConnectionReference ref : connectionModel.getElements()) {
            boolean wasChecked = selectedList.contains(ref);
            ref.setChecked(wasChecked);
        }

        viewer.setInput(connectionModel);

        saveConnections();
        viewer.refresh();
        refreshConnectionString();
    }

    /**
     * On show, the mode is reread and the matching model is displayed, and UPDATE_DB_CONNECTIONS
     * is set true. saveConnections runs on both show and hide, so the checks present when the page
     * is left are saved under that mode and restored on the next show.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            useSharedAVM = useWorkspaceAVM();
            if (useWorkspaceAVM()) {
                displaySharedAVMConfiguration();
            }
            else {
                displayProjectConfiguration();
            }
            model.setBooleanProperty("IOECommonDataModelProperties.UPDATE_DB_CONNECTIONS", true); //$NON-NLS-1$
        }
        super.setVisible(visible);
        getControl().forceFocus();
        saveConnections();
    }

    /**
     * Save the connections assigned to the shared avm or project
     */
    private void saveConnections() {
        // The mode is read from the data model here, not from useSharedAVM.
        if (useWorkspaceAVM()) {
            sharedAVMConnections = (DBConnectionProjectModel) viewer.getInput();
            saveCheckedItems(checkedSharedAVMConnections);
        }
        else {
            projectConnections = (DBConnectionProjectModel) viewer.getInput();
            saveCheckedItems(checkedProjectConnections);
        }     
    }


    /**
     * Saves the checked items from the viewer
     * 
     * @param checkedList
     */
    private void saveCheckedItems(List<DatabaseConnectionReference> checkedList) {
        checkedList.clear();

        TableItem[] items = table.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].getChecked()) {
                checkedList.add((DatabaseConnectionReference) items[i].getData());
            }
        }

    }

    /**
     * Sets the model elements to be checked based on checked list
     * 
     * @param checkedList
     */
    private void setCheckedItems(List<DatabaseConnectionReference> checkedList, DBConnectionProjectModel model) {
        for (DatabaseConnectionReference object : model.getElements()) {
            DatabaseConnectionReference profile = object;
            if (checkedList.contains(profile)) {
                profile.setChecked(true);
            }
            else{
                profile.setChecked(false);
            }
        }
    }


    /**
     * Display the project configuration
     */
    private void displayProjectConfiguration() {

        // The first show loads the model and records its checked rows as the original assignment.
        // Later shows restore the flags from the saved list before setInput so the viewer sees
        // them; the null list is never read when the first argument is false.
        if (projectConnections == null) {
            projectConnections = getDBConnectionModel();
            viewer.setInput(projectConnections);           
            updateCheckedState(true, originalAssignedListProject);

        }
        else {           
            setCheckedItems(checkedProjectConnections, projectConnections);
            viewer.setInput(projectConnections);           
            updateCheckedState(false, null);
        }
    }

    /**
     * Display Workspace Shared
     */
    private void displaySharedAVMConfiguration( ) {

        // Same as the project case, using the shared AVM model, saved list and original list.
        if (sharedAVMConnections == null) {
            sharedAVMConnections = getDBConnectionModel();
            viewer.setInput(sharedAVMConnections);        
            updateCheckedState(true, originalAssignedListSharedAVM);
        }
        else {         
            setCheckedItems(checkedSharedAVMConnections, sharedAVMConnections);
            viewer.setInput(sharedAVMConnections);           
            updateCheckedState(false, null);
        }
    }

    /**
     * Reads the live flags of the references currently shown in the table, skipping duplicates.
     */
    private List<DatabaseConnectionReference> getCheckedProfilesFromViewer() {
        List<DatabaseConnectionReference> list = new ArrayList<>();
        for (int i=0; i < table.getItemCount(); i++) {
            DatabaseConnectionReference dcp = (DatabaseConnectionReference)viewer.getElementAt(i);
            if (dcp.isChecked() && !list.contains(dcp)) {
                list.add(dcp);
            }
        }
        return list;
    }

    /**
     * Returns the model's elements that appear in the saved list, in model order and without
     * duplicates, for the mode that is not on screen.
     */
    private List<DatabaseConnectionReference> getCheckedProfiles(DBConnectionProjectModel model, List<DatabaseConnectionReference> checkedList) {

        List<DatabaseConnectionReference> list = new ArrayList<>();
        for (DatabaseConnectionReference object : model.getElements()) {
            DatabaseConnectionReference profile = object;
            if (checkedList.contains(profile) && !list.contains(profile)) {
                list.add(profile);
            }
        }

        return list;
    }

    /**
     * Copies each reference's flag onto its row and, when asked, appends the checked references to
     * the given list.
     */
    private void updateCheckedState(boolean createOriginalList, List<DatabaseConnectionReference> list) {
        for (int i=0; i < table.getItemCount(); i++) {
            DatabaseConnectionReference dcp = (DatabaseConnectionReference)viewer.getElementAt(i);
            if (dcp.isChecked()) {
                table.getItem(i).setChecked(true);
                if (createOriginalList) {
                    list.add(dcp);
                }
            }
            else {
                table.getItem(i).setChecked(false);
            }
        } 
    }


    /**
     * Uses the live viewer when the shared AVM mode is the one displayed, otherwise the saved
     * list. For example, original {A,B} and current {B,A} return null, while current {A} returns a
     * list with A's profile.
     */
    public List<DatabaseConnectionProfile> getSharedAVMConnections() {
        if (sharedAVMConnections == null) {
            return null;
        }
        List<DatabaseConnectionReference> list;
    	if (useSharedAVM) {
    		list =  getCheckedProfilesFromViewer();
    	}
    	else {
    		list =  getCheckedProfiles(sharedAVMConnections, checkedSharedAVMConnections);
    	}

    	if (assignmentChanged(originalAssignedListSharedAVM, list)) {
    		List<DatabaseConnectionProfile> profileList = new ArrayList<>();
    		for (DatabaseConnectionReference profileReference : list) {
    			profileList.add(profileReference.getConnectionProfile());
    		}
    		return profileList;            
    	}
    	return null;
    }

    /**
     * Mirror of getSharedAVMConnections for the project model: the live viewer when the project
     * mode is displayed, otherwise the saved project list, returning profiles only when they
     * differ from the original.
     */
    public List<DatabaseConnectionProfile> getProjectConnections() {	
        if (projectConnections == null) {
            return null;
        }

    	List<DatabaseConnectionReference> list;
    	if (!useSharedAVM) {
    		list =  getCheckedProfilesFromViewer();
    	}
    	else {
    		list = getCheckedProfiles(projectConnections, checkedProjectConnections);
    	}

    	if (assignmentChanged(originalAssignedListProject, list)) {
    		List<DatabaseConnectionProfile> profileList = new ArrayList<>();
    		for (DatabaseConnectionReference profileReference : list) {
    			profileList.add(profileReference.getConnectionProfile());
    		}
    		return profileList;
    	}
    	return null;
    }
    
    /**
     * Order is ignored, and both directions are checked because equal sizes alone are not enough.
     * Original [A,B] against new [A,A] passes the first loop, since every new entry is in the
     * original, but the second loop finds that B is missing and returns true.
     */
    private boolean assignmentChanged(List<DatabaseConnectionReference> originalAssignedList,
            List<DatabaseConnectionReference> newAssignmentList) {
        
        if (newAssignmentList.size() != originalAssignedList.size()) return true;
        
        for (DatabaseConnectionReference dbcp : newAssignmentList) {
            // see if what is now assigned is also in the original list
            if (!originalAssignedList.contains(dbcp)) return true;
        }
        
        // at this point they have the same size, so we just need to ensure that
        // what was originaly assigned isn't different than the new list
        for (DatabaseConnectionReference originalDbcp : originalAssignedList) {
            // if we don't find it in the new assigned list, we're changed
            if (!newAssignmentList.contains(originalDbcp)) return true;
        }
        
        return false;
    }

    /**
     * True when the shared workspace AVM mode is selected in the data model.
     */
    private boolean useWorkspaceAVM() {
        return model.getBooleanProperty("IOECommonDataModelProperties.USE_WORKSPACE_AVM"); //$NON-NLS-1$
    }

    /**
     * Project name entered elsewhere in the wizard, used to build the default project path.
     */
    private String getProjectName() {
        return model.getStringProperty("IFacetDataModelProperties.FACET_PROJECT_NAME"); //$NON-NLS-1$
    }	

    /**
     * Returns the field itself, which is null when transferDataToConfig found no change.
     */
    public List<DatabaseConnectionProfile> getConnectionProfiles() {
        return connectionProfies;
    }

    public void setConnectionProfiles(List<DatabaseConnectionProfile> connectionProfilersList) {
        connectionProfies = connectionProfilersList;
    }

    /**
     * In OENewProjectFacetBasedWizard the normal page order applies. Otherwise the pages are
     * scanned from the end for the last page whose name starts with "openedge", and the page after
     * it is returned, for example [openedge.x, openedge.dbconnection.content.page, other] gives
     * other. The result is null if that page is last or no page matches.
     */
    @Override
    public IWizardPage getNextPage() {
        IWizard wizard = getWizard();
        if (wizard instanceof OENewProjectFacetBasedWizard){
            return super.getNextPage();
        } else {
            IWizardPage[] wizardPages = wizard.getPages();
            for (int i = wizardPages.length-1; i >= 0; i--) {
                IWizardPage iWizardPage = wizardPages[i];
                if(iWizardPage.getName().startsWith("openedge")){
                    if(i+1 < wizardPages.length){
                        return wizardPages[i+1];
                    }
                    return null;
                }
            }
        }
        return null;
    }
    
    @Override
    public void transferDataToConfig() {
        // Chooses the getter for the mode selected in the data model, so the result is a changed
        // profile list or null.
        connectionProfies = useWorkspaceAVM()? getSharedAVMConnections(): getProjectConnections();
    }
}
