/*
 * Drives a mail account creation screen: a connect click builds a POP3 account definition, writes
 * it as "<address>.pop3.xml" in the mail definition directory, tests the receive connection and
 * then switches screens. setScreenParent must run first, because it stores the ScreensController
 * every handler uses, fills the texts and attaches the listeners. testMailConnection takes one of
 * three paths: a domain template on the first try, revealing the server fields when no template
 * exists, or building the account from those fields. The shared flags optionsVisible,
 * settings_loaded and edit pick the path, turn on change tracking and decide whether leaving asks
 * to discard changes.
 */
package de.elbevia.picapport.gui.fx.mailEdit;

import de.elbevia.picapport.mail.MailAccountDefinition;
import de.elbevia.picapport.mail.MailAccountDefinitionTemplate;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;

import javax.mail.MessagingException;
import javax.xml.bind.JAXBException;

import net.brarara.util.GenProperties;

import org.apache.commons.io.FileUtils;

/**
 * Manages the Mail account create screen.
 *
 */
public class SceneMailEditAccountCreateHandler implements Initializable, ControlledScreen {

    /**
     * Source of every label text, of the dialog texts and of the default POP3 port values put into
     * tfServerInPort.
     */
    private final static transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.picapport.Res");

    ////////////////////////////////////////////////////////////////////////////
    // UI Elements (get injected)
    ////////////////////////////////////////////////////////////////////////////

    @FXML
    private Button btnConnect;

    /**
     * Read at click time; the address names the saved file and its part after "@" selects a
     * template.
     */
    @FXML
    private TextField tfEmail;

    @FXML
    private Label lEmailError;

    @FXML
    private Label lEmailAlreadyExists;

    @FXML
    private Label lLoginError;

    /**
     * Its text is passed as pw to the template path, while the manual path reads the field again
     * directly.
     */
    @FXML
    private PasswordField tfPassword;

    /**
     * Hidden until the optional fields are revealed; its text becomes mail.pop3.host on the manual
     * path.
     */
    @FXML
    private TextField tfServerIn;

    /**
     * Preset to the SSL port by setStringRes and overwritten whenever cbSsl toggles; its text
     * becomes mail.pop3.port.
     */
    @FXML
    private TextField tfServerInPort;

    /**
     * Selected by default; when selected on the manual path it adds mail.pop3.ssl.enable=true, and
     * when cleared that key is left out entirely.
     */
    @FXML
    private CheckBox cbSsl;

    /**
     * Shown while a connection attempt is pending; initGuiElements makes it indeterminate.
     */
    @FXML
    private ProgressIndicator pinLoginProgress;

    @FXML
    private Label lServerIn;

    @FXML
    private Label lServerInPort;

    @FXML
    private Label lTitle;

    @FXML
    private Label lMail;

    @FXML
    private Label lPw;
    ////////////////////////////////////////////////////////////////////////////
    // instance fields
    ////////////////////////////////////////////////////////////////////////////

    private ScreensController myController;
    /**
     * Becomes true after a first attempt finds no template or fails to log in, and nothing here
     * sets it back to false, so from then on every click uses the manual server fields even if a
     * template exists.
     */
    private boolean optionsVisible = false;
    /**
     * Set by the field listeners once settings_loaded is true; while set, the main control's
     * account and rules buttons ask before leaving. The navigation paths clear it.
     */
    private boolean edit = false;
    /**
     * Set only by setStringProperty. Until then, field changes are not counted as edits.
     */
    private boolean settings_loaded = false;

    /**
     * Both directories are resolved once when the class loads, not on each click.
     */
    private static final String MAIL_XML_SAVE_PATH = MailAccountDefinition.getMailDefinitionDirectory().getPath();
    private static final String MAIL_XML_TEMP_PATH = MailAccountDefinitionTemplate.getMailTemplatesDirectory().getPath();

