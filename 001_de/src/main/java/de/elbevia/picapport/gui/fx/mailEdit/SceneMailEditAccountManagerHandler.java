/*
 * Builds the screen that lists the stored mail accounts and routes the user to the edit or create
 * screens. When FXML initialization runs, the setup is queued with Platform.runLater: it sets the
 * localized texts, scans the mail definition directory, adds one clickable row per valid account,
 * and then wires the add link. Each row reads its account definition to pick its icon; an account
 * with no accept rules gets a warning icon and a hover tooltip. All navigation goes through the
 * controller passed in setScreenParent, so that call must come before any row or link is clicked.
 */
package de.elbevia.picapport.gui.fx.mailEdit;

import de.elbevia.picapport.mail.MailAccountDefinition;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

import javax.xml.bind.JAXBException;

import net.brarara.util.GenLog;

public class SceneMailEditAccountManagerHandler implements Initializable, ControlledScreen {
	private static final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.picapport.Res");


	@FXML
    private VBox vboxAccounts;
	@FXML
	private Hyperlink hlAdd;
	@FXML
	private Label lTitle;
	@FXML
	private Label lchooseAccount;

	//This property holds the ScreensController object, which has created 
    //this object
    private ScreensController myController;
    /**
     * Holds the definition read most recently in loadAndShowAccounts; each listed file replaces
     * the previous value.
     */
    private MailAccountDefinition mailAccountDefinition = new MailAccountDefinition();
    /**
     * Computed once when the class loads; each row rebuilds its file path from this directory and
     * the account name.
     */
    private static final String MAIL_XML_SAVE_PATH = MailAccountDefinition.getMailDefinitionDirectory().getPath();

    @Override
    public void setScreenParent(ScreensController myController){
        this.myController = myController;
    }
    

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// Runs on the JavaFX application thread after initialize returns, so the texts and rows
		// are filled in a later pulse.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				setStringRes();
				try {
					// If reading a definition throws, the loop stops and the rest of the files are
					// not listed; the exception is only logged, and the add link is still wired
					// below.
					loadAndShowAccounts();
				} catch (JAXBException e) {
					GenLog.dumpException(e);
				}
				initActionListener();
			}		
		});
	}
	

	private void setStringRes() {
		lTitle.setText(res.getString("MailEdit.Screen.AccountManager.Title"));
		lchooseAccount.setText(res.getString("MailEdit.Screen.AccountManager.ChooseAccount"));
		hlAdd.setText(res.getString("MailEdit.Screen.AccountManager.AddAccount"));
	}

	
	/**
	 * Reads all available accounts and shows the names in a vertical box
	 */
	private void loadAndShowAccounts() throws JAXBException {
		// Each directory entry is tried; the name is the file name with ".pop3.xml" removed, e.g.
		// "home.pop3.xml" gives "home", and Utils.validate decides whether it becomes a row.
		File[] files = MailAccountDefinition.getMailDefinitionDirectory().listFiles();	
		for (File file : files) {
			final String name = file.getName().replace(".pop3.xml", "");
			if (Utils.validate(name)) {
				// Auto-hide, auto-fix and hide-on-escape are off, so only the mouse handlers below
				// show and hide this tooltip.
				final Tooltip tooltip = new Tooltip();	
				tooltip.setAutoHide(false);
				tooltip.setAutoFix(false);
				tooltip.setHideOnEscape(false);
				// The path is rebuilt from the stripped name, so the row "home" reads
				// MAIL_XML_SAVE_PATH/home.pop3.xml.
				mailAccountDefinition = MailAccountDefinition.readFromFile(new File(MAIL_XML_SAVE_PATH + File.separator + name + ".pop3.xml"));
				final List rulesList = mailAccountDefinition.getAcceptRulesList();

				Label nameLabel = new Label(name);
				nameLabel.setFont(Font.font("System", 16));
				nameLabel.setTextFill(Color.color(0.33, 0.33, 0.33));
				
				Label iconLabel = new Label();
				Image image;
				// With at least one accept rule the normal arrow is used; with an empty list the
				// warning arrow is used and the tooltip gets its text.
				if (rulesList.size() > 0) {
					image = new Image(getClass().getResourceAsStream("graphics/next.png"));
				}
				else { 
					image = new Image(getClass().getResourceAsStream("graphics/next_warning.png"));
					tooltip.setText(res.getString("MailEdit.ToolTip.NoRules"));
				}				
				iconLabel.setGraphic(new ImageView(image));
				iconLabel.setAlignment(Pos.BOTTOM_LEFT);
				
				final HBox hbox = new HBox();	
				hbox.setSpacing(5);
				hbox.setAlignment(Pos.CENTER_LEFT);
				// name is captured per iteration, so each row opens its own account.
				hbox.setOnMouseClicked(new EventHandler<Event>() {
					@Override
					public void handle(Event event) {
						goToEditAccountsScreen(name);											
					}
				});
				hbox.setOnMouseEntered(new EventHandler<Event>() {
					@Override
					public void handle(Event event) {
						Node n = (Node)event.getSource();
						n.setCursor(Cursor.HAND);
						// tooltip
						if (rulesList.size() == 0) {
							// The hbox origin is converted to scene coordinates, then the scene
							// and window offsets are added to reach screen coordinates, and the
							// tooltip is placed 30 pixels right and 35 pixels up from there.
							Point2D point = hbox.localToScene(hbox.getScene().getX(), hbox.getScene().getY());
	        				tooltip.show(hbox, point.getX() + hbox.getScene().getX() + hbox.getScene().getWindow().getX() + 30, point.getY() + hbox.getScene().getY() + hbox.getScene().getWindow().getY() -35);
						}	        				
					}
				});
				// The exit handler is registered only for rows that can show the tooltip.
				if (rulesList.size() == 0) {
					hbox.setOnMouseExited(new EventHandler<Event>() {
						@Override
						public void handle(Event event) {
							tooltip.hide();
						}
					});
				}
				
			    hbox.getChildren().add(iconLabel);
				hbox.getChildren().add(nameLabel);
				vboxAccounts.getChildren().add(hbox);
			}
		}	
	}
	
	private void initActionListener() {
		hlAdd.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				goToCreateAccountsScreen();			
			}
		});
		
	}
	
	private void goToEditAccountsScreen(String accountName) {
		// The account name is handed to the controller, and the edit screen is loaded with that
		// name before setScreen switches to its ID.
		myController.setStringProperty(accountName, null);
		myController.loadScreen(SceneMailEditRootHandler.screenID_EDIT_ACC, SceneMailEditRootHandler.screenFile_EDIT_ACC, accountName, null, 0);			
        myController.setScreen(SceneMailEditRootHandler.screenID_EDIT_ACC);
	}
	

	private void goToCreateAccountsScreen() {
		// The create screen is loaded with no account name, since there is no existing account to
		// edit.
		myController.loadScreen(SceneMailEditRootHandler.screenID_CREATE_ACC, SceneMailEditRootHandler.screenFile_CREATE_ACC, null, null, 0);			
        myController.setScreen(SceneMailEditRootHandler.screenID_CREATE_ACC);
	}


	/**
	 * This screen takes no input from other screens, so values pushed here are ignored.
	 */
	@Override
	public void setStringProperty(String value, String name, int wizzardModus) {
		// nothing to do
	}
}
