/*
 * Collects the settings for one database connection profile: name, physical file, logical name,
 * host, service, user, password, aliases, group and free-form parameters. It validates them on
 * every Modify event and copies them into the wizard's SQL and startup pages when the user moves
 * on. createControl builds the widgets and sets the wizard field, so it must run before any other
 * method; in Edit and Copy mode it also fills the widgets from the wizard's profile. handleEvent
 * sends focus events to help messages and Modify events to validateFields, and getNextPage pushes
 * values into later pages and picks the next page. Test Connection picks a project that has the
 * required nature, runs a command on a background thread while a progress dialog waits, then
 * reports the result string.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.core.runtime.ProgressCommand;
import com.daltelin.core.util.QuotedStringTokenizer;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.IPropathHandler;
import com.daltelin.pdt.project.IPropathVariableManager;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.util.OEMessageUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The page registers itself as the Listener for the focus and Modify events of its fields, so
 * handleEvent receives all of them.
 */
public class DBConnectionABLPage extends WizardPage implements Listener {

	// Plugin identifiers
    private static final String OEPlugin_PLUGIN_ID = "com.daltelin.pdt.text"; //$NON-NLS-1$

	/**
	 * Width and height hints in pixels for the parameters box, and a height hint for the
	 * description box.
	 */
	private static final int PARMETER_WIDTH = 350;
	private static final int PARAMETER_HEIGHT = 70;
	private static final int DESCRIPTION_HEIGHT = 55;
	/**
	 * Pixel indents used for the Password and Group labels, the Test button and the two multi-line
	 * labels.
	 */
	private static final int INDENT10 = 10;
	private static final int INDENT5 = 5;
	/**
	 * Only open projects with this nature are offered for the connection test.
	 */
	private static final String NATURE_ID = "com.daltelin.pdt.text.progressNature";
	
    /**
     * Result text of the last connection test; written on the background thread in launchTest and
     * read on the UI thread once the progress dialog returns.
     */
    private String result;

    /**
     * Set in createControl from getWizard(); nearly every other method dereferences it.
     */
    DBConnectionWizard wizard;
    
	Text txtName;
	Text txtDescription;
	Text txtPhysicalName;
	Text txtLogicalName;
	Text txtHostName;
	Text txtService;
	Text txtUserID;
	Text txtPassword;
	Text txtAliases;
	Combo cmbGroup;
	Text txtParameters;
	
