/*
 * Drives a JavaFX form that creates, edits, copies or deletes one mail accept rule of an account
 * and writes the result back into that account's XML definition. The screen controller first calls
 * setScreenParent, which defers label text, listener wiring and tooltip setup to the FX thread. It
 * then calls setStringProperty, which captures the current time, reads the account file and fills
 * the controls from the chosen rule's properties. While filling runs, settings_loaded stays false;
 * afterwards most control listeners set the shared edit flag, so the navigation buttons ask before
 * discarding changes, and path-related listeners rebuild a live example save path. The apply
 * button checks the sender pattern, turns the controls into rule properties, rebuilds the rule
 * list with a duplicate-name check, saves the file and leaves the screen.
 */
package de.elbevia.picapport.gui.fx.mailEdit;

import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.PicApportUtil;
import de.elbevia.picapport.directoryservices.RootFolder;
import de.elbevia.picapport.mail.MailAcceptRule;
import de.elbevia.picapport.mail.MailAccountDefinition;

import java.io.File;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.stage.DirectoryChooser;

import javax.xml.bind.JAXBException;

import net.brarara.util.GenLog;
import net.brarara.util.GenProperties;

import org.apache.commons.io.FilenameUtils;

/**
 * FXML Controller class
 *
 */
public class SceneMailEditRulesAdvancedHandler implements Initializable, ControlledScreen {

    /**
     * Supplies every visible text of this screen; a key that the bundle lacks makes getString
     * throw MissingResourceException.
     */
    private static final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.picapport.Res");
    /**
     * Shows the save path that a mail would get right now, built by changeExamplePath; its tooltip
     * repeats the same text because the label can be too narrow for it.
     */
    @FXML
    private Label lPathExample;
    @FXML
    private Label lPathExampleLabel;
    //Screen Title:
    @FXML
    private Label lscreenTitle;
    // attributes of First Part:
    @FXML
    private TextField tfMail;
    /**
     * Help buttons such as this one get the shared help icon and a manually placed tooltip in
     * initToolTips.
     */
    @FXML
    private Button btnToolTipMail;
    @FXML
    private Button btnToolTipSavePathCustom;
    @FXML
    private Button btnToolTipTagsCustom;
    @FXML
    private Button btnToolTipSavePath;
    @FXML
    private Button btnToolTipRemoveFromServer;
    /**
     * Lists the names of the configured root folders; the selected name goes into
     * choiceBoxSavePath and serves as the root of the example path.
     */
    @FXML
    private ChoiceBox<String> chbFileChoose;
    /**
     * Fixed template year, month, sender; its toggle user data "0" identifies it in the group
     * listener.
     */
    @FXML
    private RadioButton rbPathTemplate1;
    /**
     * Fixed template year, sender; toggle user data "1".
     */
    @FXML
    private RadioButton rbPathTemplate2;
    /**
     * Free template taken from tfPathCustom; toggle user data "2" is the only choice that enables
     * that field.
     */
    @FXML
    private RadioButton rbPathCustom;
    /**
     * Holds the subdirectory template; choosing a fixed template writes that template here as
     * well, so switching to the custom choice starts from the last template.
     */
    @FXML
    private TextField tfPathCustom;
    /**
     * Saved as accept.set.title, holding the mail subject placeholder when checked and an empty
     * value when not.
     */
    @FXML
    private CheckBox cbAcceptTitle;
    /**
     * Saved as accept.set.rating with a rating placeholder when checked, empty otherwise.
     */
    @FXML
    private CheckBox cbAcceptRating;
    /**
     * Saved as accept.set.description with a description placeholder when checked, empty
     * otherwise.
     */
    @FXML
    private CheckBox cbAcceptDescription;
    /**
     * Enables tfTags; when unchecked the tag text is kept in the field but left out of the saved
     * tags.
     */
    @FXML
    private CheckBox cbTags;
    /**
     * When checked, the saved tag list starts with the "$tags$," marker.
     */
    @FXML
    private CheckBox cbSenderTags;
    /**
     * Fixed tags appended after the optional sender-tags marker in accept.set.tags.
     */
    @FXML
    private TextField tfTags;
    @FXML
    private Button btnOk;
    /**
     * Delete icon; hidden for new rules and copies, where there is no stored rule to delete.
     */
    @FXML
    private ImageView ivDel;
    @FXML
    private ScrollPane spScroll;
    /**
     * Its preferred height switches between 660 and 770 as the advanced accordion opens and
     * closes.
     */
    @FXML
    private AnchorPane apScroll;
    // attributes of Acordion
    @FXML
    private Accordion accordAdvanced;
    /**
     * Stored as the text "true" or "false" in accept.removefromserver; preselected for a new rule.
     */
    @FXML
    private CheckBox cbRemoveFromServer;
    /**
     * Set not editable in initActionListener, so its text changes only through the directory
     * chooser, the clear button or loading a rule.
     */
    @FXML
    private TextField tfBackup;
    /**
     * Doubles as a choose and a clear button; its caption depends on whether tfBackup holds text.
     */
    @FXML
    private Button btnBackup;
    @FXML
    private Separator sEnd1;
    /**
     * Moved together with btnOk by triggerAdvanced so the end of the form follows the open
     * accordion.
     */
    @FXML
    private Separator sEnd2;
    /**
     * Labels below get their text from the resource bundle in setStringRes.
     */
    @FXML
    private Label lMail;
    @FXML
    private Label lSavePath;
    @FXML
    private Label lImageDescription;
    @FXML
    private Label lBackupPath;

    // hidden variables
    private String ruleName;
    /**
     * Name of the rule that was opened for editing or copying, null for a new rule; the duplicate
     * check uses it to let an edited rule keep its own name.
     */
    private String rootRuleName = null;
    /**
     * True for a new rule and for a copy; then any existing rule with the same name blocks saving,
     * and the saved rule is inserted into the rule list.
     */
    private boolean create = false;
    /**
     * Directory in which each account is stored as "<account>.pop3.xml".
     */
    private static final String MAIL_XML_SAVE_PATH = MailAccountDefinition.getMailDefinitionDirectory().getPath();
    /**
     * Root folders read once when the controller is built; used to turn a root name into an
     * absolute path for the example and for accept.directory.
     */
    private RootFolder[] roots = PicApportProperties.getInstance().getRoots();

    /**
     * Help icon loaded in the deferred setup task and shared by all help buttons; it must exist
     * before initToolTips runs.
     */
    Image imageDeclineMail = null;
    /**
     * Created in the deferred setup task; changeExamplePath checks it for null because it can run
     * before that task.
     */
    Tooltip tooltipExamplePath;

