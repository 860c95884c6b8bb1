/*
 * Builds the wizard page where the user decides whether a database server is started
 * automatically, and with which database file, service, extra parameters and shutdown option.
 * createControl lays out the widgets and, in Edit or Copy mode, fills them from the wizard's
 * connection profile through loadServerData. setBtnAutoStart keeps the dependent controls enabled
 * or disabled to match the auto-start checkbox, and enablePhysicalName can lock the physical name
 * separately. The wizard reads the result back through getAutoStart, getAutoShutdown and
 * getServerParameters, which joins the fields into one parameter string, and the is...Modified
 * flags report typed changes. Widget fields are null until createControl has run, so the methods
 * that touch widgets need that call first.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

/**
 * AutoStart page of the Database Connection Wizard
 */
public class DBConnectionStartupPage extends WizardPage implements Listener {
    
    /**
     * Plug-in prefix for the context help id registered on the page composite in createControl.
     */
    private static final String OEPlugin_PLUGIN_ID = "com.daltelin.pdt.text";
    /**
     * Height hint, in pixels, for the multi-line parameters field.
     */
    private static final int PARAMETER_HEIGHT = 70;
    /**
     * Owning wizard, set in createControl by casting getWizard(); it supplies the mode, the
     * profile, the workspace root and the SQL-only flag.
     */
    DBConnectionWizard wizard;
    Button btnAutoStart;
    Button btnAutoShutdown;
    Text txtParameters;
    Text txtPhysicalName;
    Button btnBrowse;
    Text txtService;
    /**
     * The modified flags are set by key presses, and for auto-start also by checkbox selection;
     * programmatic setText and setSelection calls in this class leave them unchanged, so values
     * filled in by loadServerData do not count as user changes.
     */
    private boolean isPhysicalNameModified;
    private boolean isServiceModified;
    private boolean isAutoStartModified;
    /**
     * When false, the physical name stays read-only and Browse stays disabled whatever the
     * auto-start state; see setPhysicalNameState.
     */
    private boolean enablePhysicalName = true;

