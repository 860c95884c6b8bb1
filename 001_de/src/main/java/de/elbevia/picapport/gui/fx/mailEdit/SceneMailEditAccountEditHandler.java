/*
 * Backs a screen that edits one stored POP3 mail account. setScreenParent keeps the screens
 * controller and queues setup on the FX thread: texts, hidden status labels, handlers and
 * tooltips. setStringProperty takes the account name and queues a read of its definition file into
 * the fields. Once that read sets settings_loaded, field changes set edit and turn on the
 * controller's discard warning, and leaving through the account or rules buttons then asks for
 * confirmation. Apply and Test both go through testMailConnection, which builds POP3 properties
 * from the fields and tries a receive connection; Apply also writes the definition file and
 * returns to the accounts list, and delete removes the file.
 */
package de.elbevia.picapport.gui.fx.mailEdit;

import de.elbevia.picapport.mail.MailAccountDefinition;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import javax.mail.MessagingException;
import javax.xml.bind.JAXBException;

import net.brarara.util.GenLog;
import net.brarara.util.GenProperties;

import org.apache.commons.io.FileUtils;

/**
 * Controller Class for edit an account screen
 */
public class SceneMailEditAccountEditHandler implements Initializable, ControlledScreen {

  /**
   * Supplies every label, dialog and tooltip text and the two default port values written by the
   * SSL checkbox listener.
   */
  private static final transient ResourceBundle res = ResourceBundle.getBundle(
          "de.elbevia.picapport.Res");

  @FXML
  private Button      btnConnect, btnTest;
  @FXML
  private Label       lAdvancedSettings, lEmailError, lLoginError, lLoginCorrect;
  @FXML
  private TextField   tfEmail, tfServerInPort, tfServerIn;
  @FXML
  private PasswordField tfPassword;
  @FXML
  private ProgressIndicator pinLoginProgress;
  @FXML
  private CheckBox        cbSsl, cbRemoveFromServer;
  @FXML
  private ImageView     ivDel;
  @FXML
  private Label         lServerIn, lServerInPort, lTitle, lMail, lPw;
  @FXML
  private Button        btnToolTipRemoveFromServer;

  /**
   * Set in setScreenParent and used for the shared dialog, screen switching and the
   * discard-changes flag; every handler assumes it is non-null.
   */
  private ScreensController myController;
  /**
   * Stays null unless the stored definition has mail.pop3.ssl.protocols, so testMailConnection
   * carries the stored value into the new properties instead of dropping it.
   */
  private String protocolType = null;
  /**
   * Directory of the definition files; each account lives in <directory>/<address>.pop3.xml.
   */
  private static final String MAIL_XML_SAVE_PATH = MailAccountDefinition.getMailDefinitionDirectory().getPath();
  /**
   * Account name as passed to setStringProperty; selects the file that is read and the file that
   * delete removes, independent of later edits to the address field.
   */
  private String              mailAccount;
  /**
   * True once the user changes a value after loading; decides whether navigation shows the discard
   * dialog. Cleared on delete, on discard and by goToAccountsScreen.
   */
  private boolean             edit                     = false;
  /**
   * Keeps the change listeners quiet while readMailAccountDefinition fills the fields with stored
   * values; set once at the end of that read and never reset here.
   */
  private boolean             settings_loaded          = false;


  @Override
  public void setScreenParent(ScreensController screenPage) {
    // Kept before the queued setup because initOnClickHandler reads the controller's main buttons.
    myController = screenPage;
    // Setup is queued to a later FX pulse, so a call to setStringProperty made in the meantime can
    // queue its read before the change listeners exist.
    Platform.runLater(new Runnable() {
      @Override
      public void run() {
        initGuiElements();
        initOnClickHandler();
        myController.setMainControllEnabled(false);
        initToolTips();
      }
    });
  }

  /** {@inheritDoc} */
  @Override
  public void initialize(URL location, ResourceBundle resources) {
  }


