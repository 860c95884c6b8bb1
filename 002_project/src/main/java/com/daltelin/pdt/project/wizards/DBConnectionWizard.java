/*
 * Runs a four-page wizard that adds, edits or copies a database connection profile, depending on
 * the mode string. addPages creates the ABL, prompt-for-SQL, SQL-add and startup pages in that
 * order. canFinish decides when Finish is available and, as a side effect, initialises the SQL-add
 * page on first visit and places focus on the startup page. performFinish then copies the pages'
 * values into the profile passed to the constructor, so the pages' controls must exist by then.
 * Helper methods refresh the SQL Explorer connections view and build workspace-relative tooltips
 * for a physical name field.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.connection.ConnectionValidation;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;

import java.io.File;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.IdentifierFactory;
import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.sqlexplorer.plugin.views.ConnectionsView;
import net.sourceforge.sqlexplorer.sessiontree.model.RootConnectionProfileNode;
import net.sourceforge.sqlexplorer.sessiontree.model.utility.SecurityCipher;
import net.sourceforge.squirrel_sql.fw.persist.ValidationException;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

/**
 * New wizard for creating database connections
 */
public class DBConnectionWizard extends Wizard implements IWorkbenchWizard
{
    /**
     * Mode string; Add, Edit and Copy are the values tested here, with exact case in performFinish
     * and canFinish but ignoring case in addPages.
     */
    private String mode;
    /**
     * Profile changed in place by performFinish; in Edit and Copy mode the startup page also reads
     * it to prefill its fields.
     */
    private DatabaseConnectionProfile dbcp;
    private DBConnectionSQLAddPage dbConnectionSQLAddPage;
    private DBConnectionABLPage dbConnectionABLPage;
    private DBConnectionPromptForSQLPage dbPromptForSQL;
    private DBConnectionStartupPage dbConnectionStartupPage;
    private ConnectionValidation validator = new ConnectionValidation();
    /**
     * Set by canFinish the first time each page becomes current, and exposed through the isVisited
     * getters.
     */
    private boolean visitedSQLPage = false;
    private boolean visitedStartupPage = false;
    /**
     * Read by the startup page to lock the auto-start checkbox.
     */
    private boolean sqlConnectionOnly = false;
    
    public DBConnectionWizard(DatabaseConnectionProfile dbcp, String mode) {
        // Defaults to a wizard that is not SQL-only.
        this(dbcp, mode, false);
    }
    
    public DBConnectionWizard(DatabaseConnectionProfile dbcp, String mode, boolean sqlConnectionOnly) {
        this.mode = mode;
        setDBConnectionProfile( dbcp );
        setNeedsProgressMonitor(true);
        this.sqlConnectionOnly = sqlConnectionOnly;
    }    
    
