/*
 * Keeps named screens loaded from FXML and shows one at a time with opacity fades, together with
 * one shared dialog pane and an Escape-key handler that closes the Swing window holding the panel.
 * Callers hand over the controls first: setRootControllButtons wires the two root buttons, and
 * setDialog takes the dialog controls and aims the fade at the pane. setFxPanel comes after
 * setDialog, because it hides the pane, labels its buttons and installs the key handler.
 * loadScreen and setScreen both re-enable the root buttons and hide the dialog, and setScreen also
 * clears the discard-changes flag that decides whether Escape asks before closing.
 */
package de.elbevia.picapport.gui.fx.mailEdit;

import de.elbevia.picapport.gui.fx.JFXPanelAdapter;

import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.DoubleProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

import javax.swing.SwingUtilities;

import net.brarara.util.GenLog;

public class ScreensController extends StackPane
{

	private Button btnAcc;
	private Button btnRules;
	private AnchorPane dialogPane;
	private Button btn_dialog_ok;
	private Button btn_dialog_chancel;
	private Label l_dialog_title;
	private Label l_dialog_text;

	private String strProp;
	private String strExtra;
	/**
	 * Gates the two root button handlers; after setMainControllEnabled(false) clicks do nothing
	 * until the next loadScreen or setScreen sets it back to true.
	 */
	private boolean enabled = true;
	/**
	 * When true and no dialog is open, Escape shows the discard-changes confirmation instead of
	 * closing the window.
	 */
	private boolean flag_showDiscardChanges = false; 
	private boolean wizzard = false;
	/**
	 * Holds the last value passed to setDialogVisible; the Escape handler reads it through
	 * isDialogVisible.
	 */
	private boolean dialog_visible = false;

	//holds the screens to be displayed
	private HashMap<String, Node> screens = new HashMap<String, Node>();
	/**
	 * Fade used on dialogPane by setDialogVisible; its target node and its range from 0 to 1 are
	 * only set once initializeDialog has run.
	 */
	private FadeTransition fadeIn = new FadeTransition(Duration.millis(700));
	/**
	 * Loaded once when the class is initialized; getString throws MissingResourceException for a
	 * key the bundle lacks.
	 */
	private static final transient ResourceBundle res =
			ResourceBundle.getBundle("de.elbevia.picapport.Res");

	private JFXPanelAdapter fxpanel;

	public ScreensController()
	{
		super();
	}

	public void addScreen(String name, Node screen)
	{
		screens.put(name, screen);
	}

	public Node getScreen(String name)
	{
		return screens.get(name);
	}

	/**
	 * Wizard mode hides the two root buttons when b is true.
	 */
	public void setWizzardMode(boolean b) {
		// Dereferences btnAcc and btnRules, so setRootControllButtons must be called first or this
		// throws a NullPointerException.
		this.setRootControllButtonsVisible(!b);
		this.wizzard = b;
	}

	public boolean isWizzardMode() {
		return this.wizzard;
	}

	/**
	 * The handlers installed here replace any action handlers already on the two buttons.
	 */
	public void setRootControllButtons(Button btnAcc, Button btnRules) {
		this.btnAcc = btnAcc;
		this.btnRules = btnRules;
		this.initOnClickHandler();
	}

	private void setRootControllButtonsVisible(boolean visible) {
		this.btnAcc.setVisible(visible);
		this.btnRules.setVisible(visible);
	}

	/**
	 * Must run before setFxPanel, which reads dialogPane and both buttons.
	 */
	public void setDialog(AnchorPane dialogPane, Button btn_dialog_ok, 
			Button btn_dialog_chancel, Label l_dialog_title, Label l_dialog_text) {
		this.dialogPane = dialogPane;
		this.btn_dialog_ok = btn_dialog_ok;
		this.btn_dialog_chancel = btn_dialog_chancel;
		this.l_dialog_title = l_dialog_title;
		this.l_dialog_text = l_dialog_text;
		this.initializeDialog();
	}

	public Button getDialogButtonOk() {
		return this.btn_dialog_ok;
	}

	public Button getDialogButtonChancel() {
		return this.btn_dialog_chancel;
	}

	public void setDialogTitle(String title) {
		l_dialog_title.setText(title);
	}

	public void setDialogText(String text) {
		l_dialog_text.setText(text);
	}

	public Button getMainConrtollAccBtn() {
		return this.btnAcc;
	}

	public Button getMainConrtollRulesBtn() {
		return this.btnRules;
	}