    private ScreensController myController;
    /**
     * Null until initRules has read the account file; save and delete do nothing while it is null.
     */
    private MailAccountDefinition mailAccountDefinition;
    /**
     * The rule being edited; null for a new rule, and reset to null after loading a copy so that
     * saving builds a fresh MailAcceptRule instead of changing the source rule.
     */
    private MailAcceptRule rules;
    private String accountName;
    private File mailXmlFile;
    /**
     * Root name chosen for saving; null means no root exists, and saving then shows the no-path
     * dialog.
     */
    private String choiceBoxSavePath;
    private ToggleGroup rbGroupPath = new ToggleGroup();
    private boolean customTags = false;
    /**
     * Tracks whether the accordion pane is open; triggerAdvanced flips it on each change.
     */
    private boolean advanced = false;
    /**
     * Set when the user changes something after loading; navigation then shows the discard dialog
     * first. Saving, deleting and leaving reset it.
     */
    private boolean edit = false;
    /**
     * Stays false while controls are filled from the rule, so that those programmatic changes are
     * not counted as user edits.
     */
    private boolean settings_loaded = false;
    /**
     * Starts as a root name and is replaced by the matching absolute path inside
     * changeExamplePath.
     */
    private String examplePathRoot = "";
    /**
     * Subdirectory template with placeholders, filled in by changeExamplePath.
     */
    private String examplePathSubdirs = "";
    /**
     * Date and time fields captured in setStringProperty and filled into the example path; month
     * is 1-based.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int hour = 0;
    private int minute = 0;

    /**
     * The only setup entry besides setStringProperty. It stores the controller and defers the rest
     * to the FX thread. The order inside the task matters: the icon and the example tooltip are
     * created before initToolTips uses them, and initActionListener needs myController to hook the
     * main control buttons.
     */
    @Override
    public void setScreenParent(ScreensController screenParent) {
        myController = screenParent;

        Platform.runLater(new Runnable() {
            @Override
            public void run() {

                // Loaded relative to this class's package; the same Image is reused in every help
                // button.
                imageDeclineMail = new Image(getClass().getResourceAsStream("graphics/help.png"));
                tooltipExamplePath = new Tooltip();
                setStringRes();
                initActionListener();
                // Main controls stay disabled while a rule is open; they are enabled again by the
                // rules button, by the wildcard save and by deleting.
                myController.setMainControllEnabled(false);
                initToolTips();
            }
        });
    }

    /**
     * Left empty; the setup needs the screen controller, which only arrives in setScreenParent.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    /**
     * Builds the example save path on the FX thread from the captured time, fixed sample mail
     * parts and the chosen root. Listeners, initDefaults and loadPropertysFromXml call it, and the
     * last call wins. Example: subdirs "\$YYYY$\$MM$" with month 3 gives "\<year>\03" after the
     * root path.
     */
    private void changeExamplePath() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // The chooser can report a null value, for example while its items are replaced,
                // so a null root is shown as "...".
                if (examplePathRoot == null) {
                    examplePathRoot = "...";
                }
                if (examplePathSubdirs == null) {
                    examplePathSubdirs = "";
                }

                // replace template tags with placeholders

                String tsub = examplePathSubdirs.replace("$YYYY$", String.valueOf(year))
                        .replace("$MM$", String.format("%02d", month))
                        .replace("$DD$", String.format("%02d", day))
                        .replace("$H$", String.format("%02d", hour))
                        .replace("$M$", String.format("%02d", minute))
                        .replace("$mail.domain$", "@test.com")
                        .replace("$mail.sender$", "sender.mail@test.com")
                        .replace("$mail.localpart$", "sender.mail");

                // With no roots the root shows as "..."; otherwise a root whose name matches is
                // replaced by its absolute path, and a name with no match stays as it is. Once
                // replaced, later calls find no match and keep the path.
                if (examplePathRoot != null) {
                    if (roots.length == 0) {
                        examplePathRoot = "...";
                    } else {
                        for (RootFolder r : roots) {
                            if (r.getName().equals(examplePathRoot)) {
                                examplePathRoot = r.getFolder().getAbsolutePath();
                            }
                        }
                    }
                }

                // Root and subdirectories are joined directly; the templates begin with a
                // backslash, which supplies the separator.
                lPathExample.setText(examplePathRoot + tsub);
                // The tooltip text is set in a later FX pulse and guarded, since the tooltip may
                // not exist yet.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        if (tooltipExamplePath != null) {
                            tooltipExamplePath.setText(examplePathRoot + tsub);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fills every label, radio and checkbox caption from the bundle. The backup button shows the
     * clear caption when a backup path is already present and the choose caption otherwise.
     */
    private void setStringRes() {
        lPathExampleLabel.setText(res.getString("MailEdit.Screen.RuleEdit.ExamplePathLabel"));
        lMail.setText(res.getString("MailEdit.Screen.RuleEdit.MailSender"));
        lSavePath.setText(res.getString("MailEdit.Screen.RuleEdit.SavePath"));
        rbPathTemplate1.setText(res.getString("MailEdit.Screen.RuleEdit.SavePathYYMMAA"));
        rbPathTemplate2.setText(res.getString("MailEdit.Screen.RuleEdit.SavePathYYAA"));
        rbPathCustom.setText(res.getString("MailEdit.Screen.RuleEdit.SavePathCustom"));
        lImageDescription.setText(res.getString("MailEdit.Screen.RuleEdit.ImageDescription"));
        cbAcceptTitle.setText(res.getString("MailEdit.Screen.RuleEdit.AcceptImageTitle"));
        cbAcceptRating.setText(res.getString("MailEdit.Screen.RuleEdit.AcceptImageRating"));
        cbSenderTags.setText(res.getString("MailEdit.Screen.RuleEdit.SenderTags"));
        cbAcceptDescription.setText(res.getString("MailEdit.Screen.RuleEdit.AcceptImageDescription"));
        cbTags.setText(res.getString("MailEdit.Screen.RuleEdit.Tags"));
        lBackupPath.setText(res.getString("MailEdit.Screen.RuleEdit.BackupPath"));
        cbRemoveFromServer.setText(res.getString("MailEdit.Screen.RuleEdit.RemoveFromServer"));
        btnOk.setText(res.getString("MailEdit.Button.Apply"));
        if (tfBackup.getText().length() > 0) {
            btnBackup.setText(res.getString("MailEdit.Button.Clear"));
        } else {
            btnBackup.setText(res.getString("MailEdit.Button.Choose"));
        }
    }