    public boolean performFinish()
    {        
        if( !mode.equals( "Edit" ) ) {
            // A new or copied profile gets an identifier from the connection name with spaces
            // turned to underscores, e.g. My Sales DB becomes My_Sales_DB; Edit keeps the existing
            // identifier.
            dbcp.setIdentifier( dbConnectionABLPage.getConnectionName().replace(' ', '_') );
        }
        dbcp.setName( dbConnectionABLPage.getConnectionName());
        dbcp.setDescription( dbConnectionABLPage.getDescription() );
        dbcp.setPhysicalName( dbConnectionABLPage.getPhysicalName() );
        dbcp.setLogicalName( dbConnectionABLPage.getLogicalName() );
        dbcp.setGroup( dbConnectionABLPage.getGroup());
        dbcp.setAliases( getAliases());
        dbcp.setHost( dbConnectionABLPage.getHostName());
        dbcp.setService( dbConnectionABLPage.getService());
        dbcp.setUser( dbConnectionABLPage.getUserID());
        dbcp.setPassword( dbConnectionABLPage.getPassword());
        dbcp.setParameters( dbConnectionABLPage.getParameters());
        // The version comes from the default setting, not from any page.
        dbcp.setProVersion( CorePdtUtil.getDefaultProgressVersion() );
        // Three outcomes for the SQL connection: reuse a chosen existing alias by identifier and
        // name, create a new alias from the SQL-add page, or clear both fields when SQL is not
        // used.
        if( dbPromptForSQL.getUseSQL() ) {
            if( dbPromptForSQL.getEditSQL() ) {
                dbcp.setSqlIdentifier( dbPromptForSQL.getSQLAliasIdentifier() );
                dbcp.setSqlName( dbPromptForSQL.getSQLAliasName());
            } else {
                // The alias object goes onto the profile inside addSQLAlias; this branch sets the
                // name from the add page and leaves the SQL identifier untouched.
                addSQLAlias();
                dbcp.setSqlName( dbConnectionSQLAddPage.getSQLName());
            }
        } else {
            dbcp.setSqlIdentifier( null ); 
            dbcp.setSqlName( null );
        }
        dbcp.setAutoStartServer( dbConnectionStartupPage.getAutoStart() );
        // Server parameters and shutdown apply only with auto-start; otherwise they are reset to
        // an empty string and false, so earlier values do not remain on the profile.
        if( dbConnectionStartupPage.getAutoStart() ) {
            dbcp.setServerParameters( dbConnectionStartupPage.getServerParameters() );             
            dbcp.setAutoShutdownServer( dbConnectionStartupPage.getAutoShutdown() );
        } else {
            dbcp.setServerParameters( "" ); //$NON-NLS-1$
            dbcp.setAutoShutdownServer( false );
        }
        // Returns true whatever the inputs, so the wizard closes.
        return true;
    }
    
    /**
     * Splits the comma-separated alias text from the ABL page; null or blank text gives an empty
     * array, and parts are not trimmed, so "a, b" yields "a" and " b".
     */
    private String[] getAliases() {
        String aliases[] = new String[0];
        String aliasesString = dbConnectionABLPage.getAliases();
        if(  aliasesString != null && !"".equals(aliasesString.trim()) ) {
            aliases = aliasesString.split(",");
        }
            
        return aliases;
    }
    
    /**
     * Creates a new SQL Explorer alias with a fresh identifier and fills it from the SQL-add page;
     * the password is stored encrypted by SecurityCipher.Encrypt, keyed by a message string.
     */
    private void addSQLAlias() {
        AliasModel aliasModel = 
            SQLExplorerPlugin.getDefault().getAliasModel();
        IdentifierFactory factory = IdentifierFactory.getInstance();
        ISQLAlias alias = aliasModel.createAlias(factory.createIdentifier());
        try {
            alias.setName(dbConnectionSQLAddPage.getSQLName());
            alias.setDriverIdentifier(dbConnectionSQLAddPage.getDriver());
            alias.setUrl(dbConnectionSQLAddPage.getURL());
            alias.setUserName(dbConnectionSQLAddPage.getUserID());
            alias.setConnectAtStartup(dbConnectionSQLAddPage.getConnectionAtStartup());
            alias.setPassword(SecurityCipher.Encrypt(dbConnectionSQLAddPage.getPassword(), net.sourceforge.sqlexplorer.Messages.getString("SQLExplorer.Data")));
            alias.setAutoLogon(dbConnectionSQLAddPage.isAutoLogon());                      
            dbcp.setSqlAliasObject( alias );
        }
        catch(ValidationException excp) {
            // On a validation failure the error is logged and the profile gets no alias object,
            // while performFinish still sets the SQL name.
            SQLExplorerPlugin.error("Validation Exception", excp);
        }
    }
    
    /**
     * Refreshes the root profile node, notifies the session tree model, then refreshes the
     * connections view's tree if that view is open in the active page; findView returns null
     * otherwise.
     */
    public void refreshConnectionsView() {
        SQLExplorerPlugin plugin = SQLExplorerPlugin.getDefault();
        RootConnectionProfileNode rootConn = plugin.stm.getRoot2();
        rootConn.refresh();
        plugin.stm.modelChanged(null);
        ConnectionsView connView = (ConnectionsView)((SQLExplorerPlugin.getDefault()).getWorkbench()
                .getActiveWorkbenchWindow().getActivePage().findView(SQLExplorerPlugin.PLUGIN_ID
                        +".plugin.views.ConnectionsView"));
        if (connView != null){
            TreeViewer treeview = connView.getTreeViewer();
            treeview.refresh();
        }           
    }    
    