	public void setMainControllEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Called from setDialog; the 700 ms duration comes from the field initializer, so only the
	 * target and range are set here.
	 */
	public void initializeDialog() {
		//		Set node where this animation will be applied.
		this.fadeIn.setNode(this.dialogPane);
		//		Set opacity to 0.
		this.fadeIn.setFromValue(0.0);
//		Set target opacity
		this.fadeIn.setToValue(1.0);
//		Set play count
		this.fadeIn.setCycleCount(1);
//		Set reverse or looping
		this.fadeIn.setAutoReverse(false);
	}

	/**
	 * The pane must already have a parent that sits in a scene, since the key handler is added to
	 * that scene; setDialog must have run, because hiding the dialog and labelling its buttons use
	 * those controls.
	 */
	public void setFxPanel(JFXPanelAdapter fxpanel)
	{
		this.fxpanel = fxpanel;
		setDialogVisible(false);
		this.setKeyListenerForDialog();
		this.initDialog();
	}

	/**
	 * Closes the whole Swing window that contains fxpanel; invokeLater moves the call onto the
	 * Swing event thread, as this is reached from JavaFX handlers.
	 */
	private void dispose()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				SwingUtilities.windowForComponent(fxpanel).dispose();
			}
		});
	}

	private void setKeyListenerForDialog()
	{
		// Registered on the scene, so Escape pressed anywhere in it is seen; each call adds one
		// more handler.
		this.getParent().getScene().addEventHandler(
				KeyEvent.KEY_PRESSED,
				new EventHandler<KeyEvent>()
				{

					@Override
					public void handle(KeyEvent event)
					{
						// Escape acts in priority order: an open dialog is only hidden, a set
						// discard flag opens the confirmation, and otherwise the flag is cleared
						// and the window closed.
						if (event.getCode() == KeyCode.ESCAPE)
						{
							if (isDialogVisible()) 
							{
								GenLog.dumpDebugMessage("dialog visible- key event -setVisible(false)");
								setDialogVisible(false);
							}
							else if (flag_showDiscardChanges)
							{
								showDiscardChangesDialog();
							}
							else
							{
								GenLog.dumpDebugMessage("dialog invisible- key event -close");
								setShowDiscardChangesDialog(false);
								dispose();
							}
						}
					}
				});
	}

	/**
	 * Reuses the shared dialog as a close confirmation; does nothing until setFxPanel has supplied
	 * fxpanel.
	 */
	private void showDiscardChangesDialog()
	{
		if (fxpanel != null)
		{

			setDialogTitle(res.getString("MailEdit.CloseDialog.Title"));
			setDialogText(res.getString("MailEdit.CloseDialog.Text"));
			setDialogVisible(true);
			// The label and handler set here replace earlier ones on the shared OK button and stay
			// after the dialog is hidden; in this class only initDialog sets the OK label back.
			Button dialogButtonOk = getDialogButtonOk();
			dialogButtonOk.setText(res.getString("MailEdit.Button.Close"));
			dialogButtonOk.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					// Clears the flag before closing so no further confirmation is asked.
					setShowDiscardChangesDialog(false);
					dispose();
				}
			});
			Button btn_dialog_chancel = getDialogButtonChancel();

			btn_dialog_chancel.setOnAction(new EventHandler<ActionEvent>()
			{
				@Override
				public void handle(ActionEvent event)
				{
					setDialogVisible(false);
				}
			});
		};
	}	

	public boolean getShowDiscardChangesDialog() {
		return this.flag_showDiscardChanges;
	}

	public void setShowDiscardChangesDialog(boolean flag_showDiscardChanges) {
		this.flag_showDiscardChanges = flag_showDiscardChanges;
	}

	/**
	 * Sets the flag and the pane visibility together and restarts the fade from opacity 0 on every
	 * call, whether showing or hiding.
	 */
	public void setDialogVisible(boolean isVisible) {
		this.dialog_visible = isVisible;
		this.dialogPane.setVisible(isVisible);
		this.fadeIn.playFromStart();
	}

	public boolean isDialogVisible() {
		return this.dialog_visible;
	}


	public void setStringProperty(String strProp, String strExtra)
	{
		this.strProp = strProp;
		this.strExtra = strExtra;

	}

	private void initDialog() {
		this.getDialogButtonOk().setText(res.getString("MailEdit.Button.Ok"));
		this.getDialogButtonChancel().setText(res.getString("MailEdit.Button.Abort"));
	}

	public String getStringProperty()
	{
		return this.strProp;
	}

	/**
	 * Each click reloads the FXML and replaces the node stored under that id before showing it; if
	 * the load fails, any earlier node stays and setScreen shows it, or logs an error when none
	 * exists.
	 */
	private void initOnClickHandler()
	{

		this.btnAcc.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event)
			{
				if (enabled) {
					loadScreen(SceneMailEditRootHandler.screen2ID, SceneMailEditRootHandler.screen2File,null,null,0);
					setScreen(SceneMailEditRootHandler.screen2ID);
				}
			}
		});

		this.btnRules.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event)
			{
				if (enabled) {
					loadScreen(SceneMailEditRootHandler.screen3ID, SceneMailEditRootHandler.screen3File,null,null,0);
					setScreen(SceneMailEditRootHandler.screen3ID);
				} 
			}
		});
	}

	//This method tries to load the .fxml file and returns the boolean
	public boolean loadScreen(String name, String resource, String stringProperty, String stringExtra, int intProperty)
	{
		// The buttons are re-enabled and the dialog hidden before loading, even when the load then
		// fails.
		this.enabled = true;
		this.setDialogVisible(false);
		try {
			// getResource resolves a relative name against this class's package; a missing
			// resource gives a null URL, load throws, and the catch returns false.
			FXMLLoader myLoader = new FXMLLoader(getClass().getResource(resource));
			Parent loadScreen = (Parent) myLoader.load();
			// The FXML must name a controller implementing ControlledScreen, otherwise the cast
			// throws and nothing is registered.
			ControlledScreen myScreenController = ((ControlledScreen) myLoader.getController());
			myScreenController.setStringProperty(stringProperty, stringExtra, intProperty);
			myScreenController.setScreenParent(this);
			// Registered only after the controller is wired; put replaces any earlier node under
			// the same name.
			addScreen(name, loadScreen);
			// everything is fine and loaded
			return true;
		} catch (Exception e)
		{
			// Every exception, including I/O and cast failures, ends here and is reported only
			// through the false result.
			return false;
		}
	}

	//This method tries to displayed the screen with a predefined name.
	public boolean setScreen(final String name){
		// Switching screens clears the discard flag, so Escape closes without asking until it is
		// set again.
		this.setShowDiscardChangesDialog(false);
		this.enabled = true;
		this.setDialogVisible(false);
		if(screens.get(name) != null){   //screen loaded
			final DoubleProperty opacity = opacityProperty();

			//Is a screen already displayed
			if(!getChildren().isEmpty()){
				// Fades the whole pane from 1 to 0 over 200 ms; the handler on the 200 ms frame
				// swaps child 0 for the new screen and fades back to 1 over 500 ms, about 700 ms
				// in all.
				Timeline fade = new Timeline(
						new KeyFrame(Duration.ZERO,
								new KeyValue(opacity, 1.0)),
								new KeyFrame(new Duration(200),  
										new EventHandler<ActionEvent>() {

									@Override
									public void handle(ActionEvent t) {
										//remove displayed screen
										getChildren().remove(0);
										//add new screen
										getChildren().add(0, screens.get(name));
										Timeline fadeIn = new Timeline(
												new KeyFrame(Duration.ZERO,
														new KeyValue (opacity, 0.0)),
														new KeyFrame(new Duration(500), 
																new KeyValue (opacity, 1.0)));
										fadeIn.play();
									}
								}, new KeyValue (opacity, 0.0)));
				fade.play();

			} else {
				//no one else been displayed, then just show
				setOpacity(0.0);
				// Opacity is set to 0 just before the add, so the first screen starts invisible
				// and the 500 ms fade brings it in.
				getChildren().add(screens.get(name));

				Timeline fadeIn = new Timeline(
						new KeyFrame(Duration.ZERO,
								new KeyValue (opacity, 0.0)),
								new KeyFrame(new Duration(500), 
										new KeyValue (opacity, 1.0)));
				fadeIn.play();
			}
			// True means the screen was registered and its transition started, not that the fade
			// has finished.
			return true;
		}else {
			GenLog.dumpErrorMessage("Screen: " + name + " hasn't been loaded!!! \n");
			return false;
		}
	}

	//This method will remove the screen with the given name from the collection of screens
	public boolean unloadScreen(String name){
		// Only drops the map entry; a screen that is currently shown stays among the children.
		if (screens.remove(name) == null){
			GenLog.dumpErrorMessage("Screen: " + name + "didn't exist");
			return false;
		}else {
			return true;
		}
	}

}