	public DBConnectionABLPage(){
		super("DBConnectionABLPage"); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		
		// The cast assumes this page is only added to a DBConnectionWizard.
		wizard = (DBConnectionWizard)getWizard();
		// Set before the getString calls below, and again in handleFocusEvent, so message lookups
		// happen under this page's wizard name.
		WizardMessages.setWizardName("DBConnectionABL");
		
		// The mode is compared ignoring case here; a mode other than these three leaves the title
		// unset.
		if (wizard.getMode().equalsIgnoreCase("Add"))
			setTitle(WizardMessages.getString("AddTitle"));
		else if (wizard.getMode().equalsIgnoreCase("Edit"))
			setTitle(WizardMessages.getString("EditTitle"));
		else if (wizard.getMode().equalsIgnoreCase("Copy"))
			setTitle(WizardMessages.getString("CopyTitle"));

		Composite ablComposite = new Composite(parent,SWT.NONE);
		GridLayout layout = new GridLayout();
		// Three columns: label, field, and a third column taken by the Browse button or by the
		// field's span.
		layout.numColumns = 3;
		layout.marginWidth = 10;
		layout.marginBottom = 0;
		ablComposite.setLayout(layout);
		ablComposite.setLayoutData(new GridData(SWT.FILL));
		
		setControl(ablComposite);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(ablComposite,
				OEPlugin_PLUGIN_ID + ".DatabaseConnectionWizardABL"); //$NON-NLS-1$

		// Create the 1st row
		Label lblName = new Label(ablComposite, SWT.NONE);
		lblName.setText(WizardMessages.getString("ConnectionName")); //$NON-NLS-1$

		txtName = new Text(ablComposite, SWT.BORDER);
		// The name field spans two columns so that, with its label, it fills the three-column row.
		txtName.setLayoutData(new GridData(GridData.FILL, GridData.CENTER,true,false, 2, 1));
		// FocusIn shows a help message and selects the text; Modify re-runs validation.
		txtName.addListener(SWT.FocusIn, this);
		txtName.addListener(SWT.Modify, this);
		
		// Create the 2nd row
		Label lblPhysicalName = new Label(ablComposite, SWT.NONE);
		lblPhysicalName.setText(WizardMessages.getString("PhysicalName")); //$NON-NLS-1$

		txtPhysicalName = new Text(ablComposite, SWT.BORDER);
		// The physical name takes one column so the Browse button fits in the third.
		txtPhysicalName.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,true,false, 1, 1));
		txtPhysicalName.addListener(SWT.FocusIn, this);
		txtPhysicalName.addListener(SWT.Modify, this);

		Button btnBrowse = new Button(ablComposite, SWT.NONE);
		btnBrowse.setText("&Browse..."); //$NON-NLS-1$
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		btnBrowse.setLayoutData(data);
		btnBrowse.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {

				// SAVE style lets the user type the name of a database file that does not exist
				// yet.
				FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
				dialog.setText(WizardMessages.getString("BrowseTitle")); //$NON-NLS-1$
				String[] extensions = new String[1];
				extensions[0] = "*.db"; //$NON-NLS-1$
				dialog.setFilterExtensions(extensions);

				// The dialog starts from the current field text.
				dialog.setFileName(txtPhysicalName.getText());
				String fileSelection = dialog.open();
				if (fileSelection != null) {
					Path selectedPath = new Path(fileSelection);

					IPath rootPath = wizard.getWorkspaceRoot(); 

					// A file under the workspace root is stored relative to it by removing the
					// root and one separator; for root /ws and selection /ws/db/sports.db the
					// field gets db/sports.db. Anything else is stored as selected.
					if (rootPath.isPrefixOf(selectedPath)) {
						int index = selectedPath.toString().lastIndexOf(rootPath.toString());
						if (index > -1)
							txtPhysicalName.setText(fileSelection.substring(rootPath.toString().length()+1));
						else
							txtPhysicalName.setText(fileSelection);
					}
					else txtPhysicalName.setText(fileSelection);
				}
			}
		});

		// The Optional group spans all three outer columns and has six inner ones. Description,
		// logical name and parameters span five after their label, and the other fields span two,
		// so host and service, user and password, and aliases and group share rows in pairs.
		Group nameGroup = new Group(ablComposite,SWT.SHADOW_IN);
		nameGroup.setText("Optional"); //$NON-NLS-1$
		layout = new GridLayout();
		layout.numColumns = 6;
		layout.marginWidth = 10;
		layout.marginBottom = 0;
		nameGroup.setLayout(layout);
		data = new GridData(SWT.FILL, SWT.FILL,true,true,1,1);
		data.horizontalSpan=3;
		nameGroup.setLayoutData(data);
		setControl(ablComposite);
		
		// Create the 3rd row
		Label lblTable = new Label(nameGroup, SWT.NONE);
		data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		data.verticalIndent = INDENT5;
		lblTable.setLayoutData(data);
		lblTable.setText(WizardMessages.getString("Description")); //$NON-NLS-1$

		// WRAP lets long descriptions flow onto several lines; the height hint keeps about three
		// lines visible.
		txtDescription = new Text(nameGroup, SWT.LEFT|SWT.MULTI|SWT.WRAP|SWT.V_SCROLL|SWT.BORDER);
		data = new GridData(SWT.FILL,SWT.FILL,true,true,5,1);
		data.heightHint = DESCRIPTION_HEIGHT;
		txtDescription.setLayoutData(data);
		txtDescription.addListener(SWT.FocusIn, this);
		txtDescription.addListener(SWT.FocusOut, this);

		// In a multi-line Text, Tab inserts a tab character by default; setting doit makes Tab
		// move focus to the next control instead.
		txtDescription.addTraverseListener(new TraverseListener(){
			public void keyTraversed(TraverseEvent e) { 
				if(e.detail == SWT.TRAVERSE_TAB_NEXT){
					e.doit = true;
				}
			}
		});
		
		// Create the 4th row
		Label lblLogicalName = new Label(nameGroup, SWT.NONE);
		lblLogicalName.setText(WizardMessages.getString("LogicalName")); //$NON-NLS-1$

		txtLogicalName = new Text(nameGroup, SWT.BORDER);
		txtLogicalName.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,true,false, 5, 1));
		txtLogicalName.addListener(SWT.FocusIn, this);
		txtLogicalName.addListener(SWT.Modify, this);
		// Logical names longer than 32 characters cannot be typed or set.
		txtLogicalName.setTextLimit(32);

		// Create the 5th row
		Label lblHostName = new Label(nameGroup, SWT.NONE);
		lblHostName.setText(WizardMessages.getString("HostName")); //$NON-NLS-1$

		txtHostName = new Text(nameGroup, SWT.BORDER);
		txtHostName.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,true,false, 2, 1));
		// Only FocusIn is registered here, as for user ID and password, so editing these fields
		// does not re-run validation.
		txtHostName.addListener(SWT.FocusIn, this);
		
		// Create the 6th row
		Label lblService = new Label(nameGroup, SWT.NONE);
		lblService.setText(WizardMessages.getString("ServicePort")); //$NON-NLS-1$
		data = new GridData();
		lblService.setLayoutData(data);

		txtService = new Text(nameGroup, SWT.BORDER);
		txtService.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,true,false, 2, 1));
		txtService.addListener(SWT.FocusIn, this);
		txtService.addListener(SWT.Modify, this);
		
		// Create the 7th row
		Label lblUserID = new Label(nameGroup, SWT.NONE);
		lblUserID.setText(WizardMessages.getString("UserID")); //$NON-NLS-1$

		txtUserID = new Text(nameGroup, SWT.BORDER);
		txtUserID.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,true,false, 2, 1));
		txtUserID.addListener(SWT.FocusIn, this);

		// Create the 8th row
		Label lblPassword = new Label(nameGroup, SWT.NONE);
		lblPassword.setText(WizardMessages.getString("Password")); //$NON-NLS-1$
		data = new GridData();
		data.horizontalIndent=INDENT10;
		lblPassword.setLayoutData(data);

		txtPassword = new Text(nameGroup, SWT.BORDER | SWT.PASSWORD);
		txtPassword.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,true,false, 2, 1));
		txtPassword.addListener(SWT.FocusIn, this);
		
		// Create the 9th row
		Label lblAliases = new Label(nameGroup, SWT.NONE);
		lblAliases.setText(WizardMessages.getString("Aliases")); //$NON-NLS-1$

		txtAliases = new Text(nameGroup, SWT.BORDER);
		txtAliases.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,true,false, 2, 1));
		txtAliases.addListener(SWT.FocusIn, this);
		txtAliases.addListener(SWT.Modify, this);

		// Create the 10th row
		Label lblGroup = new Label(nameGroup, SWT.NONE);
		lblGroup.setText(WizardMessages.getString("Group")); //$NON-NLS-1$
		data = new GridData();
		data.horizontalIndent=INDENT10;
		lblGroup.setLayoutData(data);
		
		cmbGroup = new Combo(nameGroup,SWT.RADIO);
		cmbGroup.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,true,false, 2, 1));
		cmbGroup.addListener(SWT.FocusIn, this);
		
		// Fills the combo with each distinct non-empty group name used by existing profiles;
		// indexOf skips names already added, and a null array leaves the list empty. The user may
		// still type a new group.
		DatabaseConnectionProfile[] dbConnectionProfile = OEProjectPlugin.getDefault().getDatabaseConnectionManager().getDatabaseConnectionProfiles();
		
		if (dbConnectionProfile!=null){
			for (int i=0; i<dbConnectionProfile.length;i++){
				DatabaseConnectionProfile profile = dbConnectionProfile[i];
				if (cmbGroup.indexOf(profile.getGroup())==-1){
					if (!profile.getGroup().equals("")) //$NON-NLS-1$
						cmbGroup.add(profile.getGroup());
				}	
			}
		}
		
		// Create the 11th row
		Label lblParameter = new Label(nameGroup, SWT.NONE);
		data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		data.verticalIndent = INDENT5;
		lblParameter.setLayoutData(data);

		lblParameter.setText(WizardMessages.getString("Parameters")); //$NON-NLS-1$
		// No WRAP is set, so long parameter lines scroll horizontally instead of breaking.
		txtParameters = new Text(nameGroup, SWT.MULTI|SWT.RADIO|SWT.H_SCROLL|SWT.V_SCROLL|SWT.BORDER);
		data = new GridData(SWT.FILL,SWT.FILL,true,true,5,1);
		data.heightHint = PARAMETER_HEIGHT;
		data.widthHint = PARMETER_WIDTH;
		txtParameters.setLayoutData(data);
		
		txtParameters.addListener(SWT.FocusIn, this);
		txtParameters.addListener(SWT.FocusOut, this);
		txtParameters.addListener(SWT.Modify, this);

		txtParameters.addTraverseListener(new TraverseListener(){
			public void keyTraversed(TraverseEvent e) { 
				if(e.detail == SWT.TRAVERSE_TAB_NEXT){
					e.doit = true;
				}
			}
		});

		// The Test button goes in the outer composite, below the Optional group.
		Button btnTest = new Button(ablComposite,SWT.NONE);

		btnTest.setText("&Test Connection"); //$NON-NLS-1$
		data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_END);
		data.verticalIndent = INDENT10;
		btnTest.setLayoutData(data);

		btnTest.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {	
			}
			public void widgetSelected(SelectionEvent e) {
                testConnection();
			}
		});
		
		// Unlike the title choice, this comparison is case-sensitive. setText fires Modify, so
		// loading also runs validation for the fields that listen for it.
		if (wizard.getMode().equals("Edit") || wizard.getMode().equals("Copy")) { //$NON-NLS-1$
			loadConnectionData();
		}
		
		txtName.setFocus();
		// The page starts incomplete even after loading; Modify events from loadConnectionData
		// have already fired, so this call holds until the next edit.
		setPageComplete(false);
	}

	/**
	 * Copies each profile value into its widget; the setters skip null values, so a missing value
	 * leaves its field empty.
	 */
	private void loadConnectionData() { 
		
		DatabaseConnectionProfile dbcp = wizard.getDBConnectionProfile();
		
		setConnectionName(dbcp.getName());

		setDescription(dbcp.getDescription());
		setPhysicalName(dbcp.getPhysicalName());
		setLogicalName(dbcp.getLogicalName());
		setHostName(dbcp.getHost());
		setService(dbcp.getService());
		setUserID(dbcp.getUser());
		setPassword(dbcp.getPassword());
		setAliases(dbcp.getAliasesString());
		setGroup(dbcp.getGroup());
		setParameters(dbcp.getParameters());
		
	}
	
	/**
	 * For each SQL-page field the user has not edited, copies the matching value from this page,
	 * then rebuilds the URL there. Checks whether the database file exists and updates the startup
	 * page to match, and returns the SQL page when the wizard is SQL-only, otherwise the SQL
	 * prompt page.
	 */
	public IWizardPage getNextPage() {
		if (!wizard.getDbConnectionSQLAddPage().isNameModified()){
			wizard.getDbConnectionSQLAddPage().setTxtName(txtName.getText());
		}

		if (!wizard.getDbConnectionSQLAddPage().isDBNameModified()){
			// The SQL page gets only the last path segment, so a physical name of /data/sports.db
			// gives sports.db.
			wizard.getDbConnectionSQLAddPage().setTxtDbName(getFileName(extractDBName()));
		}

		if (!wizard.getDbConnectionSQLAddPage().isHostNameModified()){
			// A blank host becomes localhost, and that value is also written back into this page's
			// host field.
			String hostName = txtHostName.getText().equals("")?"localhost":txtHostName.getText(); //$NON-NLS-1$ //$NON-NLS-2$
			setHostName(hostName);
			wizard.getDbConnectionSQLAddPage().setTxtHostName(hostName);
		}

		if (!wizard.getDbConnectionSQLAddPage().isServiceModified()){
			wizard.getDbConnectionSQLAddPage().setTxtService(txtService.getText());
		}

		// A blank user ID is not copied, so whatever the SQL page already holds is kept.
		if (!txtUserID.getText().equals("")){ //$NON-NLS-1$
			if (!wizard.getDbConnectionSQLAddPage().isUserIDModified()){
				wizard.getDbConnectionSQLAddPage().setTxtUserID(txtUserID.getText());
			}
		}

		if (!wizard.getDbConnectionSQLAddPage().isPasswordModified()){
			wizard.getDbConnectionSQLAddPage().setTxtPassword(txtPassword.getText());
		}

		wizard.getDbConnectionSQLAddPage().buildURL();
		
		String dbName = extractDBName();
		File dbFile = new File(dbName);
		// Also tries the name relative to the workspace root, which covers paths the Browse button
		// stored in relative form.
		File relFile = new File(wizard.getWorkspaceRoot().toString() + File.separator + dbName);

		if (wizard.getMode().equalsIgnoreCase("Add")) { //$NON-NLS-1$
			// In Add mode, when neither form names an existing file, the startup page's
			// physical-name state is set to true and auto-start is turned off unless the user
			// already changed it.
			if (!dbFile.isFile() && !relFile.isFile()) {
				wizard.getDbConnectionStartupPage().setPhysicalNameState(true);
				if (!wizard.getDbConnectionStartupPage().isAutoStartModified()) {
					wizard.getDbConnectionStartupPage().setBtnAutoStart(false);
				}
			} else {

				if (!wizard.getDbConnectionStartupPage().isPhysicalNameModified()) {
					wizard.getDbConnectionStartupPage().setPhysicalName(dbName);
					wizard.getDbConnectionStartupPage().setPhysicalNameState(false);
				}
				
				// Marking auto-start as modified stops later calls from setting it again, so it is
				// switched on only once.
				if (!wizard.getDbConnectionStartupPage().isAutoStartModified()) {
					wizard.getDbConnectionStartupPage().setBtnAutoStart(true);
					wizard.getDbConnectionStartupPage().setAutoStartModified(true);
				}
				
				if (!wizard.getDbConnectionStartupPage().isServiceModified()) {
					wizard.getDbConnectionStartupPage().setService(txtService.getText());
				}
			}
		}

		else if (wizard.getMode().equalsIgnoreCase("Edit")||wizard.getMode().equalsIgnoreCase("Copy") ) { //$NON-NLS-1$ //$NON-NLS-2$
			
			// Edit and Copy mode check only the name as given, not the workspace-relative form,
			// and overwrite the startup page's physical name without checking whether the user
			// changed it.
			if (dbFile.isFile()){
				wizard.getDbConnectionStartupPage().setPhysicalName(dbName);
				wizard.getDbConnectionStartupPage().setPhysicalNameState(false);
			}
			else {
				wizard.getDbConnectionStartupPage().setPhysicalNameState(true);
			}
	}
		
		if (wizard.isSqlConnectionOnly())
			return wizard.getDbConnectionSQLAddPage();
		else
			return wizard.getDbPromptForSQL();
	}

	// This will extract the database name from
	// physical name or from -db parameter
	private String extractDBName(){
		String physicalFile = txtPhysicalName.getText();
		if (physicalFile==null || physicalFile.equals(""))
			physicalFile = getParameterDB(); //$NON-NLS-1$ //$NON-NLS-2$
		
		return physicalFile;
		
		}
	
	// Get the file name from the file path
	private String getFileName(String absoluteName){
		// An empty name has no last segment, so the method returns an empty string instead of
		// null.
		IPath path = new Path(absoluteName);
		if (path.lastSegment()!=null)
			return path.lastSegment();
		else
			return ""; //$NON-NLS-1$
	}
	
	private String getParameterPF(){
		return getToken("-pf"); //$NON-NLS-1$
	}

	private String getParameterDB(){
		return getToken("-db"); //$NON-NLS-1$
	}
	
	/**
	 * Allows Next only when no error is shown, the name is non-empty, and a database is named by
	 * the physical name field, a -pf token or a -db token. A name of only spaces is caught
	 * indirectly, because validateFields reports it as an error. Page completeness is not
	 * consulted.
	 */
	public boolean canFlipToNextPage(){
		if (getErrorMessage()==null && !txtName.getText().equals("")){ //$NON-NLS-1$
			if (!txtPhysicalName.getText().equals("") || //$NON-NLS-1$
					!"".equals(getParameterPF()) || //$NON-NLS-1$
					!"".equals(getParameterDB())){ //$NON-NLS-1$
				return true;
			}
		}
			return false;
	}
	
	public void handleEvent(Event event) {
		if (event.type==SWT.FocusIn){
			handleFocusEvent(event);
			
			// Selecting all text on focus lets typing replace the whole value.
			if (event.widget instanceof Text){
				Text txt = (Text)event.widget;
				txt.selectAll();
			}
			
			// The physical name tooltip is refreshed on focus and on each change.
			if (event.widget.equals(txtPhysicalName)){
				wizard.setPhysicalNameTooltip(txtPhysicalName);
			}
		}

		else if (event.type==SWT.FocusOut) {
			if (event.widget.equals(txtDescription)){
				// Collapses the selection left by selectAll so a multi-line field does not stay
				// highlighted after focus leaves.
				txtDescription.setSelection(0);
			}
			else if (event.widget.equals(txtParameters)){
				txtParameters.setSelection(0);
			}
		}

		else if (event.type==SWT.Modify){
			
			if (event.widget.equals(txtPhysicalName)){
				wizard.setPhysicalNameTooltip(txtPhysicalName);
			}
			
			// Each Modify re-checks every field, so fixing one field can reveal the next error in
			// check order.
			String errorMsg=validateFields();
			if (errorMsg!=null){
				setErrorMessage(errorMsg);
				setPageComplete(false);
			}
			else {
				setErrorMessage(null);
				setPageComplete(true);
				
				// In Edit mode a physical name change also updates the startup page right away.
				// This happens only once that page's controls exist, because its txtPhysicalName
				// is null until then.
				if (wizard.getMode().equalsIgnoreCase("Edit")) { //$NON-NLS-1$
					if (event.widget.equals(txtPhysicalName)) {
						if (wizard.getDbConnectionStartupPage().txtPhysicalName != null) {
							String dbName = extractDBName();
							
							File dbFile = new File(dbName);
							if (dbFile.isFile()) {
								if (!wizard.getDbConnectionStartupPage().isPhysicalNameModified()) {
									wizard.getDbConnectionStartupPage().setPhysicalName(
											dbName);
									wizard.getDbConnectionStartupPage().setPhysicalNameState(
											false);
								}
							}
							else
								wizard.getDbConnectionStartupPage().setPhysicalNameState(true);
						} 
					}
				}
			}
		}
		
	}
	
	/**
	 * Returns the first error message in a fixed order: blank name, no database named, invalid
	 * logical name, invalid aliases, duplicate name. It returns null when all checks pass.
	 */
	private String validateFields(){
		
		String msg=null;
		if (txtName.getText().trim().equals("")) //$NON-NLS-1$
			return WizardMessages.getString("CannotBeBlank"); //$NON-NLS-1$
		// The -pf or -db parameter tokens can stand in for a blank physical name.
		if (txtPhysicalName.getText().trim().equals("") //$NON-NLS-1$
				&& "".equals(getParameterPF()) && "".equals(getParameterDB())) //$NON-NLS-1$ //$NON-NLS-2$
			return WizardMessages.getString("PhysicalCannotBeBlank"); //$NON-NLS-1$

		// Validator messages are prefixed with the field label to show which field failed.
		msg = wizard.getValidator().validateName(txtLogicalName.getText());
		if (msg!=null)
			return WizardMessages.getString("LogicalName") + msg; //$NON-NLS-1$

		msg = wizard.getValidator().validateAliases(txtAliases.getText());
		if (msg!=null)
			return WizardMessages.getString("Aliases") + msg; //$NON-NLS-1$
		
		String originalName = ""; //$NON-NLS-1$
		// Edit mode passes the profile's current name as the original name; Add and Copy pass an
		// empty one.
		if (wizard.getMode().equals("Add") || wizard.getMode().equals("Copy")) //$NON-NLS-1$ //$NON-NLS-2$
			originalName = ""; //$NON-NLS-1$
		else
			originalName = wizard.getDBConnectionProfile().getName();
		
		if (!wizard.getValidator().isUnique(originalName, txtName.getText())) {
			return WizardMessages.getString("NotUnique"); //$NON-NLS-1$
		}
		
		return null;
	}
	
	private void handleFocusEvent(Event event){
		String msg=""; //$NON-NLS-1$
		WizardMessages.setWizardName("DBConnectionABL"); //$NON-NLS-1$
		
		if (event.widget.equals(txtName))
			msg=WizardMessages.getString("EnterUnique"); //$NON-NLS-1$
		else if (event.widget.equals(txtDescription))
			msg=WizardMessages.getString("EnterDescription"); //$NON-NLS-1$
		else if (event.widget.equals(txtPhysicalName))
			msg=WizardMessages.getString("EnterPhysicalName"); //$NON-NLS-1$
		else if (event.widget.equals(txtLogicalName))
			msg=WizardMessages.getString("EnterLogicalName"); //$NON-NLS-1$
		else if (event.widget.equals(txtHostName))
			msg=WizardMessages.getString("EnterHost"); //$NON-NLS-1$
		else if (event.widget.equals(txtService))
			msg=WizardMessages.getString("EnterService"); //$NON-NLS-1$
		else if (event.widget.equals(txtUserID))
			msg=WizardMessages.getString("EnterUserID"); //$NON-NLS-1$
		else if (event.widget.equals(txtPassword))
			msg=WizardMessages.getString("EnterPassword"); //$NON-NLS-1$
		else if (event.widget.equals(txtAliases))
			msg=WizardMessages.getString("EnterAlias"); //$NON-NLS-1$
		else if (event.widget.equals(cmbGroup))
			msg=WizardMessages.getString("EnterGroup"); //$NON-NLS-1$
		else if (event.widget.equals(txtParameters))
			msg=WizardMessages.getString("EnterParameters"); //$NON-NLS-1$
		
		// Help text is shown only when no error is displayed, so a hint never replaces an error
		// message.
		if (getErrorMessage()==null)
			setMessage(msg);
	}
	
	public String getConnectionName(){
		return txtName.getText();
	}

	public String getDescription(){
		return txtDescription.getText();
	}
	
	public String getPhysicalName(){
		return txtPhysicalName.getText();
	}

	public String getLogicalName(){
		return txtLogicalName.getText();
	}
	
	public String getHostName(){
		return txtHostName.getText();
	}
	
	public String getService(){
		return txtService.getText();
	}
	
	public String getUserID(){
		return txtUserID.getText();
	}
	
	public String getPassword(){
		return txtPassword.getText();
	}
	
	public String getAliases(){
		return txtAliases.getText();
	}

	/**
	 * Unlike the other getters, the group is trimmed.
	 */
	public String getGroup(){
		return cmbGroup.getText().trim();
	}
	
	public String getParameters(){
		return txtParameters.getText();
	}
	
	public String getToken(String type) {

		// Splits the parameters with the quoted tokenizer and returns the token after the first
		// exact, case-sensitive match of type. For -db sports -H host and type -db it returns
		// sports. A type that is last or absent gives an empty string.
		QuotedStringTokenizer st = new QuotedStringTokenizer(getParameters());

		while (st.hasMoreTokens()) {
			String t = st.nextToken();

			if (t.equals(type) && st.hasMoreTokens()) {
				return st.nextToken();
			}
		}

		return ""; //$NON-NLS-1$
	}
	
	private String getConnectionString() {
		
		StringBuffer connectionString = new StringBuffer(""); //$NON-NLS-1$
		
		// With a service the server is reached by name, so only the last path segment is used. For
		// /data/sports.db, service 5000 and host dbhost the result is " -db sports.db -H dbhost -S
		// 5000". Without a service the full path is used.
		if (getPhysicalName() != null && getPhysicalName().length() != 0) {
			String physicalName = getPhysicalName();
			if (getService() != null && !"".equals(getService())) { //$NON-NLS-1$
				IPath path = new Path(physicalName);
				connectionString.append(" -db " + path.lastSegment()); //$NON-NLS-1$
			}
			else
				connectionString.append(" -db " + physicalName); //$NON-NLS-1$
		}
		if (getHostName() != null && getHostName().length() != 0) {
			connectionString.append(" -H " + getHostName()); //$NON-NLS-1$
		}
		if (getService() != null && getService().length() != 0) {
			connectionString.append(" -S " + getService()); //$NON-NLS-1$
		}
		if (getUserID() != null && getUserID().length() != 0) {
			connectionString.append(" -U " + getUserID());
		}
		if (getPassword() != null && getPassword().length() != 0) {
			connectionString.append(" -P " + getPassword());
		}
		if (getLogicalName() != null && getLogicalName().length() != 0) {
			connectionString.append(" -ld " + getLogicalName()); //$NON-NLS-1$
		}
		// Free-form parameters are appended last, unchanged, after the options built from the
		// fields.
		if (getParameters() != null && getParameters().length() != 0) {
			connectionString.append(" " + getParameters()); //$NON-NLS-1$
		}
		
		// The result starts with a space whenever it is non-empty, because each part carries its
		// own leading space.
		return connectionString.toString();
	}
	
	/**
	 * Each setter ignores null and leaves the current text, so loading a partial profile never
	 * clears a field.
	 */
	public void setConnectionName(String value){
		if (value !=null)
			txtName.setText(value);
	}
	
	public void setDescription(String value){
		if (value !=null)
			txtDescription.setText(value);
	}
	
	public void setPhysicalName(String value){
		if (value !=null)
			txtPhysicalName.setText(value);
	}
	
	public void setLogicalName(String value){
		if (value !=null)
			txtLogicalName.setText(value);
	}
	
	public void setHostName(String value){
		if (value !=null)
			txtHostName.setText(value);
	}
	
	public void setService(String value){
		if (value !=null)
			txtService.setText(value);
	}
	
	public void setUserID(String value){
		if (value !=null)
			txtUserID.setText(value);
	}
	
	public void setPassword(String value){
		if (value !=null)
			txtPassword.setText(value);
	}
	
	public void setAliases(String value){
		if (value !=null)
			txtAliases.setText(value);
	}
	
	public void setGroup(String value){
		if (value !=null)
			cmbGroup.setText(value);
	}
	
	public void setParameters(String value){
		if (value !=null)
			txtParameters.setText(value);
	}
	
	private void testConnection() {
		
		List<IProject> projectList = new ArrayList<IProject>();
		
		try {
			// Collects open projects that have NATURE_ID. If a call throws, the error is logged
			// and the projects collected so far are still used.
			IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
			for ( int i = 0; i< projects.length; i++) {
				if (projects[i] != null && projects[i].isAccessible()) {
					if (projects[i].isNatureEnabled(NATURE_ID))
						projectList.add(projects[i]);
				}
			}
        }
        catch (Throwable t) {
        	OECommonServicesPlugin.log(t, "com.daltelin.pdt.project");
        }
		
		// No project means an error dialog; one project is used directly; more than one opens a
		// dialog where the user picks one, and nothing happens if it is cancelled or nothing is
		// picked.
		if (projectList.size() == 0) {
			MessageDialog.openError(null,"Test Connection", "There must be at least one OpenEdge project opened in order to test the connection");
		}
		else if (projectList.size() == 1) {
			IProject project = projectList.get(0);
			OEProject oeproject = OEProject.getOEProject(project);
			launchTest(oeproject);
		}
		else {
			DBConnectionGetProjectDialog dialog = new DBConnectionGetProjectDialog(wizard.getShell());
			int rc = dialog.open();
			if (rc == Window.OK) {
				IProject projectSelected = dialog.getProjectSelected();
				if (projectSelected != null) {
					OEProject oeproject = OEProject.getOEProject(projectSelected);
					if (oeproject != null) {
						launchTest(oeproject);
					}
				}
			}
		}
	}
	
	private void launchTest(final OEProject oeproject) {

		// The test runs only when the project's runtime reports it is available; otherwise a
		// message says the session appears busy.
		if (oeproject.getRuntime().isAvailable()) 
		{
	
			IPropathHandler propathHandler = oeproject.getPropathHandler();
			IPropathVariableManager varMgr = null;
			String unresolvedConnectionString = getConnectionString();
			String connectionString;
			// When the propath handler is also a variable manager, the connection string is passed
			// through getRealPath before use; otherwise it is used as built.
			if (propathHandler instanceof IPropathVariableManager) 
			{
				varMgr = (IPropathVariableManager) propathHandler;
				connectionString = varMgr.getRealPath(unresolvedConnectionString);
			} else 
				connectionString = unresolvedConnectionString;
		
			// The command runs and blocks on its own thread. The result is stored in the result
			// field even if the wait is interrupted.
			Thread bgThread = new Thread(new Runnable ()
			{
				public void run ()
				{
					ProgressCommand progressCommand = new ProgressCommand("TestDatabaseConnection", connectionString, "com.daltelin.pdt.project.database.scope");
					oeproject.getRuntime().runProgressCommand(progressCommand);
					try {
		                progressCommand.waitforResult();
	                } catch (InterruptedException e) {
						OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
                    }
					result = progressCommand.getResult();
				}													  		
			
			});
			bgThread.start();
			
			// Holds the progress dialog open until the test thread ends. Once isAlive returns
			// false, the Java memory model guarantees the thread's write to result is visible
			// here.
			IRunnableWithProgress runnable = new IRunnableWithProgress () {
			public void run (IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException
			{
	
				monitor.beginTask("Testing Connection...", IProgressMonitor.UNKNOWN);
				
				// Keep the progress dialog open until the test thread has finished
				while (bgThread.isAlive()) {
				}
			}
		};

		try {
			// The first argument forks the runnable off the UI thread so the dialog keeps
			// painting; the second makes it non-cancelable. The call returns only after the
			// runnable, and so the test thread, has finished.
			getContainer().run(true, false, runnable);
			
			if (result != null)
			{
				// The test counts as a success on OK, ignoring case, or when the text contains
				// already connected. Text starting with Warning or ** Warning gives a warning
				// dialog, and any other text gives an error with the text appended.
				if (!result.equalsIgnoreCase("OK") && !result.contains("already connected"))
				{
					if (result.startsWith("Warning") || result.startsWith("** Warning"))
						OEMessageUtil.messageWarning(
								"OpenEdge Database Connection",
								Messages.EditConnectionDialog_connectionFailed
										+ "\n\n" + result);
					else
					OEMessageUtil.messageError(
							"OpenEdge Database Connection",
							Messages.EditConnectionDialog_connectionFailed
							+ "\n\n" + result);
				}	
				else {
				
					OEMessageUtil.messageInfo(
							"OpenEdge Database Connection",
							Messages.EditConnectionDialog_connectionSuccessful);
				}
			} else {
				// A null result means the command returned nothing, so a failure is reported
				// without detail.
				OEMessageUtil.messageError(
						"OpenEdge Database Connection",
						Messages.EditConnectionDialog_connectionFailed);
			}
		} catch (InvocationTargetException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		} catch (InterruptedException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
		}
		else {
			OEMessageUtil.message(Messages.EditConnectionDialog_connectionresultconsolemessage + 
				"Progress session appears to be busy. Database connection could not be tested.");
		}
	}

}