    /**
     * Gives each help button a style, the help icon and a tooltip that is shown on mouse enter and
     * hidden on mouse exit. Requires imageDeclineMail and tooltipExamplePath to be set, which the
     * deferred setup task does first.
     */
    private void initToolTips() {

        // Copies whatever example text exists now; later changes reach the tooltip through
        // changeExamplePath.
        tooltipExamplePath.setText(lPathExample.getText());
        lPathExample.setTooltip(tooltipExamplePath);

        //Add a tooltip to the Mail manualy entered button    
        btnToolTipMail.setStyle("-fx-background-color:#ffffff;");
        btnToolTipMail.setGraphic(new ImageView(imageDeclineMail));
        // Auto hide, auto fix and escape hiding are off, so the tooltip stays where it was placed
        // until the mouse leaves the button.
        final Tooltip tooltipMail = new Tooltip();
        tooltipMail.setAutoHide(false);
        tooltipMail.setAutoFix(false);
        tooltipMail.setHideOnEscape(false);
        tooltipMail.setText(res.getString("MailEdit.ToolTip.MailRegEx"));
        btnToolTipMail.setOnMouseEntered(new EventHandler<Event>() {

            @Override
            public void handle(Event event) {
                if (!tooltipMail.isShowing()) {
                    // Screen position comes from the button's scene point plus the scene and
                    // window offsets; 25 pixels to the right keeps the tooltip off the pointer.
                    // The isShowing check avoids showing it again while the pointer moves.
                    Point2D d = btnToolTipMail.localToScene(btnToolTipMail.getScene().getX(), btnToolTipMail.getScene().getY());
                    tooltipMail.show(
                            btnToolTipMail,
                            d.getX() + btnToolTipMail.getScene().getX() + btnToolTipMail.getScene().getWindow().getX() + 25,
                            d.getY() + btnToolTipMail.getScene().getY() + btnToolTipMail.getScene().getWindow().getY());
                }
            }
        });
        btnToolTipMail.setOnMouseExited(new EventHandler<Event>() {

            @Override
            public void handle(Event event) {
                tooltipMail.hide();
            }
        });

        //Add a tooltip to the savepath button    
        btnToolTipSavePath.setStyle("-fx-background-color:#ffffff;");
        btnToolTipSavePath.setGraphic(new ImageView(imageDeclineMail));
        final Tooltip tooltipSavePath = new Tooltip();
        tooltipSavePath.setAutoHide(false);
        tooltipSavePath.setAutoFix(false);
        tooltipSavePath.setHideOnEscape(false);
        tooltipSavePath.setText(res.getString("MailEdit.ToolTip.SavePath"));
        btnToolTipSavePath.setOnMouseEntered(new EventHandler<Event>() {

            @Override
            public void handle(Event event) {
                if (!tooltipSavePath.isShowing()) {
                    Point2D d = btnToolTipSavePath.localToScene(btnToolTipSavePath.getScene().getX(), btnToolTipSavePath.getScene().getY());
                    tooltipSavePath.show(
                            btnToolTipSavePath,
                            d.getX() + btnToolTipSavePath.getScene().getX() + btnToolTipSavePath.getScene().getWindow().getX() + 25,
                            d.getY() + btnToolTipSavePath.getScene().getY() + btnToolTipSavePath.getScene().getWindow().getY());
                }
            }
        });
        btnToolTipSavePath.setOnMouseExited(new EventHandler<Event>() {

            @Override
            public void handle(Event event) {
                tooltipSavePath.hide();
            }
        });

        //Add a tooltip to the RemoveFromServer string entered button    
        btnToolTipRemoveFromServer.setStyle("-fx-background-color:transparent;");
        // This help button gets a transparent background while the others get white.
        btnToolTipRemoveFromServer.setGraphic(new ImageView(imageDeclineMail));
        final Tooltip tooltipRemoveFromServer = new Tooltip();
        tooltipRemoveFromServer.setAutoHide(false);
        tooltipRemoveFromServer.setAutoFix(false);
        tooltipRemoveFromServer.setHideOnEscape(false);
        tooltipRemoveFromServer.setText(res.getString("MailEdit.ToolTip.RemoveFromServer"));
        btnToolTipRemoveFromServer.setOnMouseEntered(new EventHandler<Event>() {

            @Override
            public void handle(Event event) {
                if (!tooltipRemoveFromServer.isShowing()) {
                    Point2D d = btnToolTipRemoveFromServer.localToScene(btnToolTipRemoveFromServer.getScene().getX(), btnToolTipRemoveFromServer.getScene().getY());
                    tooltipRemoveFromServer.show(
                            btnToolTipRemoveFromServer,
                            d.getX() + btnToolTipRemoveFromServer.getScene().getX() + btnToolTipRemoveFromServer.getScene().getWindow().getX() + 25,
                            d.getY() + btnToolTipRemoveFromServer.getScene().getY() + btnToolTipRemoveFromServer.getScene().getWindow().getY());
                }
            }
        });
        btnToolTipRemoveFromServer.setOnMouseExited(new EventHandler<Event>() {

            @Override
            public void handle(Event event) {
                tooltipRemoveFromServer.hide();
            }
        });

        //Add a tooltip to the savepathCustom string entered button    
        btnToolTipSavePathCustom.setStyle("-fx-background-color:#ffffff;");
        btnToolTipSavePathCustom.setGraphic(new ImageView(imageDeclineMail));
        final Tooltip tooltipSavePathCustom = new Tooltip();
        tooltipSavePathCustom.setAutoHide(false);
        tooltipSavePathCustom.setAutoFix(false);
        tooltipSavePathCustom.setHideOnEscape(false);
        tooltipSavePathCustom.setText(res.getString("MailEdit.ToolTip.CustomSavePath"));
        btnToolTipSavePathCustom.setOnMouseEntered(new EventHandler<Event>() {

            @Override
            public void handle(Event event) {
                if (!tooltipSavePathCustom.isShowing()) {
                    Point2D d = btnToolTipSavePathCustom.localToScene(btnToolTipSavePathCustom.getScene().getX(), btnToolTipSavePathCustom.getScene().getY());
                    tooltipSavePathCustom.show(
                            btnToolTipSavePathCustom,
                            d.getX() + btnToolTipSavePathCustom.getScene().getX() + btnToolTipSavePathCustom.getScene().getWindow().getX() + 25,
                            d.getY() + btnToolTipSavePathCustom.getScene().getY() + btnToolTipSavePathCustom.getScene().getWindow().getY());
                }
            }
        });
        btnToolTipSavePathCustom.setOnMouseExited(new EventHandler<Event>() {

            @Override
            public void handle(Event event) {
                tooltipSavePathCustom.hide();
            }
        });

        btnToolTipTagsCustom.setStyle("-fx-background-color:#ffffff;");
        btnToolTipTagsCustom.setGraphic(new ImageView(imageDeclineMail));
        final Tooltip tooltipTagsCustom = new Tooltip();
        tooltipTagsCustom.setAutoHide(false);
        tooltipTagsCustom.setAutoFix(false);
        tooltipTagsCustom.setHideOnEscape(false);
        tooltipTagsCustom.setText(res.getString("MailEdit.ToolTip.CustomTags"));
        btnToolTipTagsCustom.setOnMouseEntered(new EventHandler<Event>() {

            @Override
            public void handle(Event event) {
                if (!tooltipTagsCustom.isShowing()) {
                    Point2D d = btnToolTipTagsCustom.localToScene(btnToolTipTagsCustom.getScene().getX(), btnToolTipTagsCustom.getScene().getY());
                    tooltipTagsCustom.show(
                            btnToolTipTagsCustom,
                            d.getX() + btnToolTipTagsCustom.getScene().getX() + btnToolTipTagsCustom.getScene().getWindow().getX() + 25,
                            d.getY() + btnToolTipTagsCustom.getScene().getY() + btnToolTipTagsCustom.getScene().getWindow().getY());
                }
            }
        });
        btnToolTipTagsCustom.setOnMouseExited(new EventHandler<Event>() {

            @Override
            public void handle(Event event) {
                tooltipTagsCustom.hide();
            }
        });

        //Add a tooltip to the Trash button    
        final Tooltip tooltipDelete = new Tooltip();
        tooltipDelete.setAutoHide(false);
        tooltipDelete.setAutoFix(false);
        tooltipDelete.setHideOnEscape(false);
        tooltipDelete.setText(res.getString("MailEdit.ToolTip.DeleteRule"));
        // setOnMouseEntered replaces any earlier handler; initActionListener runs before this
        // method, so this tooltip handler is the one in effect on the delete icon.
        ivDel.setOnMouseEntered(new EventHandler<Event>() {

            @Override
            public void handle(Event event) {
                if (!tooltipDelete.isShowing()) {
                    Point2D d = ivDel.localToScene(ivDel.getScene().getX(), ivDel.getScene().getY());
                    tooltipDelete.show(
                            ivDel,
                            d.getX() + ivDel.getScene().getX() + ivDel.getScene().getWindow().getX() + 25,
                            d.getY() + ivDel.getScene().getY() + ivDel.getScene().getWindow().getY());
                }
            }
        });
        ivDel.setOnMouseExited(new EventHandler<Event>() {
            @Override
            public void handle(Event event) {
                tooltipDelete.hide();
            }
        });
    }