  /**
   * Both tooltips disable auto-hide, auto-fix and escape-hiding, so they appear only while the
   * pointer is over their node and are closed by the matching exit handler.
   */
  private void initToolTips() {
    //Delete Account Tooltip
    final Tooltip tooltipDelete = new Tooltip();
    tooltipDelete.setAutoHide(false);
    tooltipDelete.setAutoFix(false);
    tooltipDelete.setHideOnEscape(false);
    tooltipDelete.setText(res.getString("MailEdit.ToolTip.DeleteAccount"));
    ivDel.setOnMouseEntered(new EventHandler<Event>() {
      @Override
      public void handle(Event event) {
        if (!tooltipDelete.isShowing()) {

          // localToScene adds the scene's offset to the icon's scene position, and the show call
          // adds the offset again plus the window position and 25 px. Icon at (300,40), scene at
          // (8,30), window at (100,200): point is (308,70) and the tooltip opens at (441,300).
          Point2D point = ivDel.localToScene(ivDel.getScene().getX(), ivDel.getScene().getY());

          tooltipDelete.show(ivDel,
                  point.getX() + ivDel.getScene().getX() + ivDel.getScene().getWindow().getX() + 25,
                  point.getY() + ivDel.getScene().getY() + ivDel.getScene().getWindow().getY());
        }
      }
    });
    ivDel.setOnMouseExited(new EventHandler<Event>() {
      @Override
      public void handle(Event event) {
        tooltipDelete.hide();
      }
    });

    //Switch for remove unmatched mails from server Tooltip
    Image image = new Image(getClass().getResourceAsStream("graphics/help.png"));
    btnToolTipRemoveFromServer.setStyle("-fx-background-color:transparent;");
    btnToolTipRemoveFromServer.setGraphic(new ImageView(image));
    final Tooltip tooltipRemoveFromServer = new Tooltip();
    tooltipRemoveFromServer.setAutoHide(false);
    tooltipRemoveFromServer.setAutoFix(false);
    tooltipRemoveFromServer.setHideOnEscape(false);
    tooltipRemoveFromServer.setText(res.getString("MailEdit.ToolTip.AccountRemoveUnmatchedMailsFromServer"));
    btnToolTipRemoveFromServer.setOnMouseEntered(new EventHandler<Event>() {
      @Override
      public void handle(Event event) {
        if (!tooltipRemoveFromServer.isShowing()) {

          Point2D point = btnToolTipRemoveFromServer.localToScene(btnToolTipRemoveFromServer.getScene().getX(), btnToolTipRemoveFromServer.getScene().getY());

          tooltipRemoveFromServer.show(btnToolTipRemoveFromServer,
                  point.getX() + btnToolTipRemoveFromServer.getScene().getX() + btnToolTipRemoveFromServer.getScene().getWindow().getX() + 25,
                  point.getY() + btnToolTipRemoveFromServer.getScene().getY() + btnToolTipRemoveFromServer.getScene().getWindow().getY());
        }
      }
    });
    btnToolTipRemoveFromServer.setOnMouseExited(new EventHandler<Event>() {
      @Override
      public void handle(Event event) {
        tooltipRemoveFromServer.hide();
      }
    });
  }

  /**
   * Method for set the labels and button text in the GUI
   */
  private void setStringRes() {
    // Apart from the title, the labels reuse the account-creation keys.
    lMail.setText(res.getString("MailEdit.Screen.AccountCreate.Mail"));
    lTitle.setText(res.getString("MailEdit.Screen.AccountEdit.Title"));
    lServerIn.setText(res.getString("MailEdit.Screen.AccountCreate.ServerIn"));
    lServerInPort.setText(res.getString("MailEdit.Screen.AccountCreate.ServerInPort"));
    cbSsl.setText(res.getString("MailEdit.Screen.AccountCreate.SSL"));
    btnConnect.setText(res.getString("MailEdit.Button.Apply"));
    btnTest.setText(res.getString("MailEdit.Button.Test"));
    lEmailError.setText(res.getString("MailEdit.Screen.AccountCreate.MsgInvalidMail"));
    lLoginError.setText(res.getString("MailEdit.Screen.AccountCreate.MsgLoginIncorrect"));
    lLoginCorrect.setText(res.getString("MailEdit.Screen.AccountCreate.MsgLoginCorrect"));
    cbRemoveFromServer.setText(res.getString("MailEdit.Screen.AccountCreate.RemoveUnmatchedMailsFromServer"));
    lAdvancedSettings.setText(res.getString("MailEdit.Screen.AccountCreate.AdvancedSettings"));
  }

  /**
   * Method for initial the GUI Scene
   */
  private void initGuiElements() {
    setStringRes();
    // Progress and result labels stay hidden until Apply or Test runs.
    pinLoginProgress.setVisible(false);
    lEmailError.setVisible(false);
    lLoginError.setVisible(false);
    lLoginCorrect.setVisible(false);
    // A negative progress makes the indicator spin without showing a percentage.
    pinLoginProgress.setProgress(-1f);
  }

