/*
 * Controls the port dialog FXML. initialize sets the localized button and warning texts, hides the
 * warning overlay, puts a number spinner into nsBPane and joins the HTTP and HTTPS radio buttons
 * in one toggle group. The group listener keeps the ssl flag and the default port in step with the
 * chosen protocol. The getters expose the port as text and hand out the buttons for outside
 * handlers. setDialogVisible switches between the warning overlay and the main form.
 */
package de.elbevia.picapport.gui.fx.portDialog;

import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;

/**
 * The bundle keys below must exist in de.elbevia.picapport.Res, or initialize throws
 * MissingResourceException.
 */
public class PortDialogController implements Initializable {
    private static final transient ResourceBundle res
    = ResourceBundle.getBundle("de.elbevia.picapport.Res");

    @FXML
    private Button btnOk;
    @FXML
    private Button btnAbort;
    @FXML
    private BorderPane nsBPane;
    @FXML
    private Label lTitle;
    @FXML
    private Label lText;
    @FXML
    private RadioButton rbHttp;
    @FXML
    private RadioButton rbHttps;
    @FXML
    private AnchorPane dialogPane;
    @FXML
    private Button btn_dialog_chancel;
    @FXML
    private Button btn_dialog_ok;
    @FXML
	private Label lDialogTitle;
    @FXML
	private Label lDialogText;
    @FXML
	private BorderPane mainPane;

    private NumberSpinner defaultSpinner;
    /**
     * Both the toggle listener and setSsl change this flag. It starts false, which matches the
     * port 80 the spinner is created with.
     */
    private boolean ssl = false;


    @Override
    public void initialize(URL location, ResourceBundle resources) {
    	lDialogText.setText(res.getString("ConfigServer.InternWarningDialog.Text"));
    	lDialogTitle.setText(res.getString("ConfigServer.InternWarningDialog.Title"));
    	btn_dialog_ok.setText(res.getString("ConfigServer.Button.Continue"));
    	btn_dialog_chancel.setText(res.getString("ConfigServer.Button.Back"));
    	btnOk.setText(res.getString("ConfigServer.Button.Ok"));
    	btnAbort.setText(res.getString("ConfigServer.Button.Abort"));
    	dialogPane.setVisible(false);
        defaultSpinner = new NumberSpinner(new BigDecimal("80"),BigDecimal.ONE, new DecimalFormat("####"));
        nsBPane.setCenter(defaultSpinner);
        ToggleGroup group = new ToggleGroup();
        rbHttp.setToggleGroup(group);
        rbHttps.setToggleGroup(group);
        rbHttp.setUserData("http");
        rbHttps.setUserData("https");
        lTitle.setText("");
        lText.setText("");
        // switching protocol resets the port to its default
        group.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
            @Override
            public void changed( ObservableValue<? extends Toggle> observable,
            		Toggle oldValue, Toggle newValue ) {
                // When the selection is cleared to null, as happens when rbHttps is deselected,
                // the port and the flag stay unchanged.
                if (group.getSelectedToggle() != null) {
                    // User data is "http" or "https", and "https" does not end with "http". So
                    // HTTP gives port 80 with ssl false, and HTTPS gives 443 with ssl true. Either
                    // choice overwrites any port the user has typed.
                    if(group.getSelectedToggle().getUserData().toString().endsWith("http")){
                        defaultSpinner.setNumber(new BigDecimal("80"));
                        ssl = false;
                    }else{
                        defaultSpinner.setNumber(new BigDecimal("443"));
                        ssl = true;
                    }
                }
            }
        });

    }

    public String getNumberSpinnerValue(){
        return defaultSpinner.getNumber().toString();
    }


    public void setNumberSpinnerValue(String number){
        defaultSpinner.setNumber(new BigDecimal(number));
    }


    public Button getControllButton(){
        return btnOk;
    }


    public Button getAbortButton(){
        return btnAbort;
    }


    public Label getTitleLabel(){
        return lTitle;
    }


    public Label getTextLabel(){
        return lText;
    }


    public boolean isSsl() {
        return ssl;
    }

    /**
     * Selecting rbHttps when it was not already selected fires the group listener, which sets the
     * port to 443, so call this before setNumberSpinnerValue to keep a custom port. Deselecting it
     * leaves the group with no selection, and the port stays as it was.
     */
    public void setSsl(boolean ssl) {
        this.ssl = ssl;
        rbHttps.setSelected(ssl);
    }

    /**
     * Disabling mainPane while the overlay is shown keeps the form underneath from taking input
     * until the overlay is hidden again.
     */
    public void setDialogVisible(boolean show) {
        dialogPane.setVisible(show);
        mainPane.setDisable(show);
    }

    public boolean isDialogVisible() {
        return dialogPane.isVisible();
    }


    public Button getDialogChancelBtn() {
        return btn_dialog_chancel;
    }


    public Button getDialogOkBtn() {
        return btn_dialog_ok;
    }

}
