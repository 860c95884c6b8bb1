/*
 * Shows one row per mail account found in the mail definition directory and opens the edit-rules
 * screen for the account clicked. initialize defers its work to Platform.runLater, which sets the
 * labels and calls loadAndShowAccounts on the FX thread after initialize returns.
 * loadAndShowAccounts turns each file name into an account name and reads that account's
 * definition to count its rules. Accounts with no rules get a warning icon and a tooltip. Row
 * clicks go through goToEditAccountsScreen to the ScreensController.
 */
package de.elbevia.picapport.gui.fx.mailEdit;

import de.elbevia.picapport.mail.MailAccountDefinition;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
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

/**
 * Controllerklasse für den Screen "SceneMailEditRulesManager".
 * Zeigt alle vorhandenen Accounts zum Auswählen an.
 */
public class SceneMailEditRulesManagerHandler implements Initializable, ControlledScreen {

  private static final transient ResourceBundle res = ResourceBundle.getBundle( "de.elbevia.picapport.Res" );

  @FXML
  private VBox vboxAccounts;
  @FXML
  private Label lTitle;
  @FXML
  private Label lchooseAccount;

  // Referenz auf den Controller
  private ScreensController myController;
  /**
   * Reassigned to each account's definition in turn while rows are built, so it ends holding the
   * last one read.
   */
  private MailAccountDefinition mailAccountDefinition = new MailAccountDefinition();
  private static final String MAIL_XML_SAVE_PATH = MailAccountDefinition.getMailDefinitionDirectory().getPath();


  /**
   * Setzt den ScreenController.
   */
  public void setScreenParent( ScreensController screenParent ) {
    myController = screenParent;
  }

  /**
   * Nachdem die FXML geladen wurde.
   */
  @Override
  public void initialize( URL url, ResourceBundle resourceBundle ) {
  Platform.runLater( new Runnable() {
    @Override
    public void run() {
      setStringRes();
      // Schreibe alle vorhandenen Accounts in die vbox

      try {
        loadAndShowAccounts();
      } catch ( JAXBException e ) {
        // A read failure ends the loop: rows already added stay, and later accounts are not shown.
        GenLog.dumpException(e);
      }
    }
  } );
  }

  /**
   * Beschrifte alle Lables mit den Werten aus der Ressource.
   */
  private void setStringRes() {
    lTitle.setText( res.getString( "MailEdit.Screen.RulesManager.Title" ) );
    lchooseAccount.setText( res.getString( "MailEdit.Screen.RulesManager.ChooseAccount" ) );
  }

  private void loadAndShowAccounts() throws JAXBException {
    File[] files = MailAccountDefinition.getMailDefinitionDirectory().listFiles();
    for(File file : files) {
      // Strips the suffix to get the account name, e.g. "home.pop3.xml" becomes "home". Files
      // without the suffix keep their full name and get a row only if Utils.validate accepts them.
      String account = file.getName().replace( ".pop3.xml", "" );
              // Prüfe ob der Dateiname ein gültiger Accountname ist
      if(Utils.validate( account )) {

        // One tooltip per row; it gets text and is shown only when the account has no rules.
        Tooltip tooltipimg = new Tooltip();
        tooltipimg.setAutoHide( false );
        tooltipimg.setAutoFix( false );
        tooltipimg.setHideOnEscape( false );

        // Laden der Daten des Accounts
        mailAccountDefinition = mailAccountDefinition.readFromFile( new File( MAIL_XML_SAVE_PATH + File.separator + account + ".pop3.xml" ) );
        List list = mailAccountDefinition.getAcceptRulesList();

        // Name des Accounts als Label anzeigen
        Label label = new Label( account );
        label.setFont( Font.font( "System", 16 ) );
        label.setTextFill( Color.color( 0.33, 0.33, 0.33 ) );

        // Icon, bei Accounts ohne Regeln mit Warnhinweis
        Label lbimg = new Label();
        Image img;
        // An account with at least one rule gets the next.png icon. An empty rule list gets the
        // warning variant and the no-rules tooltip text.
        if(list.size() > 0) {
          img = new Image( this.getClass().getResourceAsStream( "graphics/next.png" ) );
        }
        else {
          img = new Image( this.getClass().getResourceAsStream( "graphics/next_warning.png" ) );
          tooltipimg.setText( res.getString( "MailEdit.ToolTip.NoRules" ) );
        }
        lbimg.setGraphic( new ImageView( img ) );

        HBox hbox  = new HBox();
        hbox.setSpacing( 5 );
        hbox.setAlignment( Pos.CENTER_LEFT );

        // OnClick: Load and show the Screen RulesEdit für den entsprechenen Account
        hbox.setOnMouseClicked( new EventHandler<Event>() {
          @Override
          public void handle( final Event event ) {
            // account is captured per row, so each row opens its own account.
            goToEditAccountsScreen(account);
          }
        } );
        // Cursor ändern
        hbox.setOnMouseEntered( new EventHandler<Event>() {
          @Override
          public void handle( final Event event ) {
            ((Node)event.getSource()).setCursor( Cursor.HAND);
            // Computed the same way as in the rules edit screen, the tooltip appears 30 px right
            // of and 35 px above that point.
            if(list.size() ==0) {
            Point2D point =
                hbox.localToScene( hbox.getScene().getX(),hbox.getScene().getY() );
            tooltipimg.show(hbox,
                point.getX() + hbox.getScene().getX() + hbox.getScene().getWindow().getX()+30,
                point.getY() + hbox.getScene().getY() + hbox.getScene().getWindow().getY()-35 );
            }
          }
        } );
        // The exit handler exists only for empty accounts, the only case in which the tooltip is
        // shown.
        if(list.size() ==0) {
          hbox.setOnMouseExited( new EventHandler<Event>() {
            @Override
            public void handle( final Event event ) {
              tooltipimg.hide();
            }
          } );
        }

        hbox.getChildren().add( lbimg );
        hbox.getChildren().add( label );

        // Hinzufügen der Infozeile in die vbox
        this.vboxAccounts.getChildren().add( hbox );
      }
    }
  }

  /**
   * Zeigt den Screen "EditRules" für das Regel bearbeiten an.
   */
  private void goToEditAccountsScreen( String account ) {
    // Passes the account name with no rule name and mode 0 as inputs for the edit-rules screen,
    // then switches to it.
    myController.loadScreen( SceneMailEditRootHandler.screenID_EDIT_RULES,
        SceneMailEditRootHandler.screenFile_EDIT_RULES, account, null, 0 );

    myController.setScreen( SceneMailEditRootHandler.screenID_EDIT_RULES );
  }

  /**
   * Empty: the account list is built from the directory in initialize, so no input is used.
   */
  public void setStringProperty( String propertyName, String optional, int number ) {
  }

}