  /**
   * Dialog for discard the changed values
   */
  private void showValChangedDialog() {
    // Only sets texts and shows the dialog; each caller assigns the OK and cancel handlers
    // afterwards, because those buttons belong to the controller and are shared by every dialog.
    myController.setDialogTitle(res.getString("MailEdit.Dialog.Title.DismissChangedValue"));
    myController.setDialogText(res.getString("MailEdit.Dialog.Text.DismissChangedValue"));
    myController.getDialogButtonOk().setText(res.getString("MailEdit.Button.Dismiss"));
    myController.setDialogVisible(true);
  }

  /**
   * Show dialog for delete account
   */
  private void showDeleteDialog() {
    // Assigning the handlers here replaces whatever an earlier dialog left on the shared OK and
    // cancel buttons.
    myController.setDialogTitle(res.getString("MailEdit.Dialog.Title.DeleteAccount"));
    myController.setDialogText(res.getString("MailEdit.Dialog.Text.DeleteAccount"));
    myController.setDialogVisible(true);

    Button dialogButtonOk = myController.getDialogButtonOk();
    dialogButtonOk.setText(res.getString("MailEdit.Button.Delete"));

    dialogButtonOk.setOnAction(new EventHandler<ActionEvent>() {
      @Override
      public void handle(ActionEvent event) {
        // deleteMailAccount already switches to the accounts screen; the following steps close the
        // dialog, re-enable the main controls and clear the change state.
        deleteMailAccount(mailAccount);
        myController.setDialogVisible(false);
        myController.setMainControllEnabled(true);
        edit = false;
        myController.setShowDiscardChangesDialog(false);
      }
    });

    myController.getDialogButtonChancel().setOnAction(new EventHandler<ActionEvent>() {
      @Override
      public void handle(ActionEvent event) {
        myController.setDialogVisible(false);
      }
    });
  }