    /**
     * Called to initialize a controller after its root element has been
     * completely processed.
     *
     * @param location The location used to resolve relative paths for the root
     * object, or <tt>null</tt> if the location is not known.
     *
     * @param resources The resources used to localize the root object, or
     * <tt>null</tt> if the root object was not localized.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    /**
     * Besides the texts, it presets the SSL port and selects SSL so the two defaults agree; it
     * runs before the listeners are attached, so these values never count as edits or trigger the
     * port swap.
     */
    private void setStringRes() {
        lMail.setText(res.getString("MailEdit.Screen.AccountCreate.Mail"));
        lTitle.setText(res.getString("MailEdit.Screen.AccountCreate.Title"));
        lServerIn.setText(res.getString("MailEdit.Screen.AccountCreate.ServerIn"));
        lServerInPort.setText(res.getString("MailEdit.Screen.AccountCreate.ServerInPort"));
        cbSsl.setText(res.getString("MailEdit.Screen.AccountCreate.SSL"));
        btnConnect.setText(res.getString("MailEdit.Button.Connect"));
        lEmailError.setText(res.getString("MailEdit.Screen.AccountCreate.MsgInvalidMail"));
        lEmailAlreadyExists.setText(res.getString("MailEdit.Screen.AccountCreate.MsgEMailAlreadyExists"));
        lLoginError.setText(res.getString("MailEdit.Screen.AccountCreate.MsgLoginIncorrect"));
        tfServerInPort.setText(res.getString("MailEdit.Val.Pop3SSLPort"));
        cbSsl.setSelected(true);
    }

    /**
     * The server, port and SSL controls and all three messages start hidden; the server fields
     * appear only through the optionsVisible branches of testMailConnection.
     */
    private void initGuiElements() {
        setStringRes();

        pinLoginProgress.setVisible(false);
        tfServerIn.setVisible(false);
        cbSsl.setVisible(false);
        lServerIn.setVisible(false);
        tfServerInPort.setVisible(false);
        lServerInPort.setVisible(false);
        lEmailError.setVisible(false);
        lEmailAlreadyExists.setVisible(false);
        lLoginError.setVisible(false);

        // A negative progress value makes the JavaFX ProgressIndicator spin without showing a
        // percentage.
        pinLoginProgress.setProgress(-1.0);

    }