    /**
     * Nothing is taken from the workbench or selection; the profile and mode come through the
     * constructor.
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        
    }
    
    /**
     * The order of addPage calls is the order the wizard shows the pages. An unknown mode leaves
     * the window title unset, and a RuntimeException while building pages is logged, leaving
     * whatever pages were already added.
     */
    public void addPages()
    {
        try{
            setDbConnectionABLPage( new DBConnectionABLPage() );
            addPage( getDbConnectionABLPage() );  
            setDbPromptForSQL( new DBConnectionPromptForSQLPage() );
            addPage( getDbPromptForSQL() );        
            setDbConnectionSQLAddPage( new DBConnectionSQLAddPage() );
            addPage( getDbConnectionSQLAddPage() );
            setDbConnectionStartupPage( new DBConnectionStartupPage() );
            addPage( getDbConnectionStartupPage() );
            
            if( mode.equalsIgnoreCase("Add")) { //$NON-NLS-1$
                setWindowTitle("Add Connection Profile"); //$NON-NLS-1$
            } else if( mode.equalsIgnoreCase("Edit")) { //$NON-NLS-1$
                setWindowTitle("Edit Connection Profile"); //$NON-NLS-1$
            } else if( mode.equalsIgnoreCase("Copy")) { //$NON-NLS-1$
                setWindowTitle("Copy Connection Profile"); //$NON-NLS-1$
            }
        } catch(RuntimeException e){
            OECommonServicesPlugin.log(e,
                    "com.daltelin.pdt.project");
        }
    }
    
