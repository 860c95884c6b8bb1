package de.elbevia.picapport.gui.fx.aboutPicapport;

import de.elbevia.picapport.PicApport;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

import net.brarara.util.Version;

/**
 * Screen for about text.
 */
public class SceneAboutPicapportRootHandler implements Initializable {



	/**
	 * Loaded once per class; a missing bundle fails class initialisation.
	 */
	private static final transient  ResourceBundle res = ResourceBundle.getBundle("de.elbevia.picapport.Res");
	
	@FXML
    private Button btn_close;
	@FXML
	private Label lVersionTop;
    @FXML
    private Label lCopyRight;
    @FXML
    private Label lCopyRightSub;
	
	/**
	 * the initialize method sets the strings and hides the close button
	 */
	public void initialize(URL url, ResourceBundle rb) {
		// Called by FXMLLoader after the @FXML fields are injected, so the labels are non-null
		// here.
		setResStrings();

		// the close button is hidden and does nothing
		btn_close.setVisible(false);
		// The handler is empty, so even if the button were made visible, pressing it would do
		// nothing.
		btn_close.setOnAction(new EventHandler<ActionEvent>() {
           @Override
           public void handle(ActionEvent event) {
           }
        });
   }


	/**
	 * set the version and copyright strings, partly from file de.elbevia.picapport.Res
	 */
	private void setResStrings() {
		lVersionTop.setText(PicApport.getVersionString());
		lCopyRight.setText("Engine Elbevia-J-Lib V9" + " \n" + Version.getCopyrightString());
		// Throws MissingResourceException if either key is absent from the bundle.
		lCopyRightSub.setText(res.getString("Apache1") + "\n" + res.getString("Apache2"));
	}
	
	
	
	
	
}