    /**
     * Relies on myController already being set, since the navigation handlers are attached to the
     * controller's shared buttons.
     */
    private void initOnClickHandler() {

        // Reads both fields at the moment of the click, not when the handler is attached.
        btnConnect.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                testMailConnection(tfEmail.getText(), tfPassword.getText());
            }
        });

        // Toggling SSL swaps the port to the matching default from the resource bundle, replacing
        // any port the user typed; that text change also fires the port field's listener.
        cbSsl.selectedProperty().addListener(new ChangeListener<Boolean>() {

            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // Before settings are loaded, toggles are not treated as user edits.
                if (settings_loaded) {
                    edit = true;
                    myController.setShowDiscardChangesDialog(true);
                }
                if (newValue) {//ssl is selected
                    tfServerInPort.setText(res.getString("MailEdit.Val.Pop3SSLPort"));
                } else {
                    tfServerInPort.setText(res.getString("MailEdit.Val.Pop3Port"));
                }
            }
        });

        // Each field listener below only flags an edit and tells the controller to offer the
        // discard dialog; the values themselves are read again at connect time.
        tfEmail.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldText, String newText) {
                if (settings_loaded) {
                    edit = true;
                    myController.setShowDiscardChangesDialog(true);
                }
            }
        });

        // Same edit tracking for the password field.
        tfPassword.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldText, String newText) {
                if (settings_loaded) {
                    edit = true;
                    myController.setShowDiscardChangesDialog(true);
                }
            }
        });

        // Same edit tracking for the incoming server field.
        tfServerIn.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldText, String newText) {
                if (settings_loaded) {
                    edit = true;
                    myController.setShowDiscardChangesDialog(true);
                }
            }
        });

        // Same edit tracking for the port field, which also fires when the SSL toggle rewrites the
        // port.
        tfServerInPort.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldText, String newText) {
                if (settings_loaded) {
                    edit = true;
                    myController.setShowDiscardChangesDialog(true);
                }
            }
        });

        // Replaces the action of the main control's accounts button while this screen is active,
        // so leaving can be intercepted.
        myController.getMainConrtollAccBtn().setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // With pending edits the shared dialog is shown and its two buttons get fresh
                // handlers on every click, replacing whatever handlers they had.
                if (edit) {
                    showValChangedDialog();
                    Button dialogButtonChancel = myController.getDialogButtonChancel();
                    Button dialogButtonOk = myController.getDialogButtonOk();

                    dialogButtonChancel.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            myController.setDialogVisible(false);
                        }
                    });

                    dialogButtonOk.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            // Confirming dismisses the edits, hides the dialog and reloads the
                            // accounts screen before switching to it.
                            edit = false;
                            myController.setShowDiscardChangesDialog(false);
                            myController.setDialogVisible(false);
                            myController.loadScreen(SceneMailEditRootHandler.screen2ID,
                                    SceneMailEditRootHandler.screen2File, null, null, 0);
                            myController.setScreen(SceneMailEditRootHandler.screen2ID);
                        }
                    });
                } else {
                    // Without edits it navigates at once; hiding the dialog here just makes sure
                    // none is left open.
                    edit = false;
                    myController.setShowDiscardChangesDialog(false);
                    myController.setDialogVisible(false);
                    myController.loadScreen(SceneMailEditRootHandler.screen2ID,
                            SceneMailEditRootHandler.screen2File, null, null, 0);
                    myController.setScreen(SceneMailEditRootHandler.screen2ID);
                }
            }
        });

        // Same pattern for the rules button, leading to screen3; unlike the accounts button,
        // neither branch here resets the controller's discard-changes flag.
        myController.getMainConrtollRulesBtn().setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {

                if (edit) {
                    showValChangedDialog();
                    Button dialogButtonChancel = myController.getDialogButtonChancel();
                    Button dialogButtonOk = myController.getDialogButtonOk();

                    dialogButtonChancel.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            myController.setDialogVisible(false);
                        }
                    });

                    dialogButtonOk.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            edit = false;
                            myController.setDialogVisible(false);
                            myController.loadScreen(SceneMailEditRootHandler.screen3ID,
                                    SceneMailEditRootHandler.screen3File, null, null, 0);
                            myController.setScreen(SceneMailEditRootHandler.screen3ID);
                        }
                    });
                } else {
                    edit = false;
                    myController.setDialogVisible(false);
                    myController.loadScreen(SceneMailEditRootHandler.screen3ID,
                            SceneMailEditRootHandler.screen3File, null, null, 0);
                    myController.setScreen(SceneMailEditRootHandler.screen3ID);
                }
            }

        });
    }

    /**
     * Only shows the dialog and relabels its OK button as Dismiss; the caller must attach the
     * button handlers right after.
     */
    private void showValChangedDialog() {
        myController.setDialogTitle(res.getString("MailEdit.Dialog.Title.DismissChangedValue"));
        myController.setDialogText(res.getString("MailEdit.Dialog.Text.DismissChangedValue"));

        myController.getDialogButtonOk().setText(res.getString("MailEdit.Button.Dismiss"));

        myController.setDialogVisible(true);
    }

    /**
     * Tries to connect to the Mail account with the values (mailAdress,
     * password) or the optional values Server IN, SSL and Port. If the
     * connection was successful then the mail properties will be saved. If the
     * connection failed the optional values will be shown.
     *
     * @param mailAddress email address
     * @param pw password of the account
     */
    private void testMailConnection(final String mailAddress, final String pw) {
        // The spinner is turned on through runLater while the whole connection attempt is queued
        // after it, so the indicator shows before the attempt starts.
        Platform.runLater(
                new Runnable() {
                    // Queued ahead of the connection work, so the spinner is shown first.
                    @Override
                    public void run() {
                        pinLoginProgress.setVisible(true);
                    }
                });

        // Messages from any earlier attempt are cleared before the new one.
        lEmailError.setVisible(false);
        lLoginError.setVisible(false);
        lEmailAlreadyExists.setVisible(false);

        // All checks and file writes run inside this runLater on the FX application thread; the
        // connection test runs on a thread of its own meanwhile, so the UI keeps responding.
        Platform.runLater(
                new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(MAIL_XML_SAVE_PATH + File.separator + mailAddress + ".pop3.xml");
                        try {
                            // An existing file stops here with a message; the inputs were never
                            // locked, so only the spinner needs hiding.
                            if (file.exists()) {

                                lEmailAlreadyExists.setVisible(true);
                                Platform.runLater(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                pinLoginProgress.setVisible(false);
                                            }
                                        });

                            } else {
                                // Only addresses accepted by Utils.validate go on; the inputs are
                                // locked so the attempt can't be changed midway.
                                if (Utils.validate(mailAddress)) {
                                    btnConnect.setDisable(true);
                                    btnConnect.setVisible(false);
                                    tfEmail.setEditable(false);
                                    tfPassword.setEditable(false);
                                    String[] mailParts = mailAddress.split("@");
                                    // Templates are read from their directory on every attempt
                                    // rather than cached.
                                    MailAccountDefinitionTemplate template = MailAccountDefinitionTemplate.getAllTemplates(new File(MAIL_XML_TEMP_PATH)).get(mailParts[1]);
                                    // The template is used only on a first attempt; once the
                                    // optional fields are shown, the manual branch wins.
                                    if (template != null && !optionsVisible) {
                                        //there is a template available and options aren't visible then try to connect with template
                                        MailAccountDefinition definition = MailAccountDefinition.readFromFile(template.getTemplateFile());
                                        GenProperties properties = definition.getMailAccount().getProperties();
                                        properties.setProperty("mail.pop3.user", mailAddress);
                                        definition.getMailAccount().setDecryptedPassword(pw);
                                        definition.getMailAccount().setProperties(properties);
                                        // The file is written before the test, so a failed login
                                        // must delete it again or the exists check would block the
                                        // next try.
                                        definition.writeToFile(file);
                                        // A login failure throws MessagingException and skips the
                                        // screen change below; IOException, JAXBException and
                                        // GeneralSecurityException are printed and the controls
                                        // are restored so the user can try again.
                                        Utils.testReceiveConnection(definition.getMailAccount());

                                        // In wizard mode the new address is handed to the advanced
                                        // rules screen; otherwise the accounts list is shown.
                                        if (myController.isWizzardMode()) {
                                            goToRulesAdvancedScreen(mailAddress, null);
                                        } else {
                                            goToAccountsScreen();
                                        }

                                    } else if (!optionsVisible) {
                                        //there is no template and options aren't visible --> show optional fields
                                        optionsVisible = true;
                                        //re enable some GUI elements
                                        btnConnect.setDisable(false);
                                        // The text fields become editable again so the user can
                                        // correct them along with the new server data.
                                        tfEmail.setEditable(true);
                                        tfPassword.setEditable(true);
                                        btnConnect.setVisible(true);

                                        //move button, progress indicator and login error text to make space for the options elements
                                        btnConnect.setLayoutY(300);
                                        // Button, spinner and login error move down together to
                                        // the same vertical position below the revealed fields.
                                        pinLoginProgress.setLayoutY(300);
                                        lLoginError.setLayoutY(300);

                                        tfServerIn.setVisible(true);
                                        cbSsl.setVisible(true);
                                        lServerIn.setVisible(true);
                                        lServerInPort.setVisible(true);
                                        tfServerInPort.setVisible(true);
                                        // The button is enabled again here as well, after the
                                        // fields are shown.
                                        btnConnect.setDisable(false);
                                        //Stop the progress indicator
                                        Platform.runLater(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        pinLoginProgress.setVisible(false);
                                                    }
                                                });
                                    } else {
                                        // Manual path: host, port and password come straight from
                                        // the fields at the time this runnable runs.
                                        String password = tfPassword.getText();
                                        String serverIn = tfServerIn.getText();
                                        String serverInPort = tfServerInPort.getText();
                                        // The only value ever written for the SSL key; an
                                        // unchecked box omits the key rather than writing false.
                                        String sslValue = "true";

                                        MailAccountDefinition definition = new MailAccountDefinition();
                                        GenProperties properties = new GenProperties();
                                        properties.setProperty("mail.pop3.user", mailAddress);
                                        properties.setProperty("mail.pop3.host", serverIn);
                                        properties.setProperty("mail.pop3.port", serverInPort);
                                        // This key holds a fixed placeholder string, not the typed
                                        // password; the real password goes through
                                        // setDecryptedPassword.
                                        properties.setProperty("mail.pop3.password", "$password$");

                                        // The SSL flag comes from the checkbox as it is now,
                                        // independent of which port was last preset.
                                        if (cbSsl.isSelected()) {
                                            properties.setProperty("mail.pop3.ssl.enable", sslValue);
                                        }

                                        definition.getMailAccount().setDecryptedPassword(password);
                                        definition.getMailAccount().setProperties(properties);
                                        // Only the manual path names the definition after the
                                        // address; the template path keeps whatever the template
                                        // holds.
                                        definition.setName(mailAddress);
                                        definition.writeToFile(file);

                                        // The definition is read back from the written file and
                                        // that copy is tested, so the test uses what was stored.
                                        MailAccountDefinition def = MailAccountDefinition.readFromFile(file);
                                        Utils.testReceiveConnection(def.getMailAccount());

                                        // Success takes the same routes as the template path.
                                        if (myController.isWizzardMode()) {
                                            goToRulesAdvancedScreen(mailAddress, null);
                                        } else {
                                            goToAccountsScreen();
                                        }
                                    }
                                } else {
                                    // An invalid address shows the error and only stops the
                                    // spinner, since nothing was locked or written.
                                    lEmailError.setVisible(true);
                                    Platform.runLater(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    pinLoginProgress.setVisible(false);
                                                }
                                            });
                                }
                            }
                        } catch (MessagingException ex) {
                            //Stop the progress indicator
                            Platform.runLater(
                                    new Runnable() {
                                        // Hidden through runLater like the other spinner stops, so
                                        // it runs after this handler finishes.
                                        @Override
                                        public void run() {
                                            pinLoginProgress.setVisible(false);
                                        }
                                    });

                            //if options aren't visible --> show them
                            if (!optionsVisible) {
                                // A failed login on the first try reveals the server fields so the
                                // user can enter them by hand.
                                optionsVisible = true;

                                //move button, progress indicator and login error text to make space for the options elements
                                btnConnect.setLayoutY(300);
                                pinLoginProgress.setLayoutY(300);
                                lLoginError.setLayoutY(300);

                                tfServerIn.setVisible(true);
                                cbSsl.setVisible(true);
                                lServerIn.setVisible(true);
                                lServerInPort.setVisible(true);
                                tfServerInPort.setVisible(true);
                            }
                            // These restores run on every login failure, whether or not the fields
                            // were just revealed.
                            btnConnect.setVisible(true);
                            btnConnect.setDisable(false);
                            lLoginError.setVisible(true);
                            tfEmail.setEditable(true);
                            tfPassword.setEditable(true);

                            //delete the tmp file because it has set false data
                            try {
                                // Removes the file written before the test; Commons IO forceDelete
                                // throws if the file is missing, and that is only printed.
                                FileUtils.forceDelete(file);
                            } catch (IOException ex1) {
                                ex1.printStackTrace();
                            }

                        } catch (IOException ex) {
                            // Other failures are printed and the screen is reset without showing
                            // the login error message.
                            ex.printStackTrace();
                            resetConnectControls(file);
                        } catch (JAXBException ex) {
                            ex.printStackTrace();
                            resetConnectControls(file);
                        } catch (GeneralSecurityException ex) {
                            ex.printStackTrace();
                            resetConnectControls(file);
                        }
                    }
                });
    }

    /**
     * Deletes the account file without failing if it is missing, then unlocks the inputs;
     * optionsVisible and the messages stay as they are.
     */
    private void resetConnectControls(File file) {
        FileUtils.deleteQuietly(file);
        pinLoginProgress.setVisible(false);
        btnConnect.setVisible(true);
        btnConnect.setDisable(false);
        tfEmail.setEditable(true);
        tfPassword.setEditable(true);
    }

    /**
     * Gives this class a reference to the ScreensController, initializes the
     * GUI elements and the handlers and disables the main control.
     *
     * @param screenPage The ScreensController
     */
    @Override
    public void setScreenParent(ScreensController screenPage) {
        // Stored before the init calls, because the handlers they attach dereference myController.
        myController = screenPage;

        // Texts and visibility are set before the listeners exist, so these changes don't mark
        // edits.
        initGuiElements();
        initOnClickHandler();

        // The main control stays disabled while this screen is active.
        myController.setMainControllEnabled(false);

    }

    /**
     * Clearing edit and the controller's discard flag first lets the screen change happen without
     * the discard prompt.
     */
    private void goToAccountsScreen() {

        //Avoid the dialog
        edit = false;
        myController.setShowDiscardChangesDialog(false);
        // The accounts screen is loaded anew before being shown, so it lists the account just
        // saved.
        myController.loadScreen(SceneMailEditRootHandler.screen2ID,
                SceneMailEditRootHandler.screen2File, null, null, 0);
        myController.setScreen(SceneMailEditRootHandler.screen2ID);

    }

    /**
     * Both callers pass the new address as email and null as extra; they reach the target screen
     * through loadScreen.
     */
    private void goToRulesAdvancedScreen(String email, String extra) {

        //Avoid the dialog
        edit = false;
        myController.setShowDiscardChangesDialog(false);
        // The email travels as the string property value for the advanced rules screen.
        myController.loadScreen(SceneMailEditRootHandler.screenID_ADVANCED_RULES,
                SceneMailEditRootHandler.screenFile_ADVANCED_RULES, email, extra, 0);
        myController.setScreen(SceneMailEditRootHandler.screenID_ADVANCED_RULES);

    }

    /**
     * Marks the settings as loaded, so later changes are tracked as edits.
     *
     * @param strProperty string values
     * @param value value of the string property
     * @param direction direction
     */
    @Override
    public void setStringProperty(String strProperty, String value, int direction) {
        // The arguments are ignored; the call only marks that later field changes count as user
        // edits.
        settings_loaded = true;
    }

}