    /**
     * Wires every control. Most listeners mark an edit only when settings_loaded is true;
     * path-related listeners also refresh the example path. Must run after myController is set.
     */
    private void initActionListener() {

        // Init DirectoryChooser for the Backup Path
        final DirectoryChooser dirChooser = new DirectoryChooser();
        // Keeps the backup path limited to the chooser and clear button, where the root-folder
        // check applies.
        tfBackup.setEditable(false);

        // Group togglebuttons about savePath
        rbPathCustom.setToggleGroup(rbGroupPath);
        rbPathTemplate1.setToggleGroup(rbGroupPath);
        rbPathTemplate2.setToggleGroup(rbGroupPath);
        // The user data strings are what the group listener compares to tell the three path
        // choices apart.
        rbPathTemplate1.setUserData("0");
        rbPathTemplate2.setUserData("1");
        rbPathCustom.setUserData("2");
        // React on state changed savepath
        rbGroupPath.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {

            @Override
            public void changed(ObservableValue<? extends Toggle> ov, Toggle old_toggle,
                    Toggle new_toggle) {
                if (rbGroupPath.getSelectedToggle() != null) {
                    if (rbGroupPath.getSelectedToggle().getUserData().toString().equals("2")) {
                        tfPathCustom.setDisable(false);
                        examplePathSubdirs = tfPathCustom.getText();
                        changeExamplePath();
                    } else if (rbGroupPath.getSelectedToggle().getUserData().toString().equals("0")) {
                        tfPathCustom.setDisable(true);
                        // As a Java literal this yields single backslashes. The same literal
                        // appears in initDefaults, in the load comparison and in saving; they must
                        // stay identical, or a stored template is loaded as custom.
                        examplePathSubdirs = "\\$YYYY$\\$MM$\\$mail.sender$";
                        tfPathCustom.setText("\\$YYYY$\\$MM$\\$mail.sender$");
                        changeExamplePath();
                    } else if (rbGroupPath.getSelectedToggle().getUserData().toString().equals("1")) {
                        tfPathCustom.setDisable(true);
                        examplePathSubdirs = "\\$YYYY$\\$mail.sender$";
                        tfPathCustom.setText("\\$YYYY$\\$mail.sender$");
                        changeExamplePath();
                    }
                }
                if (settings_loaded) {

                    edit = true;
                    myController.setShowDiscardChangesDialog(true);
                }

            }
        });