    /**
     * JFace calls this whenever the buttons are updated, so it also does page-entry work. No
     * current page gives false and the startup page gives true; in Edit mode the ABL and SQL-add
     * pages need no error message, the prompt page decides for itself and other pages give true;
     * in Add and Copy mode other pages give false, so Finish needs the startup page.
     */
    public boolean canFinish() {        
        if( getContainer().getCurrentPage() != null ) {
            if( getContainer().getCurrentPage().equals( getDbConnectionSQLAddPage() ) ) {
                if( !visitedSQLPage ) {
                    // enterPage runs once, the first time the SQL-add page is current.
                    getDbConnectionSQLAddPage().enterPage();
                    visitedSQLPage = true;
                }            
            } else if( getContainer().getCurrentPage().equals( getDbConnectionStartupPage() ) ) {
                visitedStartupPage = true;
                // Reads the page's widgets directly; focus goes to the physical name when it is
                // editable, else to the service field.
                if( getDbConnectionStartupPage().txtPhysicalName.getEditable() ) { 
                    getDbConnectionStartupPage().txtPhysicalName.setFocus();
                } else {
                    getDbConnectionStartupPage().txtService.setFocus();
                }
                return true;
            }
            if( mode.equals( "Edit" ) ) { //$NON-NLS-1$
                if( getContainer().getCurrentPage().equals( getDbConnectionABLPage() ) ) {
                    return getDbConnectionABLPage().getErrorMessage() == null;
                } else if( getContainer().getCurrentPage().equals( getDbPromptForSQL() ) ) {
                    return getDbPromptForSQL().canFinish();
                } else if( getContainer().getCurrentPage().equals( getDbConnectionSQLAddPage() ) ) {
                    return getDbConnectionSQLAddPage().getErrorMessage() == null;
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }
    
    /**
     * Sets the tooltip text for the ControlModifyEvent
     * @param widget Text event the text field that has been modified.
     */
    public void setPhysicalNameTooltip(Text widget) {
        // Text that already names an existing file needs no tooltip. Otherwise the text is
        // resolved against the workspace root: an existing file or directory shows the full path,
        // a missing path directly under the root such as x.db clears the tooltip, and a missing
        // path in a subfolder such as sub/x.db leaves the current tooltip.
        File file = new File(widget.getText());
        if (file.isFile()){
            widget.setToolTipText(null);
            return;
        }
        
        File relFile = new File(getWorkspaceRoot().toString() + File.separator + widget.getText());
        if (relFile.isFile() || relFile.isDirectory()){
            widget.setToolTipText(getWorkspaceRoot() + File.separator + widget.getText());
        } else {
            file = relFile.getParentFile();
            if ( file != null && !file.equals(new File(getWorkspaceRoot().toString()))){
                return;
            } else{
                widget.setToolTipText(null);
            }
        }
    }    

    /**
     * Gets the workspace root path.
     * @return IPath Path to the root of the workspace.
     */
    public IPath getWorkspaceRoot() {
        IWorkspace workspace = ResourcesPlugin.getWorkspace(); 
        IWorkspaceRoot root = workspace.getRoot(); 
        // The file-system location of the workspace root, used to resolve relative physical names.
        return root.getLocation(); //get the root location 
    }
    
    /**
     * Gets the mode.
     * @return String mode that the wizard is running in
     */
    public String getMode() {
        return mode;
    }
    
    /**
     * Sets the mode.
     * @param mode The mode to set
     */
    public void setMode( String mode) {
        this.mode = mode;
    }

    /**
     * Created with the wizard; this getter returns the same instance each time.
     */
    public ConnectionValidation getValidator() {
        return validator;
    }

    public boolean isVisitedStartupPage() {
        return visitedStartupPage;
    }
    
    public boolean isVisitedSQLPage() {
        return visitedSQLPage;
    }

    public void setDBConnectionProfile(DatabaseConnectionProfile dbcp) {
        this.dbcp = dbcp;
    }

    public DatabaseConnectionProfile getDBConnectionProfile() {
        return dbcp;
    }

    /**
     * @param dbConnectionSQLAddPage The dbConnectionSQLAddPage to set.
     */
    public void setDbConnectionSQLAddPage( DBConnectionSQLAddPage dbConnectionSQLAddPage) {
        this.dbConnectionSQLAddPage = dbConnectionSQLAddPage;
    }    
    
    /**
     * @return Returns the dbConnectionSQLAddPage.
     */
    public DBConnectionSQLAddPage getDbConnectionSQLAddPage() {
        return dbConnectionSQLAddPage;
    }

    /**
     * @param dbConnectionABLPage The dbConnectionABLPage to set.
     */
    public void setDbConnectionABLPage( DBConnectionABLPage dbConnectionABLPage) {
        this.dbConnectionABLPage = dbConnectionABLPage;
    }

    /**
     * @return Returns the dbConnectionABLPage.
     */
    public DBConnectionABLPage getDbConnectionABLPage() {
        return dbConnectionABLPage;
    }
    
    /**
     * @param dbPromptForSQL The dbPromptForSQL to set.
     */
    public void setDbPromptForSQL( DBConnectionPromptForSQLPage dbPromptForSQL) {
        this.dbPromptForSQL = dbPromptForSQL;
    }
    
    /**
     * @return Returns the dbPromptForSQL.
     */
    public DBConnectionPromptForSQLPage getDbPromptForSQL() {
        return dbPromptForSQL;
    }

    /**
     * @param dbConnectionStartupPage The dbConnectionStartupPage to set.
     */
    public void setDbConnectionStartupPage( DBConnectionStartupPage dbConnectionStartupPage) {
        this.dbConnectionStartupPage = dbConnectionStartupPage;
    }

    /**
     * @return Returns the dbConnectionStartupPage.
     */
    public DBConnectionStartupPage getDbConnectionStartupPage() {
        return dbConnectionStartupPage;
    }

    public boolean isSqlConnectionOnly() {
        return sqlConnectionOnly;
    }

}
