/*
 * Controls the root of the mail-edit window: a container in the center swaps between screens, and
 * the window has an Accounts button, a Rules button and a shared confirmation dialog. initialize
 * hands the dialog controls and buttons to mainContainer and then picks the first screen: the
 * create-account screen in wizard mode when Utils.hasAccounts is false, the account manager
 * otherwise. The public ID and file-name pairs are the keys that screens pass to loadScreen and
 * setScreen. setFxPanel and close both run on the JavaFX thread. close either disposes the Swing
 * window that holds the panel or asks first when there are unsaved changes.
 */
package de.elbevia.picapport.gui.fx.mailEdit;

import de.elbevia.picapport.gui.fx.JFXPanelAdapter;

import java.awt.Window;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;

import javax.swing.SwingUtilities;

public class SceneMailEditRootHandler implements Initializable {
	private static final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.picapport.Res");


	@FXML
	private Button btnAcc;
	@FXML
	private Button btnRules;

	// Layout
	@FXML
	private BorderPane content_borderPane;
	@FXML
	private AnchorPane content_AnchorPane;
	@FXML
	private AnchorPane dialog_Pane;
	@FXML
	private Button btn_dialog_ok;
	@FXML
	private Button btn_dialog_chancel;
	@FXML
	private Label l_dialog_title;
	@FXML
	private Label l_dialog_text;

	
	//Constants
	public static String screenID_CREATE_ACC = "createAccount";
	public static String screenFile_CREATE_ACC = "email_edit_account_create.fxml";
	
	// Accounts
	public static String screen2ID = "accountManager";
	public static String screen2File = "email_edit_account_manager.fxml";
	public static String screen3ID = "rulesManager";
	public static String screen3File = "email_edit_rules_manager.fxml";
	public static String screenID_EDIT_ACC = "editAccount";
	public static String screenFile_EDIT_ACC = "email_edit_account_edit.fxml";

	// Rules
	public static String screenID_EDIT_RULES = "editRules";
	public static String screenFile_EDIT_RULES = "email_edit_rules_edit.fxml";
	
	public static String screenID_ADVANCED_RULES = "advancedRules";
	public static String screenFile_ADVANCED_RULES = "email_edit_rules_advanced.fxml";


	
    private final ScreensController mainContainer = new ScreensController();
    private final ScreensController dialogContainer = new ScreensController();
	
    /**
     * Set only in setFxPanel; while it is null, close does nothing.
     */
    private JFXPanelAdapter fxpanel;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		setStringRes();
		
		// configure ScreensController
		mainContainer.setDialog(dialog_Pane, btn_dialog_ok, btn_dialog_chancel, l_dialog_title, l_dialog_text);
		mainContainer.setRootControllButtons(btnAcc, btnRules);
		
		// check, if an account is available
		if (!Utils.hasAccounts()) {
			// not available -> start wizard with the create account screen
			mainContainer.setWizzardMode(true);
			mainContainer.loadScreen(screenID_CREATE_ACC, screenFile_CREATE_ACC, null, null, 0);			
	        mainContainer.setScreen(screenID_CREATE_ACC);
		}
		else {
			// load accounts manager
			mainContainer.loadScreen(screen2ID, screen2File, null, null, 0);			
	        mainContainer.setScreen(screen2ID);				
		}
		
		// The container becomes the center of the border pane only after the first screen is set.
		content_borderPane.setCenter(mainContainer);	
	}

	
	private void setStringRes() {
		btnAcc.setText(res.getString("MailEdit.Button.Accounts"));
		btnRules.setText(res.getString("MailEdit.Button.Rules"));		
	}


	public void setFxPanel(JFXPanelAdapter panel) {
		// The assignment is queued on the JavaFX thread, the same thread where close reads
		// fxpanel, so a close queued afterwards sees the panel.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				fxpanel = panel;
				mainContainer.setFxPanel(fxpanel);
			}		
		});

	}

    private void dispose() {
        // The window is disposed on the Swing event thread because fxpanel is a Swing component;
        // windowForComponent finds the window that contains it.
        SwingUtilities.invokeLater(new Runnable() {
			public void run() {				
				Window window = SwingUtilities.windowForComponent(fxpanel); // disposing Window and JFXPanel together
				window.dispose();
			}
        });
    }
    
	// ******************** close *********************************
	public void close() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// If no panel is set yet, or the dialog is already open, the request is ignored,
				// so repeated close calls do not stack dialogs.
				if (null != fxpanel) {
					if (!mainContainer.isDialogVisible()) {
						// Without the discard-changes flag the window closes at once.
						if (!mainContainer.getShowDiscardChangesDialog()) {
							dispose();
						}
						else {
							// Show Dialog - Changes not saved
							mainContainer.setDialogTitle(res.getString("MailEdit.CloseDialog.Title"));
							mainContainer.setDialogText(res.getString("MailEdit.CloseDialog.Text"));
							mainContainer.setDialogVisible(true);
							Button b = mainContainer.getDialogButtonOk();
							b.setText(res.getString("MailEdit.Button.Close"));
							// The OK handler is replaced on each close attempt: it disposes the
							// window and clears the flag.
							b.setOnAction(new EventHandler<ActionEvent>() {
								public void handle(ActionEvent event) {
									dispose();	
									mainContainer.setShowDiscardChangesDialog(false);	
								}
							});
							
							// Cancel only hides the dialog and leaves the window open.
							mainContainer.getDialogButtonChancel().setOnAction(new EventHandler<ActionEvent>() {
								public void handle(ActionEvent event) {
									mainContainer.setDialogVisible(false);							
								}
							});					
						}
					}					
				}
			}		
		});

	}

}
