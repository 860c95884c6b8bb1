/*
 * A wizard page collects the settings for a new SQL connection alias: name, driver, JDBC URL, user
 * ID, password and the startup and auto-logon flags. When btnURL is checked, the URL is assembled
 * by buildURL from the host, service-or-port, database name and extra-parameter fields. Otherwise
 * the URL text is edited directly. handleEvent sends every Modify and Selection event either to
 * buildURL, which ends in validateFields, or straight to validateFields, which sets the page's
 * error message and completion state. Focus events show a per-field hint, and key presses set the
 * is*Modified flags that the getters expose. createControl builds every widget, so it must run
 * before any other method.
 */
package com.daltelin.pdt.project.wizards;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.DriverModel;
import net.sourceforge.sqlexplorer.IdentifierFactory;
import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.sqlexplorer.sessiontree.model.utility.SecurityCipher;
import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class DBConnectionSQLAddPage extends WizardPage implements Listener {
	/**
	 * Prefix of the help context id registered on the page composite.
	 */
	private static final String OEPlugin_PLUGIN_ID = "com.daltelin.pdt.text";
	/**
	 * Drivers whose URL template starts with this prefix get their URL built from the detail
	 * fields rather than typed by hand.
	 */
	private static final String JDBC_DATADIRECT_OPENEDGE = "jdbc:datadirect:openedge";
	DBConnectionWizard wizard;
	Text txtName;
	/**
	 * Set by any key press in txtName, even one that changes no text, and never reset here;
	 * setTxtName leaves it false because setText fires no key event.
	 */
	private boolean isNameModified;

	Combo cmbDriver;
	Text txtHostName;
	private boolean isHostNameModified;

	Text txtService;

	private boolean isServiceModified;

	Text txtUserID;
	private boolean isUserIDModified;

	Text txtPassword;
	private boolean isPasswordModified;

	Text txtDbName;
	private boolean isDBNameModified;

	Text txtParameters;

	Button btnOpenOnStartup;
	Button btnAutoLogon;

	Text txtURL;

	Button btnURL;
	Button btnTest;
	Button btnService;
	Button btnPort;

	/**
	 * Maps each driver's display string to its URL template and is filled in createControl;
	 * drivers with the same display string keep only the last URL.
	 */
	private Map urlMap = new HashMap();
	/**
	 * The combo is filled in this model's element order, so a combo selection index can be passed
	 * straight to getElement.
	 */
	final DriverModel driverModel = SQLExplorerPlugin.getDefault().getDriverModel();

	public DBConnectionSQLAddPage() {
		super("DBConnectionSQLPage");
	}

	public void createControl(Composite parent) {
		// The cast requires the page to belong to a DBConnectionWizard; validateFields and
		// getNextPage use this field.
		wizard = (DBConnectionWizard) getWizard();
		// The wizard name is set before any getString lookup here, and again in testConnection,
		// validateFields and handleFocusEvent before their own lookups.
		WizardMessages.setWizardName("DBConnectionSQLAddPage");
		setTitle(WizardMessages.getString("Title"));
		Composite sqlComposite = new Composite(parent, SWT.NONE);

		// add new layout
		GridLayout layout = new GridLayout();
		// Each row puts a label in the first column and its input across the remaining three.
		layout.numColumns = 4;
		sqlComposite.setLayout(layout);
		sqlComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		setControl(sqlComposite);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(sqlComposite,
				OEPlugin_PLUGIN_ID + ".DatabaseConnectionWizardSQLAdd");

		Label lblName = new Label(sqlComposite, SWT.NONE);
		lblName.setText(WizardMessages.getString("Name"));
		txtName = new Text(sqlComposite, SWT.BORDER);
		txtName.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 3, 1));
		txtName.addListener(SWT.FocusIn, this);
		txtName.addListener(SWT.Modify, this);
		txtName.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				isNameModified = true;
			}

			public void keyReleased(KeyEvent e) {
			}

		});
		Label label2 = new Label(sqlComposite, SWT.WRAP);
		label2.setText(WizardMessages.getString("Driver"));

		cmbDriver = new Combo(sqlComposite, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		cmbDriver.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 3, 1));
		int size = driverModel.size();
		// Adds each driver to the combo and records its URL template in urlMap under the same
		// string.
		for (int i = 0; i < size; i++) {
			cmbDriver.add(driverModel.getElement(i).toString());
			urlMap.put(driverModel.getElement(i).toString(), driverModel.getElement(i).getUrl());
		}

		cmbDriver.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Copies the chosen driver's template into txtURL, then checks or unchecks btnURL
				// by prefix; both branches call enableOpenEdgeFields so the editable fields follow
				// the new btnURL state.
				int selIndex = cmbDriver.getSelectionIndex();
				txtURL.setText(driverModel.getElement(selIndex).getUrl());

				if (txtURL.getText().startsWith(JDBC_DATADIRECT_OPENEDGE)) {
					// Rebuilds from the detail fields, keeping the template's host when the host
					// field is empty.
					buildURL();
					btnURL.setSelection(true);
					btnURL.setEnabled(true);
					enableOpenEdgeFields();
				} else {
					btnURL.setSelection(false);
					btnURL.setEnabled(false);
					enableOpenEdgeFields();
				}
			}

		});

		Label lblURL = new Label(sqlComposite, SWT.NONE);
		lblURL.setText(WizardMessages.getString("URL"));
		txtURL = new Text(sqlComposite, SWT.BORDER);
		txtURL.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, false, false, 3, 1));
		txtURL.addListener(SWT.FocusIn, this);
		// Starts disabled because btnURL starts checked, so the URL comes from the detail fields.
		txtURL.setEnabled(false);

		Label lblUserID = new Label(sqlComposite, SWT.NONE);
		lblUserID.setText(WizardMessages.getString("UserID"));
		txtUserID = new Text(sqlComposite, SWT.BORDER);
		txtUserID.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 3, 1));
		txtUserID.addListener(SWT.FocusIn, this);
		// Pre-filled with the operating system login name from the standard user.name property.
		txtUserID.setText(System.getProperty("user.name"));
		txtUserID.addListener(SWT.Modify, this);
		txtUserID.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				isUserIDModified = true;

			}

			public void keyReleased(KeyEvent e) {
			}
		});
		Label lblPassword = new Label(sqlComposite, SWT.NONE);
		lblPassword.setText(WizardMessages.getString("Password"));
		GridData data = new GridData();
		lblPassword.setLayoutData(data);

		txtPassword = new Text(sqlComposite, SWT.BORDER | SWT.PASSWORD);
		txtPassword.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 3, 1));
		txtPassword.addListener(SWT.FocusIn, this);
		// The password field has no Modify listener, so editing it neither rebuilds the URL nor
		// revalidates.
		txtPassword.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				isPasswordModified = true;

			}

			public void keyReleased(KeyEvent e) {
			}
		});
		// Spacer label
		new Label(sqlComposite, SWT.NONE);

		btnOpenOnStartup = new Button(sqlComposite, SWT.CHECK);
		btnOpenOnStartup.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 3, 1));
		btnOpenOnStartup.setText(WizardMessages.getString("OpenEclipse"));
		btnOpenOnStartup.addListener(SWT.FocusIn, this);

		// Spacer label
		new Label(sqlComposite, SWT.NONE);

		btnAutoLogon = new Button(sqlComposite, SWT.CHECK);
		btnAutoLogon.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 3, 1));
		btnAutoLogon.setText(WizardMessages.getString("AutoLogon"));
		// Checked by default, which makes validateFields require a non-empty user ID.
		btnAutoLogon.setSelection(true);
		btnAutoLogon.addListener(SWT.FocusIn, this);
		btnAutoLogon.addListener(SWT.Selection, this);

		btnURL = new Button(sqlComposite, SWT.CHECK);
		btnURL.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, false, false, 3, 1));
		btnURL.setText(WizardMessages.getString("URLDetails"));
		btnURL.setSelection(true);
		btnURL.addListener(SWT.FocusIn, this);
		// Toggling swaps which fields are editable and revalidates, but does not rebuild the URL.
		btnURL.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				enableOpenEdgeFields();
				validateFields();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Group urlDetailsGroup = new Group(sqlComposite, SWT.H_SCROLL | SWT.V_SCROLL);
		urlDetailsGroup.setText(WizardMessages.getString("URLDetails"));
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 10;
		layout.marginBottom = 0;
		urlDetailsGroup.setLayout(layout);
		data = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 4, 1);
		urlDetailsGroup.setLayoutData(data);

		Label lblHostName = new Label(urlDetailsGroup, SWT.NONE);
		lblHostName.setText(WizardMessages.getString("HostName"));
		data = new GridData();
		lblHostName.setLayoutData(data);

		txtHostName = new Text(urlDetailsGroup, SWT.BORDER);
		txtHostName.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 1, 1));
		txtHostName.addListener(SWT.FocusIn, this);
		txtHostName.addListener(SWT.Modify, this);
		txtHostName.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				isHostNameModified = true;
			}

			public void keyReleased(KeyEvent e) {
			}

		});

		// Sharing composite2 makes the two radio buttons one exclusive group; a change fires
		// Selection on both the old and the new button, so handleEvent runs twice.
		Composite composite2 = new Composite(urlDetailsGroup, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		composite2.setLayout(layout);

		btnService = new Button(composite2, SWT.RADIO);
		btnService.setText(WizardMessages.getString("Service"));
		data = new GridData(SWT.BEGINNING);
		data.widthHint = 55;
		btnService.setLayoutData(data);
		btnService.addListener(SWT.FocusIn, this);
		btnService.addListener(SWT.Selection, this);

		btnPort = new Button(composite2, SWT.RADIO);
		btnPort.setText(WizardMessages.getString("Port"));
		data = new GridData(SWT.BEGINNING);
		btnPort.setLayoutData(data);
		btnPort.addListener(SWT.FocusIn, this);
		btnPort.addListener(SWT.Selection, this);

		// Holds a service name or a port number, as chosen by the btnService and btnPort radios.
		txtService = new Text(urlDetailsGroup, SWT.BORDER);
		txtService.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 1, 1));
		txtService.addListener(SWT.FocusIn, this);
		txtService.addListener(SWT.Modify, this);
		txtService.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				isServiceModified = true;
			}

			public void keyReleased(KeyEvent e) {
			}
		});

		Label lblPhysicalName = new Label(urlDetailsGroup, SWT.NONE);
		lblPhysicalName.setText(WizardMessages.getString("DBName"));
		txtDbName = new Text(urlDetailsGroup, SWT.BORDER);
		txtDbName.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 1, 1));
		txtDbName.addListener(SWT.FocusIn, this);
		txtDbName.addListener(SWT.Modify, this);
		txtDbName.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				isDBNameModified = true;
			}

			public void keyReleased(KeyEvent e) {
			}
		});

		Label lblSQLParams = new Label(urlDetailsGroup, SWT.NONE);
		lblSQLParams.setText(WizardMessages.getString("SQLParameters"));
		txtParameters = new Text(urlDetailsGroup, SWT.BORDER);
		txtParameters.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 1, 1));
		txtParameters.addListener(SWT.FocusIn, this);
		txtParameters.addListener(SWT.Modify, this);

		btnTest = new Button(sqlComposite, SWT.NONE);
		btnTest.setText("&Test Connection");
		data = new GridData(SWT.BEGINNING);
		data.verticalIndent = 5;
		btnTest.setLayoutData(data);
		btnTest.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				testConnection();
			}
		});
		// HashMap iteration order is unspecified, so the driver picked is the first match in map
		// order, not in combo order.
		Iterator it = urlMap.keySet().iterator();

		// preselect the first OpenEdge driver found
		while (it.hasNext()) {
			Object key = it.next();
			String urlMapString = (String) urlMap.get(key.toString());

			// The indexOf check makes sure setText below names an existing combo item.
			if (urlMapString.startsWith("jdbc:datadirect:openedge") && cmbDriver.indexOf(key.toString()) >= 0) {
				cmbDriver.setText(key.toString());
				txtURL.setText(urlMapString);
				break;
			}
		}
		// Runs even when no driver matched; txtURL is then empty and buildURL falls back to the
		// prefix constant.
		buildURL();
		// txtService is still empty here, so parseInt fails, isPort is false and the Service radio
		// is selected.
		if (isPort()) {
			btnPort.setSelection(true);
		} else {
			btnService.setSelection(true);
		}
	}

	public void buildURL() {
		String[] urlSplit = txtURL.getText().split(":");
		String newURL = "";
		
		// Fewer than 4 parts, as for an empty URL, which splits into one part, takes the fallback
		// branch.
		if (urlSplit.length >= 4) {
			if (txtHostName.getText().equals("")) {
				newURL = urlSplit[0] + ":" + urlSplit[1] + ":" + urlSplit[2] + "://" +(urlSplit[3].startsWith("//") ? urlSplit[3].substring(2) : urlSplit[3]) + ":";
			} else {
				newURL = urlSplit[0] + ":" + urlSplit[1] + ":" + urlSplit[2] + "://" + txtHostName.getText().trim()
						+ ":";
			}
		} else {
			newURL = "jdbc:datadirect:openedge://" + txtHostName.getText().trim() + ":";
		}
		if (btnPort.getSelection()) {
			// Port mode: port "5000" and database "sports" append "5000;databaseName=sports".
			newURL += txtService.getText().trim() + ";" + "databaseName=" + txtDbName.getText();
		} else {
			// Service mode writes -1 in the port slot and names the service, e.g.
			// "-1;databaseName=sports;serviceName=svc".
			newURL += "-1" + ";" + "databaseName=" + txtDbName.getText().trim() + ";" + "serviceName="
					+ txtService.getText();
		}
		
		// if user enters params
		if (!txtParameters.getText().equals("")) {
			// Extra parameters are appended after a ";" separator, e.g. "a=b" adds ";a=b".
			newURL += ";" + txtParameters.getText().trim();
		}
		txtURL.setText(newURL);
		// Every rebuild revalidates, so the error message always reflects the new URL.
		validateFields();
	}

	/**
	 * True only when the untrimmed text parses as an int: "5000" and "-1" pass, while "", " 5000",
	 * "abc" and values beyond the int range fail.
	 */
	private boolean isPort() {
		boolean isInteger = true;
		try {
			Integer.parseInt(txtService.getText());
		} catch (NumberFormatException ex) {
			isInteger = false;
		}
		return isInteger;
	}

	/**
	 * Makes exactly one input mode editable: the detail fields and radios when btnURL is checked,
	 * otherwise the raw URL text.
	 */
	private void enableOpenEdgeFields() {
		if (!btnURL.getSelection()) {
			txtHostName.setEnabled(false);
			txtService.setEnabled(false);
			txtDbName.setEnabled(false);
			txtParameters.setEnabled(false);
			btnPort.setEnabled(false);
			btnService.setEnabled(false);

			txtURL.setEnabled(true);
		} else {
			txtHostName.setEnabled(true);
			txtService.setEnabled(true);
			txtDbName.setEnabled(true);
			txtParameters.setEnabled(true);
			btnPort.setEnabled(true);
			btnService.setEnabled(true);

			txtURL.setEnabled(false);
		}
	}

	/**
	 * Builds a throwaway alias from the current fields and asks the driver manager for a
	 * connection with it, reporting the outcome in a dialog.
	 */
	private void testConnection() {
		SQLConnection conn = null;
		WizardMessages.setWizardName("DBConnectionSQLAddPage");
		// Shows a wait cursor on the button while the connection attempt blocks the UI thread.
		Cursor BUSY_CURSOR = new Cursor(Display.getDefault(), SWT.CURSOR_WAIT);
		Cursor DEFAULT_CURSOR = new Cursor(Display.getDefault(), SWT.CURSOR_ARROW);
		btnTest.setCursor(BUSY_CURSOR);

		IdentifierFactory factory = IdentifierFactory.getInstance();
		AliasModel aliasModel = SQLExplorerPlugin.getDefault().getAliasModel();
		ISQLAlias testAlias = aliasModel.createAlias(factory.createIdentifier());

		try {

			testAlias.setName(txtName.getText().trim());
			int selIndex = cmbDriver.getSelectionIndex();
			// The combo index maps to the driver model by the shared order from createControl.
			testAlias.setDriverIdentifier(driverModel.getElement(selIndex).getIdentifier());

			testAlias.setUrl(txtURL.getText().trim());
			testAlias.setUserName(txtUserID.getText().trim());
			// The trimmed password is stored encrypted on the alias and decrypted again with the
			// same key string for the connection call.
			testAlias.setPassword(SecurityCipher.Encrypt(txtPassword.getText().trim(),
					net.sourceforge.sqlexplorer.Messages.getString("SQLExplorer.Data")));
			ISQLDriver dv = driverModel.getDriver(testAlias.getDriverIdentifier());
			conn = (SQLConnection) SQLExplorerPlugin.getDefault().getSQLDriverManager().getConnection(dv, testAlias,
					testAlias.getUserName(),
					SecurityCipher.Decrypt(testAlias.getPassword(),
							net.sourceforge.sqlexplorer.Messages.getString("SQLExplorer.Data")));

			// A null connection shows no dialog at all; a success closes the connection right
			// after the message.
			if (conn != null) {
				MessageDialog.openInformation(getShell(), WizardMessages.getString("TextConnection"),
						WizardMessages.getString("ConnectioNSucceeded"));
				
				// close the test connection
				conn.close();
			}

		} catch (Throwable e) {
			// Any Throwable from building the alias or connecting is caught here, and its message
			// is appended to the failure text.
			MessageDialog.openError(getShell(), WizardMessages.getString("TextConnection"),
					WizardMessages.getString("ConnectionFailed") + e.getMessage());
		}
		// MessageDialog.open blocks until the dialog closes, so the normal cursor returns only
		// after the user dismisses the result.
		btnTest.setCursor(DEFAULT_CURSOR);
	}

	@Override
	public void handleEvent(Event event) {
		// Focus shows a hint, and selecting all text means typing replaces the old value.
		if (event.type == SWT.FocusIn) {
			handleFocusEvent(event);
			if (event.widget instanceof Text) {
				Text txt = (Text) event.widget;

				txt.selectAll();

			}
		} else if (event.type == SWT.Modify || event.type == SWT.Selection) {
			// With details active every change rebuilds the URL, and buildURL revalidates;
			// otherwise validation runs alone.
			if (btnURL.getSelection()) {
				buildURL();
			} else {
				validateFields();
			}
		}

	}

	/**
	 * Checks run in a fixed order and the first failure sets the message; none failing clears the
	 * error and completes the page.
	 */
	private void validateFields() {

		String errorMsg = null;
		WizardMessages.setWizardName("DBConnectionSQLAddPage");
		if (txtName.getText().trim().equals("")) {
			errorMsg = WizardMessages.getString("NameNoBlank");
		} else if (txtURL.getText().equals("")) {
			errorMsg = WizardMessages.getString("URLNoBlank");
		} else if (btnAutoLogon.getSelection() && txtUserID.getText().equals("")) {
			errorMsg = WizardMessages.getString("UserNoBlank");
		} else if (!wizard.getValidator().isSQLUnique("", txtName.getText())) {
			errorMsg = WizardMessages.getString("isUnique");
		} else if (btnURL.getSelection()) {
			if (!txtService.getText().equals("") && btnService.getSelection() && isPort()) {
				errorMsg = WizardMessages.getString("ServiceNotNumeric");
			} else if (!txtService.getText().equals("") && btnPort.getSelection() && !isPort()) {
				errorMsg = WizardMessages.getString("PortNotAlpha");
			} else if (txtService.getText().equals("")) {
				errorMsg = WizardMessages.getString("ServicePortBlank");
			}

		}
		if (errorMsg != null) {
			this.setErrorMessage(errorMsg);
			setPageComplete(false);
		} else {
			this.setErrorMessage(null);
			setPageComplete(true);
		}
	}

	public void enterPage() {
		txtName.setFocus();
	}

	/**
	 * Picks a hint for the focused widget; the startup checkbox hint gets an extra part when
	 * auto-logon is off.
	 */
	private void handleFocusEvent(Event event) {
		String msg = "";
		WizardMessages.setWizardName("DBConnectionSQLAddPage");
		if (event.widget != null) {
			if (event.widget.equals(txtName)) {
				msg = WizardMessages.getString("SelectUniqueName");

			} else if (event.widget.equals(cmbDriver)) {
				msg = WizardMessages.getString("SelectDriver");
			} else if (event.widget.equals(txtHostName)) {
				msg = WizardMessages.getString("SelectrHost");
			} else if (event.widget.equals(txtService)) {
				msg = WizardMessages.getString("SelectPort");
			} else if (event.widget.equals(txtUserID)) {
				msg = WizardMessages.getString("SelectUserID");
			} else if (event.widget.equals(txtPassword)) {
				msg = WizardMessages.getString("SelectPassword");
			} else if (event.widget.equals(txtDbName)) {
				msg = WizardMessages.getString("SelectDBName");
			} else if (event.widget.equals(txtParameters)) {
				msg = WizardMessages.getString("SelectParameters");
			} else if (event.widget.equals(txtURL)) {
				msg = WizardMessages.getString("SelectURL");
			} else if (event.widget.equals(btnURL)) {
				msg = WizardMessages.getString("SelectURLButton");
			} else if (event.widget.equals(btnOpenOnStartup)) {
				msg = WizardMessages.getString("SelectStartEclipse");

				if (!btnAutoLogon.getSelection()) {
					msg += WizardMessages.getString("SelectUserIDPassword");
				}
			} else if (event.widget.equals(btnAutoLogon)) {
				msg = WizardMessages.getString("Autologin");
			} else if (event.widget.equals(btnService)) {
				msg = WizardMessages.getString("btnService");
			} else if (event.widget.equals(btnPort)) {
				msg = WizardMessages.getString("btnPort");
			}
		}
		// The hint is shown only while no error is set, so a validation error stays visible during
		// focus changes.
		if (this.getErrorMessage() == null) {
			this.setMessage(msg);
		}
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.getDbConnectionStartupPage();

	}

	public String getSQLName() {
		return txtName.getText();
	}

	/**
	 * Uses the same combo-to-model index mapping as testConnection.
	 */
	public IIdentifier getDriver() {
		int selIndex = cmbDriver.getSelectionIndex();
		return driverModel.getElement(selIndex).getIdentifier();
	}

	public String getURL() {
		return txtURL.getText();
	}

	public String getUserID() {
		return txtUserID.getText();
	}

	/**
	 * Returns the password as typed, untrimmed, unlike testConnection, which trims it.
	 */
	public String getPassword() {
		return txtPassword.getText();
	}

	public boolean isAutoLogon() {
		return btnAutoLogon.getSelection();
	}

	/**
	 * setText fires Modify on the fields that have Modify listeners, so these setters rebuild or
	 * revalidate through handleEvent; txtPassword has none.
	 */
	public void setTxtDbName(String txtDbName) {
		this.txtDbName.setText(txtDbName);
	}

	public boolean getConnectionAtStartup() {
		return btnOpenOnStartup.getSelection();
	}

	public void setTxtHostName(String txtHostName) {
		this.txtHostName.setText(txtHostName);
	}

	public void setTxtName(String txtName) {
		this.txtName.setText(txtName);
	}

	public void setTxtPassword(String txtPassword) {
		this.txtPassword.setText(txtPassword);
	}

	/**
	 * setText fires Modify first, rebuilding with the old radio state. A numeric value then
	 * switches to Port, clears the error and rebuilds again in detail mode; a non-numeric value
	 * leaves the radios unchanged.
	 */
	public void setTxtService(String txtService) {
		this.txtService.setText(txtService);
		if (isPort()) {
			btnPort.setSelection(true);
			btnService.setSelection(false);
			setErrorMessage(null);
			if (btnURL.getSelection()) {
				buildURL();
			}
		}
	}

	public void setTxtUserID(String txtUserID) {
		this.txtUserID.setText(txtUserID);
	}

	/**
	 * Each is*Modified flag is true once any key was pressed in its field and stays true; setter
	 * calls never set it.
	 */
	public boolean isDBNameModified() {
		return isDBNameModified;
	}

	public boolean isHostNameModified() {
		return isHostNameModified;
	}

	public boolean isNameModified() {
		return isNameModified;
	}

	public boolean isPasswordModified() {
		return isPasswordModified;
	}

	public boolean isServiceModified() {
		return isServiceModified;
	}

	public boolean isUserIDModified() {
		return isUserIDModified;
	}

}