  /**
   * Set handler for all action on click elements
   */
  private void initOnClickHandler(){

    // A click only opens the confirmation dialog; nothing is removed until its OK button is
    // pressed.
    ivDel.setOnMouseClicked(new EventHandler<Event>() {
      @Override
      public void handle(Event event) {
        showDeleteDialog();
      }
    });

    // Toggling this option counts as an edit only after loading, because readMailAccountDefinition
    // sets it from the file.
    cbRemoveFromServer.selectedProperty().addListener(new ChangeListener<Boolean>() {
      public void changed(ObservableValue<? extends Boolean> ov,
              Boolean old_val, Boolean new_val) {
        if (settings_loaded) {
          edit = true;
          myController.setShowDiscardChangesDialog(true);
        }
      }
    });

    ivDel.setOnMouseEntered(new EventHandler<Event>() {
      @Override
      public void handle(Event event) {
        ((Node) event.getSource()).setCursor(Cursor.HAND);
      }
    });

    // The edit-flag part waits for settings_loaded, but the port replacement below runs on every
    // toggle.
    cbSsl.selectedProperty().addListener(new ChangeListener<Boolean>() {
      public void changed(ObservableValue<? extends Boolean> ov,
              Boolean old_val, Boolean new_val) {
        if (settings_loaded) {
          edit = true;
          myController.setShowDiscardChangesDialog(true);
        }
        // Any toggle replaces the port with the default from the resource bundle. This also fires
        // while loading selects SSL, before the stored port is put into the field.
        if (new_val) {
          tfServerInPort.setText(res.getString("MailEdit.Val.Pop3SSLPort"));
        } else {
          tfServerInPort.setText(res.getString("MailEdit.Val.Pop3Port"));
        }
      }
    });


    // Apply: both runnables run on the FX thread in order, so the connection test and save inside
    // the second one block the interface until they finish.
    btnConnect.setOnAction(new EventHandler<ActionEvent>() {
      @Override
      public void handle(ActionEvent ae) {
        Platform.runLater(new Runnable() {
          @Override
          public void run() {
            pinLoginProgress.setVisible(true);
          }
        });

        Platform.runLater(new Runnable() {
          @Override
          public void run() {

            try {
              btnConnect.setVisible(false);
              btnConnect.setVisible(false);
              // Navigation is reached only when the test and the write succeed; any exception
              // skips it.
              testMailConnection(true);
              goToAccountsScreen();

            } catch (UnsupportedEncodingException | GeneralSecurityException | JAXBException | MessagingException e) {
              e.printStackTrace();
              Platform.runLater(new Runnable() {
                @Override
                public void run() {
                  pinLoginProgress.setVisible(false);
                }
              });
              lLoginError.setVisible(true);
              btnConnect.setVisible(true);
            }
          }
        });
      }
    });

    // Test checks the entered values without saving and keeps the interface responsive by running
    // the connection on a separate thread.
    btnTest.setOnAction(new EventHandler<ActionEvent>() {
      @Override
      public void handle(ActionEvent event) {
        // Buttons and old result labels are hidden first so a second test cannot start and a stale
        // result is not shown.
        Platform.runLater(new Runnable() {
          @Override
          public void run() {
            pinLoginProgress.setVisible(true);
            btnConnect.setVisible(false);
            btnTest.setVisible(false);
            lLoginCorrect.setVisible(false);
            lLoginError.setVisible(false);
          }
        });

        new Thread() {
          @Override
          public void run() {
            try {
              testMailConnection(false);
              // The spinner was already hidden by testMailConnection; this step only restores the
              // buttons and shows success.
              Platform.runLater(new Runnable() {
                @Override
                public void run() {
                  btnConnect.setVisible(true);
                  btnTest.setVisible(true);
                  lLoginCorrect.setVisible(true);
                }
              });
            } catch (UnsupportedEncodingException | GeneralSecurityException | JAXBException | MessagingException e) {
              e.printStackTrace();
              // All widget changes after the background work are posted back with runLater,
              // because JavaFX nodes must only be touched on the FX thread.
              Platform.runLater(new Runnable() {
                @Override
                public void run() {
                  pinLoginProgress.setVisible(false);
                  btnConnect.setVisible(true);
                  btnTest.setVisible(true);
                  lLoginError.setVisible(true);
                }
              });
            }
          }
        }.start();
      }
    });


    // With unsaved edits, switching to the accounts screen waits for OK in the discard dialog, and
    // cancel just closes the dialog and stays here; without edits it switches at once.
    myController.getMainConrtollAccBtn().setOnAction(new EventHandler<ActionEvent>() {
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
              myController.setShowDiscardChangesDialog(false);
              myController.setDialogVisible(false);

              // The screen is reloaded before it is shown, with no property, indicator or dialog
              // value passed.
              myController.loadScreen(SceneMailEditRootHandler.screen2ID,
                      SceneMailEditRootHandler.screen2File, null, null, 0);
              myController.setScreen(SceneMailEditRootHandler.screen2ID);
            }
          });
        } else {
                    /* go to screen 2 */

          edit = false;
          myController.setShowDiscardChangesDialog(false);
          myController.setDialogVisible(false);

          myController.loadScreen(SceneMailEditRootHandler.screen2ID,
                  SceneMailEditRootHandler.screen2File, null, null, 0);
          myController.setScreen(SceneMailEditRootHandler.screen2ID);
        }
      }
    });

    // Same discard logic as the accounts button, but the target is the rules screen.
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
              myController.setShowDiscardChangesDialog(false);
              myController.setDialogVisible(false);
              myController.loadScreen(SceneMailEditRootHandler.screen3ID,
                      SceneMailEditRootHandler.screen3File, null, null, 0);
              myController.setScreen(SceneMailEditRootHandler.screen3ID);
            }
          });
        } else {
                    /* go to screen 3 */

          edit = false;
          myController.setShowDiscardChangesDialog(false);
          myController.setDialogVisible(false);
          myController.loadScreen(SceneMailEditRootHandler.screen3ID,
                  SceneMailEditRootHandler.screen3File, null, null, 0);
          myController.setScreen(SceneMailEditRootHandler.screen3ID);
        }

      }
    });

    // Track local changes in the text fields
    tfEmail.textProperty().addListener(new ChangeListener<String>() {
      @Override
      public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
        if (settings_loaded) {
          edit = true;
          myController.setShowDiscardChangesDialog(true);
        }
      }
    });

    tfPassword.textProperty().addListener(new ChangeListener<String>() {
      @Override
      public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
        if (settings_loaded) {
          edit = true;
          myController.setShowDiscardChangesDialog(true);
        }
      }
    });

    tfServerIn.textProperty().addListener(new ChangeListener<String>() {
      @Override
      public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {

        if (settings_loaded) {
          edit = true;
          myController.setShowDiscardChangesDialog(true);
        }
      }
    });

    // Also fires when the SSL listener rewrites the port, so that rewrite counts as an edit once
    // loading has finished.
    tfServerInPort.textProperty().addListener(new ChangeListener<String>() {
      @Override
      public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
        if (settings_loaded) {
          edit = true;
          myController.setShowDiscardChangesDialog(true);
        }

      }
    });
  }


  /**
   * Builds a definition from the stored file plus the current field values, tests a receive
   * connection with it, and writes it only when save is true and the test did not throw.
   */
  private void testMailConnection(boolean save) throws UnsupportedEncodingException, GeneralSecurityException, JAXBException, MessagingException {
    String email = tfEmail.getText();
    String password = tfPassword.getText();
    String serverIn = tfServerIn.getText();
    String serverInPort = tfServerInPort.getText();
    String sslEnabled = "true";

    // Named after the address field, not mailAccount, so a changed address is saved under the new
    // name.
    File file = new File(MAIL_XML_SAVE_PATH + File.separator + email + ".pop3.xml");

    // Read existing Mail definition file
    MailAccountDefinition definition = MailAccountDefinition.readFromFile(
            new File(MAIL_XML_SAVE_PATH + File.separator + mailAccount + ".pop3.xml"));

    // Set properties of the mail definition file
    GenProperties properties = new GenProperties();
    properties.setProperty("mail.pop3.user", email);
    properties.setProperty("mail.pop3.host", serverIn);
    properties.setProperty("mail.pop3.port", serverInPort);
    // A fixed placeholder goes into the properties, while the real password reaches the account
    // only through setDecryptedPassword.
    properties.setProperty("mail.pop3.password", "$password$");

    // With SSL unchecked the key is absent rather than set to false.
    if (cbSsl.isSelected()) {
      properties.setProperty("mail.pop3.ssl.enable", sslEnabled);
    }

    if (protocolType != null) {
      properties.setProperty("mail.pop3.ssl.protocols", protocolType);
    }

    // Save the entered data to the definition object
    definition.getMailAccount().setDecryptedPassword(password);
    definition.getMailAccount().setProperties(properties);
    definition.setRemoveUnmatchedMail(cbRemoveFromServer.isSelected());

    // Test the connection for the current mail data
    Utils.testReceiveConnection(definition.getMailAccount());

    // Save the data into the file; the Test button only tests, so leaving the screen can still
    // discard the changes.
    if (save) {
      definition.writeToFile(file);
    }

    // Queued because Test calls this from a background thread.
    Platform.runLater(new Runnable() {
      @Override
      public void run() {
        pinLoginProgress.setVisible(false);
      }
    });

  }

  @Override
  public void setStringProperty(String property, String indicator, int dialog) {
    // Only the account name is used; indicator and dialog are ignored.
    mailAccount = property;
    readMailAccountDefinition(property);
    // Set at once, while the other fields wait for the queued read; before settings_loaded is true
    // this does not count as an edit.
    tfEmail.setText(property);
  }

  /**
   * Open the Mail definition file and set the values into the gui elements
   *
   * @param accountName Name of the Account
   */
  private void readMailAccountDefinition(final String accountName) {
    // Reads on the FX thread at a later pulse. If the file cannot be parsed, the fields keep their
    // current values and settings_loaded stays false, so no change is tracked.
    Platform.runLater(new Runnable() {
      @Override
      public void run() {
        MailAccountDefinition definition;
        try {
          definition = MailAccountDefinition.readFromFile(new File(MAIL_XML_SAVE_PATH + File.separator + accountName + ".pop3.xml"));
          GenProperties properties = definition.getMailAccount().getProperties();

          tfServerIn.setText((String)properties.get("mail.pop3.host"));
          tfPassword.setText(definition.getMailAccount().getDecryptedPassword());

          // Only ever selects; a stored value other than "true" leaves the checkbox as it was.
          if("true".equals(properties.get("mail.pop3.ssl.enable"))){
            cbSsl.setSelected(true);
          }
          // Must come after the SSL selection, because selecting SSL makes its listener write the
          // default SSL port, which this stored port then replaces.
          tfServerInPort.setText((String)properties.get("mail.pop3.port"));
          if (properties.containsKey("mail.pop3.ssl.protocols")) {
            protocolType = properties.getProperty("mail.pop3.ssl.protocols");
          }

          GenLog.dumpDebugMessage(definition.getRemoveUnmatchedMail() + "");
          cbRemoveFromServer.setSelected(definition.getRemoveUnmatchedMail());
          // Set last so that none of the values written above count as user edits.
          settings_loaded=true;
        } catch (JAXBException e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Delete the selected account
   */
  private void deleteMailAccount(String Account) {
    // deleteQuietly returns without an exception when the file does not exist.
    FileUtils.deleteQuietly(new File(MAIL_XML_SAVE_PATH + File.separator + Account + ".pop3.xml"));
    goToAccountsScreen();
  }

  /**
   * Clears the change state before switching so that leaving after a save or delete asks no
   * confirmation.
   */
  private void goToAccountsScreen(){
    edit = false;
    myController.setShowDiscardChangesDialog(false);
    myController.loadScreen(SceneMailEditRootHandler.screen2ID,
    SceneMailEditRootHandler.screen2File, null, null, 0);
    myController.setScreen(SceneMailEditRootHandler.screen2ID);
  }
}