    /**
     * constructor
     */
    public DBConnectionStartupPage() {
        super("DBConnectionStartupPage"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    public void handleEvent(Event event) {
        // Handles the FocusIn and Selection events this page registers for; other types, such as
        // the Modify and FocusOut events registered in createControl, pass through with no effect.
        if(event.type == SWT.FocusIn) {
            handleFocusEvent( event.widget );
        } else if( event.type == SWT.Selection ) {
            // A user toggle of the auto-start box re-syncs the dependent controls and marks the
            // choice as changed.
            if( event.widget != null && event.widget.equals( btnAutoStart ) ) {
                setBtnAutoStart( btnAutoStart.getSelection() );
                isAutoStartModified = true;
            }
        }
    }
    
    /**
     * Shows a help message in the page's message area for the widget that gained focus; null
     * selects the page's default message, and a widget not listed leaves the message empty.
     */
    private void handleFocusEvent( Widget widget) {
        String msg = ""; //$NON-NLS-1$
        // Selects this page's name in WizardMessages before the keys below are looked up.
        WizardMessages.setWizardName( "DBConnectionStartupPage" );
        if( widget == null ) {
            msg = WizardMessages.getString( "SelectAutoStartDefault" ); //$NON-NLS-1$
        } else if( widget != null && widget.equals( txtPhysicalName ) ) {
            msg = WizardMessages.getString( "SelectPhysicalName" ); //$NON-NLS-1$
        } else if( widget != null && widget.equals( txtService ) ) {
            msg = WizardMessages.getString( "SelectService" ); //$NON-NLS-1$
        } else if( widget != null && widget.equals( btnAutoStart ) ) {
            msg = WizardMessages.getString( "SelectAutoStart" ); //$NON-NLS-1$
        } else if( widget != null && widget.equals( txtParameters ) ) {
            msg = WizardMessages.getString( "SelectParameters" ); //$NON-NLS-1$
        } else if( widget != null && widget.equals( btnAutoShutdown ) ) {
            msg = WizardMessages.getString( "SelectAutoStop" ); //$NON-NLS-1$
        } 
        
        setMessage( msg );
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl( Composite parent ) {
        // The cast requires the page to belong to a DBConnectionWizard; the field is read later by
        // each method that needs the mode, profile or workspace root.
        wizard = (DBConnectionWizard)getWizard();
        WizardMessages.setWizardName( "DBConnectionStartupPage" );
        setTitle( WizardMessages.getString( "Title" ) ); //$NON-NLS-1$
        
        Composite sqlComposite = new Composite( parent, SWT.NONE );
        GridLayout layout = new GridLayout(); 
        // Three columns: label, field and Browse button; rows without a button span the field
        // across two columns, and the shutdown box sits in the second column.
        layout.numColumns = 3;
        layout.verticalSpacing = 7;
        layout.marginWidth = 10;
        
        sqlComposite.setLayout( layout );
        sqlComposite.setLayoutData( new GridData (GridData.FILL) );
        setControl( sqlComposite );
       
        PlatformUI.getWorkbench().getHelpSystem().setHelp(sqlComposite,
                OEPlugin_PLUGIN_ID + ".DatabaseConnectionWizardServerStartup"); //$NON-NLS-1$
        
        btnAutoStart = new Button( sqlComposite, SWT.CHECK );
        GridData gd = new GridData (GridData.FILL);
        gd.horizontalSpan = 3;
        btnAutoStart.setLayoutData ( gd );
        btnAutoStart.setText( WizardMessages.getString( "AutoStart" ) ); //$NON-NLS-1$
        // Auto-start starts checked and the dependent controls start enabled to match;
        // loadServerData overrides both in Edit and Copy mode.
        btnAutoStart.setSelection( true );
        btnAutoStart.addListener( SWT.FocusIn, this );
        btnAutoStart.addListener( SWT.Selection, this );
        btnAutoStart.addKeyListener( new org.eclipse.swt.events.KeyListener() {
            public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
                isAutoStartModified = true;
            }
            public void keyReleased(org.eclipse.swt.events.KeyEvent e) {
            }} );
        // In SQL-only mode the user cannot change auto-start, though its checked state still
        // drives the other controls.
        btnAutoStart.setEnabled( !wizard.isSqlConnectionOnly() );
        
        Label lblPhysicalName = new Label( sqlComposite, SWT.NONE ); 
        lblPhysicalName.setText( WizardMessages.getString( "PhysicalName" ) ); //$NON-NLS-1$
        txtPhysicalName = new Text( sqlComposite, SWT.BORDER );
        txtPhysicalName.setLayoutData( new GridData ( GridData.FILL, GridData.BEGINNING, true, false, 1, 1) );
        txtPhysicalName.addListener( SWT.FocusIn, this );
        txtPhysicalName.addListener( SWT.Modify, this );
        txtPhysicalName.addKeyListener( new org.eclipse.swt.events.KeyListener() {
            public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
                isPhysicalNameModified = true;
            }
            public void keyReleased(org.eclipse.swt.events.KeyEvent e) {
            }} );
            
        btnBrowse = new Button( sqlComposite, SWT.NONE );
        btnBrowse.setText( WizardMessages.getString( "Browse" ) ); //$NON-NLS-1$
        GridData data = new GridData (GridData.HORIZONTAL_ALIGN_BEGINNING);
        btnBrowse.setLayoutData (data);

        btnBrowse.addSelectionListener( new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // SWT.SAVE lets the user name a database file that does not exist yet; the dialog
                // opens on the current text, and on cancel open() returns null so the field keeps
                // its value. Setting the text here leaves isPhysicalNameModified unchanged.
                FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
                dialog.setText(WizardMessages.getString( "Browse" ));
                String []extensions = {"*.db"};
                dialog.setFilterExtensions(extensions);
                dialog.setFileName(txtPhysicalName.getText());
                String fileSelection = dialog.open();
                if (fileSelection != null) {
                    txtPhysicalName.setText(fileSelection);
                }
            }            
        });
        
