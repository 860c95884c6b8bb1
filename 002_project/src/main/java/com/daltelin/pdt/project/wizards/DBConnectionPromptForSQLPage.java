/*
 * Asks whether a database connection should carry an SQL connection alias and, if so, whether to
 * create a new one or pick an existing one from a checkable table. createControl builds a
 * checkbox, two radio buttons and the alias table, then sets their starting state from the
 * wizard's mode ("Add", "Edit" or "Copy") and the profile's stored SQL name. Focus and selection
 * events on the three buttons go through handleEvent, which shows or hides the table through
 * setViewerEnabled and then recomputes completion with checkPageComplete. getNextPage and the
 * getters hand the choices and the checked alias back to the wizard.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.connection.SQLAliasContentProvider;
import com.daltelin.pdt.project.connection.SQLAliasLabelProvider;
import com.daltelin.pdt.project.connection.SQLAliasModel;
import com.daltelin.pdt.project.connection.SQLAliasProfile;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.DriverModel;
import net.sourceforge.sqlexplorer.dialogs.CreateAliasDlg;
import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.sqlexplorer.plugin.views.ConnectionsView;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.sql.SQLAlias;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

public class DBConnectionPromptForSQLPage extends WizardPage
implements Listener
{
    /**
     * Prefix of the help context ID that createControl registers on the page's composite.
     */
    private static final String OEPlugin_PLUGIN_ID = "com.daltelin.pdt.text";
    private static final int BUTTON_WIDTH = 75;
    /**
     * Width hint for the alias table, so that packed columns cannot stretch the page without
     * limit.
     */
    private static final int VIEWER_WIDTH = 400;
    
    /**
     * Set at the start of createControl; it supplies the mode, the connection profile and the
     * following pages, and stays null until then.
     */
    DBConnectionWizard wizard;
    Button btnAddSQL;
    Button btnEditSQL;
    Button chkUseSQL;
    TableViewer viewer;
    Table table;
    Button btnEdit;

    protected DBConnectionPromptForSQLPage()
    {
        super("DBConnectionPromptForSQLPage");
    }
    
    /**
     * Written by the table's check listener and by selectSQLAlias, and read only by canFinish;
     * clearing the checkbox does not reset it, but canFinish ignores it in that case.
     */
    private boolean isItemChecked = false;
    /**
     * Fixed width given to the second (URL) column after packing.
     */
    private static final int COLUMN_WIDTH = 200;
    
    public void createControl (Composite parent)
    {
        // The cast requires this page to belong to a DBConnectionWizard; any other wizard causes a
        // ClassCastException here.
        wizard = (DBConnectionWizard)getWizard();
        // Selects the message set used by the getString calls below; handleFocusEvent sets it
        // again before its own lookups.
        WizardMessages.setWizardName ("DBConnectionPrompt");
        setTitle (WizardMessages.getString("Title"));
        Composite sqlComposite = new Composite (parent, SWT.NONE);
        sqlComposite.setLayout(new GridLayout());
        sqlComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        setControl(sqlComposite);

        // The help context ID is the plugin prefix plus ".DatabaseConnectionWizardSQLPrompt".
        PlatformUI.getWorkbench().getHelpSystem().setHelp(sqlComposite, OEPlugin_PLUGIN_ID + ".DatabaseConnectionWizardSQLPrompt");

        /*
         * Checkbox and radio buttons for adding or using an existing SQL connection 
         */
        Composite checkComposite = new Composite(sqlComposite, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 10;
        layout.horizontalSpacing = 10;
        checkComposite.setLayout (layout);
        GridData data = new GridData (GridData.HORIZONTAL_ALIGN_FILL);
        checkComposite.setLayoutData (data);

        // The checkbox spans both grid columns, so the two radio buttons share the next row.
        chkUseSQL = new Button(checkComposite, SWT.CHECK);
        chkUseSQL.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false,
                2, 1));
        chkUseSQL.setText(WizardMessages.getString("DefineSQL")); //$NON-NLS-1$
        // These defaults (SQL on, add new) hold for "Add" mode; the mode block at the end of
        // createControl may override them.
        chkUseSQL.setSelection(true);
        // FocusIn updates the help message and Selection updates enablement and completion; both
        // reach handleEvent.
        chkUseSQL.addListener(SWT.FocusIn, this);
        chkUseSQL.addListener(SWT.Selection, this);

        // Both radio buttons share a parent, so SWT deselects one when the other is chosen.
        btnAddSQL = new Button(checkComposite, SWT.RADIO);
        btnAddSQL.setText(WizardMessages.getString("AddSQL")); //$NON-NLS-1$
        data = new GridData(SWT.BEGINNING);
        data.horizontalIndent = 10;
        btnAddSQL.setLayoutData(data);
        btnAddSQL.setSelection(true);
        btnAddSQL.addListener(SWT.FocusIn, this);
        btnAddSQL.addListener(SWT.Selection, this);

        btnEditSQL = new Button(checkComposite,  SWT.RADIO);
        btnEditSQL.setText(WizardMessages.getString("UseSQL")); //$NON-NLS-1$
        btnEditSQL.setLayoutData(new GridData(SWT.BEGINNING));
        btnEditSQL.addListener(SWT.FocusIn, this);
        btnEditSQL.addListener(SWT.Selection, this);

        /*
         * Viewer/Table + "Edit" button aimed at editing existing SQL connection 
         */
        Group viewerGroup = new Group(sqlComposite, SWT.NONE);
        viewerGroup.setText("Existing SQL connections");
        viewerGroup.setLayout(new GridLayout());
        data = new GridData(SWT.FILL, SWT.FILL, true,
                true);
        viewerGroup.setLayoutData(data);
        // SWT.CHECK gives each row a checkbox; the checked row is the chosen alias, which is
        // separate from the highlighted selection.
        viewer = new TableViewer(viewerGroup,
                SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
        viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        table = viewer.getTable();
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        GridData gd = new GridData(GridData.FILL_BOTH);
        // limit the table width to VIEWER_WIDTH
        gd.widthHint = VIEWER_WIDTH;
        table.setLayoutData(gd);
        table.addListener(SWT.Selection, new Listener()
        {
            @Override
            public void handleEvent (Event event)
            {
                // Only clicks on a row's checkbox count here; plain row selection is handled by
                // the selection listener added further down.
                if (event.detail == SWT.CHECK)
                {
                    TableItem tableItem = null;
                    if (event.item instanceof TableItem)
                    {
                        tableItem = (TableItem)event.item;
                    }
                    
                    TableItem items[] = table.getItems();
                    // Unchecks every row except the clicked one. With three rows, row 0 checked,
                    // checking row 2 unchecks row 0, selects row 2 and completes the page;
                    // unchecking row 2 then leaves no row checked and the page incomplete.
                    isItemChecked = false;
                    for (int inx = 0; inx < (items.length); inx++)
                    {
                        if (items[inx].equals(tableItem))
                        {
                            if (items[inx].getChecked())
                            {
                            		isItemChecked = true;
                            }
                            else
                            {
                            		isItemChecked = false;
                            }
                            // Selecting the checked row keeps the highlighted selection in step
                            // with the check, so that getSQLAliasName and the Edit button act on
                            // it.
                            table.setSelection(inx);
                        }
                        else
                        {
                            if (items[inx].getChecked())
                            {
                                items[inx].setChecked(false);
                            }
                        }
                    }
                    viewer.refresh();
                    setPageComplete(isItemChecked);
                }
            }
        });

        // Columns are created before the input is set and before the packing loop, which walks
        // getColumnCount.
        setTableColumns();

        btnEdit = new Button(viewerGroup, SWT.NONE);
        btnEdit.setText("Edit..."); //$NON-NLS-1$
        btnEdit.setToolTipText("Edit SQL connection");
        gd = new GridData(SWT.BEGINNING);
        btnEdit.setLayoutData(gd);
        gd.widthHint = BUTTON_WIDTH;
        // Starts disabled; the table's selection listener or setViewerEnabled turn it on once a
        // row is selected.
        btnEdit.setEnabled(false);
        btnEdit.addSelectionListener(new SelectionListener()
        {

            public void widgetDefaultSelected (SelectionEvent e)
            {

            }

            public void widgetSelected (SelectionEvent e)
            {
                editSQLAlias();
            }

        });

        viewer.setContentProvider(new SQLAliasContentProvider());
        
        // The same model serves as the label provider's source and as the viewer input, which
        // selectSQLAlias reads back through getInput.
        SQLAliasModel sam = new SQLAliasModel();
        SQLAliasLabelProvider salp = new SQLAliasLabelProvider(sam);
        viewer.setLabelProvider(salp);
        viewer.setInput(sam);

        // Any row selection, checked or not, enables Edit.
        table.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected (SelectionEvent e)
            {
                btnEdit.setEnabled(true);
            }

            public void widgetDefaultSelected (SelectionEvent e)
            {
            }
        });

        // now pack the columns...
        for (int i = 0; i < table.getColumnCount(); i++)
        {
            table.getColumn(i).pack();
            // Index 1 is the URL column from setTableColumns; after packing it is set to
            // COLUMN_WIDTH.
            if (i == 1)
                table.getColumn(i).setWidth(COLUMN_WIDTH);
        }

        // "Add" mode starts with a new alias and the table disabled. Other modes with no stored
        // SQL name clear the checkbox and disable both radio buttons; with a name they start on
        // "use existing" with the table enabled.
        if ((wizard.getMode()).equals("Add"))
        {
            btnAddSQL.setSelection(true);
            btnEditSQL.setSelection(false);
            setViewerEnabled(false);
        }
        else
        {
            DatabaseConnectionProfile dbcp = wizard.getDBConnectionProfile();
            if (dbcp.getSqlName() == null || (dbcp.getSqlName()).equals(""))
            {
            		chkUseSQL.setSelection(false);
                btnAddSQL.setEnabled(false);
                btnEditSQL.setEnabled(false);
                btnAddSQL.setSelection(true);
                btnEditSQL.setSelection(false);
                setViewerEnabled(false);
            }
            else 
            {
                btnAddSQL.setSelection(false);
                btnEditSQL.setSelection(true);
                setViewerEnabled(true);
            }
        }

        if (btnEditSQL.getSelection())
            setPageComplete(false);
        // "Edit" is matched regardless of case and "Copy" exactly; in these modes the stored alias
        // is preselected and the page is marked complete, overriding the line above.
        if (wizard.getMode().equalsIgnoreCase("Edit") || wizard.getMode().equals("Copy"))
        {
            selectSQLAlias();
            setPageComplete(true);
        }

        // A null widget leaves the message empty.
        handleFocusEvent(null);
    }

    /**
     * With the table enabled at least one checked row is required; with it disabled (new alias, or
     * no SQL) the page is always complete.
     */
    public void checkPageComplete()
    {
        if (table.getEnabled())
        {
            boolean isChecked = false;
            TableItem items[] = table.getItems();
            for (int inx = 0; inx < (items.length); inx++)
            {
                if (items[inx].getChecked())
                {
                		isChecked = true;
                    break;
                }
            }
            setPageComplete(isChecked);
        }
        else
        {
            setPageComplete(true);
        }
    }

    public void handleEvent (Event event)
    {
        if (event.type == SWT.FocusIn)
        {
            handleFocusEvent(event.widget);
        }
        else if (event.type == SWT.Selection)
        {
            if (event.widget != null && event.widget.equals(chkUseSQL))
            {
                if (chkUseSQL.getSelection())
                {
                    btnAddSQL.setEnabled(true);
                    btnEditSQL.setEnabled(true);
                    // Turning the checkbox back on shows the table only if "use existing" was the
                    // chosen radio button.
                    if (btnEditSQL.getSelection())
                        setViewerEnabled(true);
                }
                else
                {
                    btnAddSQL.setEnabled(false);
                    btnEditSQL.setEnabled(false);
                    setViewerEnabled(false);
                }
            }
            else if (event.widget != null && event.widget.equals(btnAddSQL))
            {
                setViewerEnabled(false);
            }
            else if (event.widget != null && event.widget.equals(btnEditSQL))
            {
                setViewerEnabled(true);
            }

            // Runs after every selection event on the three buttons, so completion tracks whether
            // the table is enabled.
            checkPageComplete();
        }
    }

    /**
     * Does nothing until both the table and the Edit button exist; while enabled, Edit follows
     * whether a row is selected, and disabling the table always disables Edit.
     */
    private void setViewerEnabled (boolean enabled)
    {
        if (table != null && btnEdit != null)
        {
            table.setEnabled(enabled);
            if (enabled)
            {
                TableItem[] items = table.getSelection();
                if (items != null && items.length > 0)
                    btnEdit.setEnabled(true);
                else
                    btnEdit.setEnabled(false);
            }
            else
                btnEdit.setEnabled(false);
        }
    }

    /**
     * Maps the focused widget to its prompt; null or any other widget leaves an empty message.
     */
    private void handleFocusEvent (Widget widget)
    {
        String msg = "";
        WizardMessages.setWizardName ("DBConnectionPrompt");
        if (widget != null)
        {
            if (widget.equals(chkUseSQL) || widget == null)
            {
                msg = WizardMessages.getString("SelectSQL");
            }
            else if (widget.equals(btnAddSQL))
            {
                msg = WizardMessages.getString("SelectAdd");
            }
            else if (widget.equals(btnEditSQL))
            {
                msg = WizardMessages.getString("SelectUse");
            }
        }
        setMessage(msg);
    }

    /**
     * The order of the eight columns fixes which one index 1 in the packing loop refers to.
     */
    private void setTableColumns ()
    {
        TableColumn tc = new TableColumn(table, SWT.NULL);
        tc.setText("Name");
        
        tc = new TableColumn(table, SWT.NULL);
        tc.setText("URL");
        
        tc = new TableColumn(table, SWT.NULL);
        tc.setText("Driver");
        
        tc = new TableColumn(table, SWT.NULL);
        tc.setText("Database");

        tc = new TableColumn(table, SWT.NULL);
        tc.setText("Host");

        tc = new TableColumn(table, SWT.NULL);
        tc.setText("Service/Port");

        tc = new TableColumn(table, SWT.NULL);
        tc.setText("User");

        tc = new TableColumn(table, SWT.NULL);
        tc.setText("SQL Parameters");
    }

    /**
     * Finds the model element whose identifier matches the profile's SQL identifier, ignoring
     * case, and checks and selects the row at the same index, since no sorter is set and the rows
     * keep the input order. Stops at the first match; with no match nothing is checked and
     * isItemChecked is left as it was.
     */
    private void selectSQLAlias ()
    {
        DatabaseConnectionProfile dbcp = wizard.getDBConnectionProfile();
        String sqlIdentifier = dbcp.getSqlIdentifier();
        SQLAliasModel sam = (SQLAliasModel)viewer.getInput();
        for (int i = 0; i < (sam.getElements().length); i++)
        {
            SQLAliasProfile sap = (SQLAliasProfile)sam.getElements()[i];
            if (sap.getIdentifier() != null && sap.getIdentifier().equalsIgnoreCase(sqlIdentifier))
            {
                table.select(i);
                table.getItem(i).setChecked(true);
                table.forceFocus();
                table.showSelection();
                isItemChecked = true;
                btnEdit.setEnabled(true);

                return;
            }
        }
    }
    
    /**
     * Opens the alias dialog for the selected row's alias, then rebuilds the table and the
     * connections tree so that they show the result, and restores the selection and the check.
     */
    private void editSQLAlias ()
    {
        StructuredSelection sel = (StructuredSelection)viewer.getSelection();
        SQLAliasProfile sap = (SQLAliasProfile)sel.getFirstElement();
        ISQLAlias alias = null;
        alias = sap.getIsqlAlias();
        
        if(alias != null)
        {
	        DriverModel driverModel = SQLExplorerPlugin.getDefault().getDriverModel();
	        AliasModel aliasModel = SQLExplorerPlugin.getDefault().getAliasModel();
	        CreateAliasDlg dlg = new CreateAliasDlg(null, driverModel, 2, alias, aliasModel);
	        dlg.open();
	        
	        // Selection and check are captured before the input is replaced, because setInput
	        // rebuilds the rows; the selection is restored afterwards by its index.
	        int currentIndex = table.getSelectionIndex();
	        TableItem items[] = table.getItems();
	        TableItem checkedItem = null;
	        for(TableItem item : items)
	        {
	            if(item.getChecked())
	            {
	                checkedItem = item;
	                break;
	            }
	        }
	        // A fresh model is built so that the rows reflect the alias state after the dialog
	        // closes.
	        SQLAliasModel sam = new SQLAliasModel();
	        viewer.setInput(sam);
	        viewer.refresh();
	
	        // refresh the tree view as well
	        ConnectionsView connView = (ConnectionsView)SQLExplorerPlugin.getDefault().getWorkbench()
	        .getActiveWorkbenchWindow().getActivePage().findView(SQLExplorerPlugin.PLUGIN_ID + ".plugin.views.ConnectionsView"); //$NON-NLS-1$
	        if (connView != null)
	        {
	            connView.getTreeViewer().refresh();
	        }
	
	        if (currentIndex >= 0)
	            table.setSelection(currentIndex);
	        if (checkedItem != null)
	            checkedItem.setChecked(true);
        }
    }
    
    /**
     * Returns the identifier of the first checked row's alias, or "" when none is checked. The
     * lookup selects that row so that the viewer selection yields its profile, which changes the
     * table selection as a side effect.
     */
    public String getSQLAliasIdentifier ()
    {
        TableItem items[] = table.getItems();
        SQLAlias sqlAlias;
        ISQLAlias isqlAlias;
        for (int i = 0; i < (items.length); i++)
        {
            if (items[i].getChecked())
            {
                table.setSelection(i);
                StructuredSelection sel = (StructuredSelection)viewer.getSelection();
                SQLAliasProfile sap = (SQLAliasProfile)sel.getFirstElement();
                isqlAlias = sap.getIsqlAlias();
                sqlAlias = (SQLAlias)isqlAlias;
                
                return sqlAlias.getIdentifier().toString();
            }
        }
        return "";
    }

    /**
     * Reads the highlighted selection, not the checked row, and returns null when nothing is
     * selected; the two usually match because the check listener also selects the row it checks.
     */
    public String getSQLAliasName ()
    {
        StructuredSelection sel = (StructuredSelection)viewer.getSelection();
        SQLAliasProfile sap = (SQLAliasProfile)sel.getFirstElement();
        return sap != null ? sap.getName() : null;
    }
    
    /**
     * Only the SQL checkbox together with the "add" radio button leads to the SQL-add page; "use
     * existing" and "no SQL" both go straight to the startup page.
     */
    @Override
    public IWizardPage getNextPage ()
    {
        if (chkUseSQL.getSelection())
        {
            if (btnAddSQL.getSelection())
                return wizard.getDbConnectionSQLAddPage();
            else
                return wizard.getDbConnectionStartupPage();
        }
        else
            return wizard.getDbConnectionStartupPage();
    }

    public boolean getAddSQL ()
    {
        return btnAddSQL.getSelection();
    }

    public boolean getEditSQL ()
    {
        return btnEditSQL.getSelection();
    }

    public boolean getUseSQL ()
    {
        return chkUseSQL.getSelection();
    }

    /**
     * Finishing is allowed when the SQL checkbox is cleared, or when it is set and a row has been
     * checked; with the checkbox set and no row checked, even with "add" chosen, it returns false.
     */
    public boolean canFinish()
    {
  	  	if ((chkUseSQL.getSelection() && isItemChecked) ||  (!chkUseSQL.getSelection()))
  		  	return true;
  	  else 
  		  return false;
    }
}