        // Action Listener Main Controll Buttons:
        myController.getMainConrtollAccBtn().setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event
            ) {
                if (edit) {
                    showValChangedDialog();
                    final Button dialogButtonChancel = myController.getDialogButtonChancel();
                    final Button dialogButtonOk = myController.getDialogButtonOk();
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
                            myController.loadScreen(SceneMailEditRootHandler.screen2ID, SceneMailEditRootHandler.screen2File, null, null, 0);
                            myController.setScreen(SceneMailEditRootHandler.screen2ID);
                        }
                    });

                } else {
                    edit = false;
                    myController.setShowDiscardChangesDialog(false);
                    myController.setDialogVisible(false);
                    myController.loadScreen(SceneMailEditRootHandler.screen2ID, SceneMailEditRootHandler.screen2File, null, null, 0);
                    myController.setScreen(SceneMailEditRootHandler.screen2ID);
                }
            }
        });

        // Same flow as the accounts button but targets the rules screen and enables the main
        // controls again.
        myController.getMainConrtollRulesBtn().setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event
            ) {
                if (edit) {
                    showValChangedDialog();
                    final Button dialogButtonChancel = myController.getDialogButtonChancel();
                    final Button dialogButtonOk = myController.getDialogButtonOk();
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
                            myController.loadScreen(SceneMailEditRootHandler.screen3ID, SceneMailEditRootHandler.screen3File, null, null, 0);
                            myController.setScreen(SceneMailEditRootHandler.screen3ID);
                            myController.setMainControllEnabled(true);
                        }
                    });

                } else {
                    edit = false;
                    myController.setShowDiscardChangesDialog(false);
                    myController.setDialogVisible(false);
                    myController.loadScreen(SceneMailEditRootHandler.screen3ID, SceneMailEditRootHandler.screen3File, null, null, 0);
                    myController.setScreen(SceneMailEditRootHandler.screen3ID);
                    myController.setMainControllEnabled(true);

                }
            }
        });

        //Action Listener Apply Button
        btnOk.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                final String mail = tfMail.getText().trim();
                if (mail.equals("*")) {
                    showWildCardDialog();
                } else if (mail.length() == 0) {
                    showEmailMissingDialog();
                } else {
                    savePropertysToXml();
                }

            }
        });

        //Action Listener for mail deletion
        ivDel.setOnMouseClicked(new EventHandler<Event>() {
            @Override
            public void handle(Event event
            ) {
                showDeleteDialog();

            }
        });
        ivDel.setOnMouseEntered(new EventHandler<Event>() {
            @Override
            public void handle(Event event
            ) {
                ((Node) event.getSource()).setCursor(Cursor.HAND);
            }
        });

        // Action Listener if the savePath Location is changed
        chbFileChoose.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String oldString, String newString) {
                choiceBoxSavePath = newString;
                if (settings_loaded) {

                    edit = true;
                    myController.setShowDiscardChangesDialog(true);
                }
                examplePathRoot = newString;
                changeExamplePath();
            }
        });

        // Action listener if the TagCheckBox is changed
        cbTags.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean oldBool, Boolean newBool) {
                if (settings_loaded) {

                    edit = true;
                    myController.setShowDiscardChangesDialog(true);
                }
                tfTags.setDisable(!newBool);
            }
        });

        // Listen if the Acordion is expanded or collapsed
        accordAdvanced.expandedPaneProperty().addListener(new ChangeListener<TitledPane>() {
            @Override
            public void changed(ObservableValue<? extends TitledPane> ov, TitledPane oldPan, TitledPane newPan) {
                triggerAdvanced();
            }
        });

        // Action Listener to choone the Backup directory
        btnBackup.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event
            ) {
                if (tfBackup.getText().length() > 0) { // clear button
                    tfBackup.setText("");
                    btnBackup.setText(res.getString("MailEdit.Button.Choose"));
                } else {

                    // Marks the form as changed as soon as the chooser opens, whether or not a
                    // directory is picked.
                    edit = true;
                    myController.setShowDiscardChangesDialog(true);
                    File file = dirChooser.showDialog(myController.getParent().getScene().getWindow());
                    if (file != null) {
                        file = file.getAbsoluteFile();
                        if (settings_loaded) {

                            edit = true;
                            myController.setShowDiscardChangesDialog(true);
                        }
                        boolean inRoot = false;
                        for (RootFolder root : PicApportProperties.getInstance().getRoots()) {
                            try {
                                // Trailing separators make directoryContains compare whole path
                                // parts. Example: root "/pics" and pick "/pics/mail" count as
                                // inside. An IllegalArgumentException for one root is only
                                // printed, and the loop goes on with the next root.
                                if (FilenameUtils.directoryContains(PicApportUtil.getAbsolutePath(root.getFolder()) + File.separator, PicApportUtil.getAbsolutePath(file) + File.separator)) {
                                    inRoot = true;
                                }
                                // directoryContains does not count a directory as containing
                                // itself, so picking the root folder itself is caught here.
                                if (root.getFolder().equals(file)) {
                                    inRoot = true;
                                }
                            } catch (IllegalArgumentException ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (!inRoot) {
                            tfBackup.setText(file.getAbsolutePath());
                        } else {
                            showBackupWrongPathDialog();
                        }
                    }
                    // change button text to clear
                    btnBackup.setText(res.getString("MailEdit.Button.Clear"));
                }
            }
        });

        // Action listener for all CheckBoxes
        cbAcceptDescription.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean oldBool, Boolean newBool) {
                if (settings_loaded) {

                    edit = true;
                    myController.setShowDiscardChangesDialog(true);
                }
            }
        });
        cbAcceptRating.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean oldBool, Boolean newBool) {
                if (settings_loaded) {

                    edit = true;
                    myController.setShowDiscardChangesDialog(true);
                }
            }
        });
        cbSenderTags.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean oldBool, Boolean newBool) {
                if (settings_loaded) {

                    edit = true;
                    myController.setShowDiscardChangesDialog(true);
                }
            }
        });
        cbAcceptTitle.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean oldBool, Boolean newBool) {
                if (settings_loaded) {
                    edit = true;
                    myController.setShowDiscardChangesDialog(true);
                }
            }
        });
        cbRemoveFromServer.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean oldBool, Boolean newBool) {

                if (settings_loaded) {

                    edit = true;
                    myController.setShowDiscardChangesDialog(true);
                }
            }
        });

        //tfMail listener
        tfMail.textProperty().addListener((ObservableValue<? extends String> ov, String oldString, String newString) -> {
            if (settings_loaded) {

                edit = true;
                myController.setShowDiscardChangesDialog(true);
            }
            // Check if regex is ok
            String eMail = tfMail.getText().trim();
            tfMail.getStyleClass().remove("text-field-error");
            tfMail.getStyleClass().remove("text-field-warning");
            if (eMail.equals("*") || eMail.length() <= 0) {
                
            } else {
                if (eMail.startsWith("%")) {
                    String eMailPattern = eMail.substring(1);
                    try {
                        Pattern.compile(eMailPattern);
                    } catch (PatternSyntaxException exception) {
                        tfMail.getStyleClass().add("text-field-error");
                    }
                } else {
                    try {
                        String regEx = "";
                        if (!Utils.validate(getTempInputAsValidMail(eMail))) {
                            tfMail.getStyleClass().add("text-field-warning");
                        }

                        // Each character becomes its own bracket class. Example: "a\" ends with a
                        // lone backslash, becomes "[a][\]", and fails to compile because the class
                        // is never closed.
                        regEx = replaceAllForRegEx(eMail);

                        Pattern.compile(regEx);

                    } catch (PatternSyntaxException exception) {
                        tfMail.getStyleClass().add("text-field-error");
                    }
                }

            }
        });

        // listen if directory changed
        tfBackup.textProperty().addListener(new ChangeListener<String>() {
            // Backup path changes from the chooser or the clear button count as edits after
            // loading.
            @Override
            public void changed(ObservableValue<? extends String> ov, String oldString, String newString) {

                if (settings_loaded) {

                    edit = true;
                    myController.setShowDiscardChangesDialog(true);
                }

            }
        });

        // convert double backslash in single
        tfPathCustom.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String oldString, String newString) {

                if (settings_loaded) {

                    edit = true;
                    myController.setShowDiscardChangesDialog(true);
                }
                examplePathSubdirs = tfPathCustom.getText().replace("\\\\", "\\");
                changeExamplePath();

            }
        });

        // listen if Tags changed
        tfTags.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String oldString, String newString) {
                if (settings_loaded) {

                    edit = true;
                    myController.setShowDiscardChangesDialog(true);
                }

            }
        });

    }

    /**
     * Toggles the advanced state: enlarges the scroll area to 770 and moves the
     * apply button and end separator down by 120, or reverts this.
     */
    private void triggerAdvanced() {
        if (!advanced) { //expand
            advanced = true;
            apScroll.setPrefHeight(770);
            // Offsets are relative to the current position, so the layout stays right only while
            // expand and collapse alternate in step with the advanced flag.
            btnOk.setLayoutY(btnOk.getLayoutY() + 120);
            sEnd2.setLayoutY(sEnd2.getLayoutY() + 120);
        } else { //collapse
            advanced = false;
            apScroll.setPrefHeight(660);
            btnOk.setLayoutY(btnOk.getLayoutY() - 120);
            sEnd2.setLayoutY(sEnd2.getLayoutY() - 120);
        }
    }

    /**
     * Sets only title, text and OK caption; callers install the OK and cancel handlers afterwards,
     * because the dialog buttons are shared by all dialogs.
     */
    private void showValChangedDialog() {
        myController.setDialogTitle(res.getString("MailEdit.Dialog.Title.DismissChangedValue"));
        myController.setDialogText(res.getString("MailEdit.Dialog.Text.DismissChangedValue"));
        myController.getDialogButtonOk().setText(res.getString("MailEdit.Button.Dismiss"));
        myController.setDialogVisible(true);
    }

    /**
     * Confirms saving a wildcard rule. OK hides the dialog, enables the main controls, clears the
     * edit state and saves; cancel only hides. Cancel is made visible again because the
     * single-button dialogs hide it.
     */
    private void showWildCardDialog() {
        myController.setDialogTitle(res.getString("MailEdit.Dialog.Title.CautionWildcard"));
        myController.setDialogText(res.getString("MailEdit.Dialog.Text.CautionWildcard"));
        myController.getDialogButtonOk().setText(res.getString("MailEdit.Button.Save"));
        myController.setDialogVisible(true);
        myController.getDialogButtonChancel().setVisible(true);

        //Set ok Button
        myController.getDialogButtonOk().setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                myController.setDialogVisible(false);
                myController.setMainControllEnabled(true);

                edit = false;
                myController.setShowDiscardChangesDialog(false);

                savePropertysToXml();
            }
        });
        // cancel button
        myController.getDialogButtonChancel().setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {

                myController.setDialogVisible(false);
            }
        });

    }

    /**
     * Single-button hint: cancel is hidden, and OK shows it again so the next dialog finds it
     * visible.
     */
    private void showEmailMissingDialog() {
        myController.setDialogTitle(res.getString("MailEdit.Dialog.Title.PleaseEnterTheSenderAddress"));
        myController.setDialogText(res.getString("MailEdit.Dialog.Text.PleaseEnterTheSenderAddress"));
        myController.getDialogButtonOk().setText(res.getString("MailEdit.Button.Ok"));

        myController.getDialogButtonChancel().setVisible(false);

        myController.setDialogVisible(true);
        myController.getDialogButtonOk().setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                myController.setDialogVisible(false);
                myController.getDialogButtonChancel().setVisible(true);
            }
        });
    }

    /**
     * Shown from a deferred task when saving finds another rule with the same sender name; it
     * follows the same single-button pattern as the hints.
     */
    private void showEmailDuplicateDialog() {
        myController.setDialogTitle(res.getString("MailEdit.Dialog.Title.DuplicateSenderAddress"));
        myController.setDialogText(res.getString("MailEdit.Dialog.Text.DuplicateSenderAddress"));
        myController.getDialogButtonOk().setText(res.getString("MailEdit.Button.Ok"));

        myController.getDialogButtonChancel().setVisible(false);

        myController.getDialogButtonOk().setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                myController.setDialogVisible(false);
                myController.getDialogButtonChancel().setVisible(true);
            }
        });
        myController.setDialogVisible(true);

    }

    /**
     * Shown when the picked backup directory lies in or equals a root folder; the field keeps its
     * previous text.
     */
    private void showBackupWrongPathDialog() {
        myController.setDialogTitle(res.getString("MailEdit.Dialog.Title.BackupIllegalPath"));
        myController.setDialogText(res.getString("MailEdit.Dialog.Text.BackupIllegalPath"));
        myController.getDialogButtonOk().setText(res.getString("MailEdit.Button.Ok"));

        myController.getDialogButtonChancel().setVisible(false);

        myController.setDialogVisible(true);
        myController.getDialogButtonOk().setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                myController.setDialogVisible(false);
                myController.getDialogButtonChancel().setVisible(true);
            }
        });
    }

    /**
     * OK deletes the rule named ruleName, then hides the dialog, enables the main controls and
     * clears the edit state; deleteRule itself saves and navigates away. The delete icon is only
     * visible for edited rules, where ruleName holds the stored name.
     */
    private void showDeleteDialog() {
        myController.setDialogTitle(res.getString("MailEdit.Dialog.Title.DeleteRule"));
        myController.setDialogText(res.getString("MailEdit.Dialog.Text.DeleteRule"));
        myController.setDialogVisible(true);

        final Button dialogButtonOk = myController.getDialogButtonOk();
        dialogButtonOk.setText(res.getString("MailEdit.Button.Delete"));
        dialogButtonOk.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                deleteRule(ruleName);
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
     * Shown when no root folder is chosen, so no target directory can be built.
     */
    private void showNoPathDialog() {
        myController.setDialogTitle(res.getString("MailEdit.Dialog.Title.NoSavePath"));
        myController.setDialogText(res.getString("MailEdit.Dialog.Text.NoSavePath"));
        myController.setDialogVisible(true);

        final Button dialogButtonOk = myController.getDialogButtonOk();
        dialogButtonOk.setText(res.getString("MailEdit.Button.Ok"));
        dialogButtonOk.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                myController.setDialogVisible(false);
                myController.getDialogButtonChancel().setVisible(true);
            }
        });
        myController.getDialogButtonChancel().setVisible(false);
    }

    /**
     * Shown when the sender pattern that save builds fails Pattern.compile.
     */
    private void showWrongRegExDialog() {
        myController.setDialogTitle(res.getString("MailEdit.Dialog.Title.WrongRegEx"));
        myController.setDialogText(res.getString("MailEdit.Dialog.Text.WrongRegEx"));
        myController.setDialogVisible(true);

        final Button dialogButtonOk = myController.getDialogButtonOk();
        dialogButtonOk.setText(res.getString("MailEdit.Button.Ok"));
        dialogButtonOk.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                myController.setDialogVisible(false);
                myController.getDialogButtonChancel().setVisible(true);
            }
        });
        myController.getDialogButtonChancel().setVisible(false);
    }

    /**
     * Shown when the sender, completed to a full address, fails Utils.validate; nothing is saved.
     */
    private void showWrongMailDialog() {
        myController.setDialogTitle(res.getString("MailEdit.Dialog.Title.WrongMailFormat"));
        myController.setDialogText(res.getString("MailEdit.Dialog.Text.WrongMailFormat"));
        myController.setDialogVisible(true);

        final Button dialogButtonOk = myController.getDialogButtonOk();
        dialogButtonOk.setText(res.getString("MailEdit.Button.Ok"));
        dialogButtonOk.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                myController.setDialogVisible(false);
                myController.getDialogButtonChancel().setVisible(true);
            }
        });
        myController.getDialogButtonChancel().setVisible(false);
    }

    /**
     * Opens the form for a rule. A null rule name means a new rule, mode 1 means a copy of the
     * named rule, and any other mode edits it. initRules must come before loadPropertysFromXml,
     * which reads rules.
     */
    @Override
    public void setStringProperty(String accountNameParam, String rootRuleNameParam, int mode) {
        final Date date = new Date();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        // Calendar months start at zero, so one is added for the example path.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // A new rule shows the account name in the title and hides the delete icon.
        if (rootRuleNameParam == null) { // new rule
            lscreenTitle.setText(res.getString("MailEdit.Screen.RuleEdit.Title.Create") + ": " + accountNameParam);
            ivDel.setVisible(false);
            create = true;

        } else { // edit or copy rule
            // A copy gets the copy prefix in its title and is treated as a new rule, so it can
            // neither delete the source nor reuse its name.
            if (mode != 1) {
                lscreenTitle.setText(res.getString("MailEdit.Screen.RuleEdit.Title.Edit") + ": " + rootRuleNameParam);
            } else {
                lscreenTitle.setText(res.getString("MailEdit.Screen.RuleEdit.Title.Edit") + ": " + res.getString("MailEdit.Edit.CopyOf") + rootRuleNameParam);
                create = true; // like new rule
                ivDel.setVisible(false);
            }

        }
        initRules(accountNameParam, rootRuleNameParam);

        loadPropertysFromXml(rootRuleNameParam, mode);

        // for copy we create a new RULE, so overwrite 
        if (mode == 1) {
            // The copy was loaded from the source rule's properties; dropping the reference makes
            // saving build a new MailAcceptRule instead of changing the source.
            rules = null;
        }

    }

    /**
     * Loads the account file "<account>.pop3.xml". If a JAXBException occurs it is only printed,
     * which leaves mailAccountDefinition and mailXmlFile unset, so later saves and deletes write nothing.
     */
    private void initRules(String accountName, String rootRuleName) {
        try {
            mailAccountDefinition = MailAccountDefinition.readFromFile(new File(MAIL_XML_SAVE_PATH + File.separator + accountName + ".pop3.xml"));
            if (rootRuleName != null) {
                // A name missing from the map yields null, and the form then loads like an empty
                // rule.
                rules = mailAccountDefinition.getAcceptRulesMap().get(rootRuleName);
                this.rootRuleName = rootRuleName;
            } else {
                initDefaults();
            }

            mailXmlFile = new File(MAIL_XML_SAVE_PATH + File.separator + accountName + ".pop3.xml");
            this.accountName = accountName;
            // For a new rule this leaves ruleName null, since it runs after initDefaults set it.
            this.ruleName = rootRuleName;
        } catch (JAXBException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Defaults for a new rule: wildcard sender, remove from server, the year-month-sender template
     * and tags off. It runs before settings_loaded is true, so the listeners it fires mark no
     * edit.
     */
    private void initDefaults() {
        cbRemoveFromServer.setSelected(true);
        ruleName = "*";
        tfMail.setText("*");
        rbPathTemplate1.setSelected(true);
        tfPathCustom.setDisable(true);
        String replace = "\\$YYYY$\\$MM$\\$mail.sender$";
        examplePathSubdirs = replace;
        tfPathCustom.setText(replace);
        tfTags.setDisable(true);
        changeExamplePath();
    }

    /**
     * Fills the root chooser, preselects the first root and then overrides the controls from the
     * rule's properties when a rule is present. Each property is applied only when its key exists,
     * so missing keys keep the defaults. It ends by enabling edit tracking and refreshing the
     * example.
     */
    private void loadPropertysFromXml(String mailName, int mode) {
        // Set Items From Propertys to ChoiceBox

        final ObservableList list = FXCollections.observableArrayList();

        RootFolder[] tempRoots = PicApportProperties.getInstance().getRoots();
        for (RootFolder r : tempRoots) {
            list.add(r.getName());
        }
        chbFileChoose.setItems(list);
        // With no roots nothing gets selected, choiceBoxSavePath stays null, and saving later
        // shows the no-path dialog.
        chbFileChoose.getSelectionModel().selectFirst();
        choiceBoxSavePath = chbFileChoose.getSelectionModel().getSelectedItem();
        examplePathRoot = choiceBoxSavePath;

        if (rules != null) {
            if (mode == 1) {
                // A copy starts with the prefixed name so that it differs from the source rule in
                // the duplicate check.
                tfMail.setText(res.getString("MailEdit.Edit.CopyOf") + mailName);
            } else {
                tfMail.setText(mailName);
            }
            GenProperties properties = rules.getProperties();
            // load tags, if senderTags checked,it is included as $tags$:
            if (properties.containsKey("accept.set.tags")) {
                // Splits the stored tags. Example: "$tags$,holiday" checks sender tags and puts
                // "holiday" in the field; "$tags$," alone leaves nothing, so the tag box stays
                // unchecked.
                String tagsValue = properties.get("accept.set.tags").toString();
                String tags = tagsValue;
                if (tagsValue.contains("$tags$")) {
                    tags = tagsValue.replace("$tags$,", "");
                    cbSenderTags.setSelected(true);
                }
                if (tags.length() > 0) {
                    tfTags.setText(tags);
                    tfTags.setDisable(false);
                    cbTags.setSelected(true);
                } else {
                    tfTags.setDisable(true);
                    cbTags.setSelected(false);
                }
            }

            // load savepath
            if (properties.containsKey("gui.rule.save.dir")) {
                choiceBoxSavePath = properties.getProperty("gui.rule.save.dir");
                examplePathRoot = choiceBoxSavePath;
                chbFileChoose.getSelectionModel().select(choiceBoxSavePath);
            }

            // load savepath definition
            if (properties.containsKey("gui.rule.save.subdirs")) {
                String savePathDefinition = properties.getProperty("gui.rule.save.subdirs");
                // Exact text comparison decides the radio button; any other value, including an
                // empty one, is shown as a custom template.
                if (savePathDefinition.equals("\\$YYYY$\\$MM$\\$mail.sender$")) {
                    rbPathTemplate1.setSelected(true);
                    tfPathCustom.setText("\\$YYYY$\\$MM$\\$mail.sender$");
                    tfPathCustom.setDisable(true);
                } else if (savePathDefinition.equals("\\$YYYY$\\$mail.sender$")) {
                    rbPathTemplate2.setSelected(true);
                    tfPathCustom.setText("\\$YYYY$\\$mail.sender$");
                    tfPathCustom.setDisable(true);
                } else { // custom
                    rbPathCustom.setSelected(true);
                    tfPathCustom.setText(savePathDefinition);
                    tfPathCustom.setDisable(false);
                }
                examplePathSubdirs = savePathDefinition;
            }
            // Load backup path
            if (properties.containsKey("accept.directory.backup")) {
                String backupDir = properties.getProperty("accept.directory.backup");
                tfBackup.setText(backupDir);
            }
            // load removeFromServer checkbox
            if (properties.containsKey("accept.removefromserver")) {
                cbRemoveFromServer.setSelected(properties.getOptionalBoolean("accept.removefromserver", true));
            }
            // load decription
            if (properties.containsKey("accept.set.description")) {
                String imageDescription = properties.getProperty("accept.set.description");
                // A non-empty value only checks the box; saving writes the fixed placeholder
                // again, not the stored text.
                if (imageDescription.length() > 0) {
                    cbAcceptDescription.setSelected(true);
                }

            }
            // load rating
            if (properties.containsKey("accept.set.rating")) {
                String imageRating = properties.getProperty("accept.set.rating");
                if (imageRating.length() > 0) {
                    cbAcceptRating.setSelected(true);
                }

            }
            // load title
            if (properties.containsKey("accept.set.title")) {
                String imageTitle = properties.getProperty("accept.set.title");
                if (imageTitle.length() > 0) {
                    cbAcceptTitle.setSelected(true);
                }

            }

        }
        // From here on listener calls count as user edits.
        settings_loaded = true;
        changeExamplePath();
    }

    /**
     * Turns the form into rule properties and saves the account. It returns early when no account
     * definition was read or no root is chosen. A sender that fails validation, a pattern that
     * does not compile or a duplicate name each stop before writing. Only a successful write
     * leaves the screen.
     */
    private void savePropertysToXml() {

        if (mailAccountDefinition == null) {
            return;
        }
        if (rules == null) {
            rules = new MailAcceptRule();
        }

        GenProperties properties = rules.getProperties();

        if (choiceBoxSavePath == null) {
            showNoPathDialog();
            return;
        }
        try {
            String regEx;
            final String mail = tfMail.getText().trim();
            if (mail.equals("*")) {
                // "*" becomes ".*", which matches any sender; this branch skips the compile check
                // below.
                regEx = "." + mail;
                properties.setProperty("accept.match", regEx);
                GenLog.dumpDebugMessage("wildcard");
            } else {
                GenLog.dumpDebugMessage("not wildcard");
                if (mail.startsWith("%")) {
                    // The raw regex path removes every "%" in the text, not only the first;
                    // "%^a.*$" becomes "^a.*$".
                    regEx = mail.replace("%", "");
                    properties.setProperty("accept.match", regEx);
                } else {
                    if (!Utils.validate(getTempInputAsValidMail(mail))) {
                        showWrongMailDialog();
                        return;
                    } 
                    // Plain senders are escaped character by character and wrapped according to
                    // where the "@" sits; see getMatchAsRegEx.
                    regEx = getMatchAsRegEx(mail);
                    properties.setProperty("accept.match", regEx);
                }
                // Compiled only to surface syntax errors before anything is stored; the compiled
                // pattern is discarded.
                Pattern.compile(regEx);
            }
            
            properties.setProperty("gui.rule.save.dir", choiceBoxSavePath);

            // set tags:
            String tags = "";
            // Builds the tag value in the form the load step parses: sender tags plus "holiday"
            // gives "$tags$,holiday", sender tags alone give "$tags$,".
            if (cbSenderTags.isSelected()) {
                tags = "$tags$,";
            }
            if (cbTags.isSelected() && tfTags.getText().length() > 0) {
                tags += tfTags.getText();
            }
            properties.setProperty("accept.set.tags", tags);

            properties.setProperty("accept.removefromserver", String.valueOf(cbRemoveFromServer.isSelected()));
            if (cbAcceptDescription.isSelected()) {
                properties.setProperty("accept.set.description", "$description$");
            } else {
                properties.setProperty("accept.set.description", "");
            }
            if (cbAcceptRating.isSelected()) {
                properties.setProperty("accept.set.rating", "$rating$");
            } else {
                properties.setProperty("accept.set.rating", "");
            }
            if (cbAcceptTitle.isSelected()) {
                properties.setProperty("accept.set.title", "$subject$");
            } else {
                properties.setProperty("accept.set.title", "");
            }
            // Stays empty when no path choice is selected, so accept.directory is then just the
            // root with separators.
            String savePathDef = "";
            if (rbPathTemplate1.isSelected()) {
                savePathDef = "\\$YYYY$\\$MM$\\$mail.sender$";
            } else if (rbPathTemplate2.isSelected()) {
                savePathDef = "\\$YYYY$\\$mail.sender$";
            } else if (rbPathCustom.isSelected()) {
                savePathDef = tfPathCustom.getText();
            }
            properties.setProperty("gui.rule.save.subdirs", savePathDef);

            String savePath = "";

            // Resolves the root name to its absolute path; with no match savePath stays empty and
            // accept.directory starts with a separator.
            for (RootFolder r : roots) {
                if (choiceBoxSavePath.equals(r.getName())) {
                    savePath = r.getFolder().getAbsolutePath();
                }
            }

            // Joins root, template and separators and then collapses doubled backslashes. Example
            // on Windows: root "C:\pics" and the year-month-sender template give
            // "C:\pics\$YYYY$\$MM$\$mail.sender$\".
            properties.setProperty("accept.directory", (savePath + File.separator + savePathDef + File.separator).replace("\\\\", "\\"));
            properties.setProperty("accept.directory.backup", tfBackup.getText());

            // Rebuilds the rule list by copying each existing rule in order and checking its name
            // against the trimmed sender text.
            List acceptRulesList = mailAccountDefinition.getAcceptRulesList();

            LinkedList listduplicates = new LinkedList<>();

            // Copy the existing rules, rejecting a name that is already used by another rule
            for (Iterator iterator = acceptRulesList.iterator(); iterator.hasNext();) {
                MailAcceptRule rules1 = (MailAcceptRule) iterator.next();
                //Duplicate email
                if (rules1.getName().equals(tfMail.getText().trim())) {
                    // When creating, any rule with the same name blocks the save. When editing, a
                    // match blocks only if the name was changed to another rule's name. Example:
                    // renaming "a" to "b" while "b" exists is refused, and keeping "a" passes.
                    if (create) {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                showEmailDuplicateDialog();

                            }
                        });
                        return;
                    } else if (rootRuleName != null && !rootRuleName.equals(tfMail.getText().trim())) {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                showEmailDuplicateDialog();

                            }
                        });
                        return;
                    }
                }
                listduplicates.add(rules1);

            }
            rules.setProperties(properties);
            // The sender text, trimmed, becomes the rule's name, which is also the key the
            // duplicate check compares.
            rules.setName(tfMail.getText().trim());
            // New rules go to the front of the list, and a wildcard rule goes to the end behind
            // every specific sender.
            if (create) {
                if (rules.getName().equals("*")) {
                    listduplicates.addLast(rules);
                } else {
                    listduplicates.addFirst(rules);
                }
            }

            mailAccountDefinition.setAcceptRulesList(listduplicates);

            // Navigation happens only after a successful write; a JAXBException is logged and the
            // form stays open with its values.
            try {
                mailAccountDefinition.writeToFile(mailXmlFile);
                goToEditAccountsScreen(accountName);
            } catch (JAXBException ex) {
                GenLog.dumpException(ex);
            }
        } catch (PatternSyntaxException exception) {
            GenLog.dumpDebugMessage(exception.getMessage());
            showWrongRegExDialog();
        }

    }

    /**
     * Builds a case-insensitive pattern from a plain sender. Ending in "@": "jo@" gives
     * "(?i)([j][o][@]).*". Starting with "@": anything before the escaped domain. "@" inside: the
     * escaped whole address. No "@": "jo" gives "(?i).*([j][o]).*(@).*", so it matches inside the
     * local part.
     */
    private String getMatchAsRegEx(final String eMail) {
        String regEx = "";
        if (eMail.contains("@")) {
            if (eMail.endsWith("@")) {
                String temp = replaceAllForRegEx(eMail);
                regEx = "(?i)(" + temp + ").*";
            } else if (eMail.startsWith("@")) {
                String temp = replaceAllForRegEx(eMail);
                regEx = "(?i).*(" + temp + ")";
            } else {
                String temp = replaceAllForRegEx(eMail);
                regEx = "(?i)(" + temp + ")";
            }
        } else if (eMail.equals("*")) {
            // Save handles "*" before calling this, so this branch serves only other callers.
            regEx = "(?i).*(@).*";
        } else {
            String temp = replaceAllForRegEx(eMail);
            regEx = "(?i).*(" + temp + ").*(@).*";
        }
        return regEx;
    }

    private String getTempInputAsValidMail(String eMail) {
        String result;
        if (eMail.contains("@")) {
            if (eMail.endsWith("@")) {
                result = eMail + "test.de";
            } else if (eMail.startsWith("@")) {
                result = "user" + eMail;
            } else {
                result = eMail;
            }
        } else {
            result = eMail + "@test.de";
        }
        return result;
    }

    /**
     * Wraps each character in its own bracket class so that regex metacharacters match literally;
     * "a.b" becomes "[a][.][b]". A backslash and the character after it share one class, so "\."
     * becomes "[\.]".
     */
    private String replaceAllForRegEx(final String input) {
        String result = "";
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '\\' && i < input.length() - 1) {
                result += "[" + input.charAt(i) + "" + input.charAt(i + 1) + "]";
                i++;
            } else {
                result += "[" + input.charAt(i) + "]";
            }
        }
        return result;
    }

    /**
     * Removes the rule by name from the account's map, writes the file and then leaves the screen;
     * a failed write is only printed, and the screen is left anyway.
     */
    private void deleteRule(String ruleKey) {

        if (mailAccountDefinition == null) {
            return;
        }
        Map acceptRulesMap = mailAccountDefinition.getAcceptRulesMap();
        acceptRulesMap.remove(ruleKey);

        mailAccountDefinition.setAcceptRulesMap(acceptRulesMap);
        try {
            mailAccountDefinition.writeToFile(mailXmlFile);
        } catch (JAXBException ex) {
            ex.printStackTrace();
        }
        goToEditAccountsScreen(accountName);
    }

    /**
     * Clears the edit state first so the target screen opens without the discard dialog. In wizard
     * mode it ends the wizard and shows the accounts list; otherwise it reloads the rule list of
     * the given account.
     */
    private void goToEditAccountsScreen(String account) {
        edit = false;
        myController.setShowDiscardChangesDialog(false);
        if (myController.isWizzardMode()) {
            myController.setWizzardMode(false);
            goToAccountsScreen();
        } else {
            myController.loadScreen(SceneMailEditRootHandler.screenID_EDIT_RULES, SceneMailEditRootHandler.screenFile_EDIT_RULES, account, null, 0);
            myController.setScreen(SceneMailEditRootHandler.screenID_EDIT_RULES);

        }

    }

    /**
     * Loads and shows the accounts screen with no account or rule selected.
     */
    private void goToAccountsScreen() {
        myController.loadScreen(SceneMailEditRootHandler.screen2ID, SceneMailEditRootHandler.screen2File, null, null, 0);
        myController.setScreen(SceneMailEditRootHandler.screen2ID);

    }
}