        Label lblService = new Label( sqlComposite, SWT.NONE );
        lblService.setText( WizardMessages.getString( "Service" ) ); //$NON-NLS-1$
        data = new GridData ();
        lblService.setLayoutData (data);
        txtService = new Text( sqlComposite, SWT.BORDER );
        txtService.setLayoutData( new GridData ( GridData.FILL, GridData.BEGINNING, true, false, 2, 1) );
        txtService.addListener( SWT.FocusIn, this );
        txtService.addKeyListener( new org.eclipse.swt.events.KeyListener() {
            public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
                isServiceModified = true;
            }
            public void keyReleased(org.eclipse.swt.events.KeyEvent e) {
            }} );
        
        Label lblParameter = new Label( sqlComposite, SWT.NONE );
        gd = new GridData (GridData.VERTICAL_ALIGN_BEGINNING);
        lblParameter.setLayoutData (gd);
        lblParameter.setText( WizardMessages.getString( "Parameters" ) ); //$NON-NLS-1$
        // Free-form extra server parameters, appended after the -db and -S parts by
        // getServerParameters.
        txtParameters = new Text( sqlComposite, SWT.MULTI  | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.RESIZE );
        gd = new GridData ( GridData.FILL, GridData.FILL, true, true, 2, 1 );
        gd.heightHint = PARAMETER_HEIGHT;
        txtParameters.setLayoutData ( gd );
        txtParameters.addListener( SWT.FocusIn, this );
        txtParameters.addListener( SWT.FocusOut, this );

        txtParameters.addTraverseListener( new TraverseListener() {
            public void keyTraversed(TraverseEvent e) {
                // A multi-line Text normally takes Tab as input; allowing this traversal lets Tab
                // move focus to the next control instead.
                if( e.detail == SWT.TRAVERSE_TAB_NEXT) {
                    e.doit = true;
                }
            }
        } );
        
        // Fills the first column so the shutdown box lines up under the fields.
        new Label( sqlComposite, SWT.NONE ); // used for the layout
        btnAutoShutdown = new Button( sqlComposite, SWT.CHECK );
        btnAutoShutdown.setLayoutData(new GridData (GridData.FILL));
        btnAutoShutdown.setText( WizardMessages.getString( "AutoStop" ) ); //$NON-NLS-1$
        btnAutoShutdown.addListener( SWT.FocusIn, this );

        // Shows the page's default message before any widget has focus.
        handleFocusEvent( null );

        // Add mode keeps the defaults; Edit and Copy start from the existing profile's values.
        if( wizard.getMode().equals( "Edit" ) || wizard.getMode().equals( "Copy" ) ) { //$NON-NLS-1$ //$NON-NLS-2$
            loadServerData();
        }

    }

    /**
     * Load the data from the database connection profile
     */
    private void loadServerData() {
        // The service is read back as the -S token of the stored server parameters, the reverse of
        // how getServerParameters writes it, and the remaining parameters go to the free-form
        // field.
        DatabaseConnectionProfile dbcp = wizard.getDBConnectionProfile();
        setBtnAutoStart( dbcp.isAutoStartServer() );
        setBtnAutoShutdown( dbcp.isAutoShutdownServer() );
        setPhysicalName( dbcp.getServerDatabase() );
        setService( dbcp.getToken( "-S", dbcp.getServerParameters() ) ); //$NON-NLS-1$
        setServerParameters( dbcp.getServerParametersLessdbAndService() );
    }
    
    /**
     * Returns the autoShutdown.
     * @return boolean
     */
    public boolean getAutoShutdown() {
        return btnAutoShutdown.getSelection();
    }

    /**
     * Returns the autoStart.
     * @return boolean
     */
    public boolean getAutoStart() {
        return btnAutoStart.getSelection();
    }
    
    /**
     * Gets the serverParameters. Note: parameters for autoStart.
     * @return String
     */
    public String getServerParameters() {
        // Builds the autostart command line as -db <name> -S <service> <parameters>, leaving out
        // empty name and service parts; returns null when auto-start is unchecked.
        if( btnAutoStart.getSelection() ) {
            String physicalName =  txtPhysicalName.getText();
            // Quotes a name that has spaces unless it already has a quote. Example: C:\my db\s.db
            // with service 5000 and parameters -H h gives -db "C:\my db\s.db" -S 5000 -H h; with
            // every field empty the result is a single space.
            if( physicalName.indexOf(' ') != -1 &&  physicalName.indexOf("\"") == -1 ) {
                physicalName = "\"" + physicalName + "\"";
            }
            return (txtPhysicalName.getText().equals( "" ) ? "" : "-db " + physicalName) + 
            (txtService.getText().equals("") ? "" : " -S " + txtService.getText()) + 
            " " + txtParameters.getText();
        } else {
            return null;
        }
    }

    /**
     * Sets the autoStart.
     * @param autoStart The autoStart to set
     */
    public void setBtnAutoStart( boolean autoStart) {
        // Parameters, shutdown and service follow the box; physical name and Browse follow it too
        // unless enablePhysicalName is false, in which case they stay locked. Call this after a
        // change to either input.
        btnAutoStart.setSelection( autoStart );
        txtParameters.setEnabled( autoStart );
        btnAutoShutdown.setEnabled( autoStart );
        txtService.setEnabled( autoStart );
        if (false == enablePhysicalName){
            txtPhysicalName.setEditable( false ); 
            btnBrowse.setEnabled(false);
        } else {
            txtPhysicalName.setEditable( autoStart ); 
            btnBrowse.setEnabled(autoStart);
        }
    }

    /**
     * Sets the serverParameters (note: only those relevant to autoStart).
     * @param value The serverParameters to set (note: only those relevant to autoStart)
     */
    public void setServerParameters(String value) {
        // Null leaves the current text as it is.
        if( value != null ) {
            txtParameters.setText( value);
        }
    }
    
    /**
     * Sets the PhysicalName
     * @param value new value for the physical name
     */
    public void setPhysicalName(String value) {
        // Null leaves the current text as it is.
        if( value != null ) {
            txtPhysicalName.setText( value );
        }
        
        /* Set the tooltip of the physical name due to the change */
        File newFile = new File(value);
        // The tooltip is the value itself when it names an existing file, otherwise the value
        // resolved against the workspace root location, e.g. db/s.db becomes <workspace
        // root>/db/s.db.
        if (newFile.isFile()) {
            txtPhysicalName.setToolTipText(value);
        } else {
            File relFile = new File(wizard.getWorkspaceRoot().toString() + File.separator + value);
            txtPhysicalName.setToolTipText(relFile.toString());
        }
    }   
    
    /**
     * Sets the Physical Name State. if set to false, the physical name
     * will be display, but not editable
     * @param value true when you want the physical name enabled for editing, false otherwise.
     */
    public void setPhysicalNameState(boolean value) {
        // Needs createControl to have run, since the reapply step reads btnAutoStart.
        this.enablePhysicalName = value;
        /* call to set auto start will guarantee the physical name text field state is correct */
        setBtnAutoStart(btnAutoStart.getSelection());
    }

    /**
     * Set the service
     * @param service name of the service
     */
    public void setService(String service) {
        if( service != null ) {
            txtService.setText( service );
        }
    }
    
    /**
     * Sets the autoShutdown.
     * @param autoShut The autoShutdown to set
     */
    public void setBtnAutoShutdown( boolean autoShut) {
        // Only the check state changes; enabling follows the auto-start box through
        // setBtnAutoStart.
        btnAutoShutdown.setSelection( autoShut );
    }

    /**
     * True once the user has pressed a key in the physical name field; Browse and programmatic
     * text do not set it.
     */
    public boolean isPhysicalNameModified() {
        return isPhysicalNameModified;
    }

    public boolean isServiceModified() {
        return isServiceModified;
    }

    /**
     * Also set by selecting the auto-start box with the mouse or keyboard.
     */
    public boolean isAutoStartModified() {
        return isAutoStartModified;
    }
    
    /**
     * Sets the autoStartModified flag.
     * @param autoStartModified The autoStartModified flag to set
     */
    public void setAutoStartModified(boolean autoStartModified) {
        this.isAutoStartModified = autoStartModified;
    }
}
