/*
 * Lists the mail accept rules of one account as clickable rows and lets the user reorder them or
 * open them in the advanced rules screen. setStringProperty stores the account name, reads that
 * account's definition file and builds one row per rule through addRuleToHBox. Those rows go into
 * vbRules and the rules into linkedList, in the same order. The up and down handlers swap a row
 * with its neighbour in vbRules, move the matching rule in linkedList and write the whole list
 * back through mailAccountDefinition. Adding, editing and copying go through
 * goToRulesAdvancedScreen, which hands the account, a rule name and a mode number to the
 * ScreensController.
 */
package de.elbevia.picapport.gui.fx.mailEdit;

import de.elbevia.picapport.mail.MailAcceptRule;
import de.elbevia.picapport.mail.MailAccountDefinition;

import java.io.File;
import java.net.URL;
import java.util.LinkedList;
import java.util.ResourceBundle;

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
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

import javax.xml.bind.JAXBException;

/**
 * Controllerklasse für den Screen "SceneMailEditRulesEdit".
 * Zeigt alle Regeln des ausgewählten Accounts an.
 */
public class SceneMailEditRulesEditHandler implements Initializable, ControlledScreen {

  private static final transient ResourceBundle res = ResourceBundle.getBundle( "de.elbevia.picapport.Res" );

  //FXML (Region, VBox, ScrollPane, Hyperlink, Label)
  @FXML
  private Region    regDisableArea;
  @FXML
  private VBox      vbRules;
  @FXML
  private ScrollPane spRules;
  @FXML
  private Hyperlink hlAdd;
  @FXML
  private Label     lTitle;
  @FXML
  private Label     lSubTitle;


  // Referenz auf den Controller
  private ScreensController myController;

  // Pfad zum speichern der Regeldateien
  private static final String MAIL_XML_SAVE_PATH = MailAccountDefinition.getMailDefinitionDirectory().getPath();

  /**
   * Account whose rules are shown; set by setStringProperty and passed on by every navigation
   * handler.
   */
  private String            accountName;
  /**
   * Rules in display order. The move handlers rely on index i here matching child i of vbRules,
   * which holds because loadRulesForAccount appends to both together.
   */
  private LinkedList<MailAcceptRule> linkedList = new LinkedList();
  /**
   * Replaced by the definition read in loadRulesForAccount; the move handlers later set the
   * reordered list on that same object and write it.
   */
  private MailAccountDefinition mailAccountDefinition = new MailAccountDefinition();




  /**
   * Setzt den ScreenController.
   */
  public void setScreenParent( ScreensController screenParent ) {
    myController = screenParent;

  }


  /**
   * Nach dem laden der FXML.
   */
  @Override
  public void initialize( URL url, ResourceBundle resourceBundle ) {
    // Labels are set and the add link is wired here, but no rules load until setStringProperty
    // supplies an account.
    setStringRes();

    // Listener hinzufügen
    initActionListener();
  }


  /**
   * Beschrifte alle Lables mit den Werten aus der Ressource.
   */
  private void setStringRes() {
    lSubTitle.setText( res.getString( "MailEdit.Screen.RulesChoose.SubTitle" ) );
    hlAdd.setText( res.getString("MailEdit.Screen.RulesChoose.AddAccount"));
  }





  private void initActionListener() {

    // Action-Listener für Link: neue Regel hinzufügen
    hlAdd.setOnAction( new EventHandler<ActionEvent>() {
      @Override
      public void handle( ActionEvent event ) {
        // The add link passes a null rule name with mode 0. Row clicks pass the rule name with
        // mode 0, and the copy icon passes the rule name with mode 1.
        goToRulesAdvancedScreen( accountName, null, 0 );
      }
    } );


  }

  private void loadRulesForAccount(String accountName) {
    try {
      // The file name is the account name plus ".pop3.xml" in the mail definition directory, e.g.
      // account "home" reads home.pop3.xml.
      mailAccountDefinition = mailAccountDefinition.readFromFile( new File( MAIL_XML_SAVE_PATH + File.separator + accountName + ".pop3.xml" ) );
      for (MailAcceptRule rule : mailAccountDefinition.getAcceptRulesList()){
        vbRules.getChildren().add(addRuleToHBox(rule.getName()));
        linkedList.add(rule);
      }
    } catch ( JAXBException e ) {
      // If the file cannot be read, the stack trace is printed and no rows are added, so the list
      // stays empty.
      e.printStackTrace();
    }
  }

  /**
   * Builds one row: a clickable part with the settings icon and the rule name, followed by the up,
   * down and copy icons. The handlers capture name and the returned hmain, so a move looks up the
   * row's index at click time rather than at creation.
   */
  private HBox addRuleToHBox(String name) {
    Label label = new Label( name );
    label.setFont( Font.font( "System", 14 ) );
    label.setTextFill( Color.color( 0.33, 0.33, 0.33 ) );


    Label lbimg = new Label();
    // Icons are loaded from resources beside this class, a fresh Image for every row.
    Image img = new Image( this.getClass().getResourceAsStream( "graphics/settings.png" ) );
    lbimg.setGraphic( new ImageView( img ) );

    Label lbimgUp = new Label();
    Image imgUp = new Image( this.getClass().getResourceAsStream( "graphics/up.png" ) );
    lbimgUp.setGraphic( new ImageView( imgUp ) );

    Label lbimgDown = new Label();
    Image imgDown = new Image( this.getClass().getResourceAsStream( "graphics/down.png" ) );
    lbimgDown.setGraphic( new ImageView( imgDown ) );

    Label lbimgCopy = new Label();
    Image imgCopy = new Image( this.getClass().getResourceAsStream( "graphics/copy.png" ) );
    lbimgCopy.setGraphic( new ImageView( imgCopy ) );

    HBox hmain = new HBox(  );

    HBox hbox  = new HBox();
    hbox.setSpacing( 5 );
    hbox.setAlignment( Pos.CENTER_LEFT );


    // Only the icon-and-name part opens the rule; the up, down and copy icons are siblings of hbox
    // inside hmain, so their clicks do not reach this handler.
    hbox.setOnMouseClicked( new EventHandler<Event>() {
      @Override
      public void handle( final Event event ) {
        goToRulesAdvancedScreen( accountName, name, 0 );
      }
    } );
    hbox.setOnMouseEntered( new EventHandler<Event>() {
      @Override
      public void handle( final Event event ) {
        ((Node)event.getSource()).setCursor( Cursor.HAND);
      }
    } );

    // Mit Klick auf den kopieren Button wird eine neue Regel als Kopie der angeklickten erzeugt.
    lbimgCopy.setOnMouseClicked( new EventHandler<Event>() {
      @Override
      public void handle( final Event event ) {
        goToRulesAdvancedScreen( accountName, name, 1 );
      }
    } );
    // Mit Hover über den Iconbutton wird ein Tooltip angezeigt.
    Tooltip tooltipcopy = new Tooltip();
    // Auto-hide and hide-on-escape are off, so the tooltip stays until the mouse-exited handler
    // hides it.
    tooltipcopy.setAutoHide( false );
    tooltipcopy.setAutoFix( false );
    tooltipcopy.setHideOnEscape( false );
    tooltipcopy.setText( res.getString( "MailEdit.ToolTip.CopyRule" ) );
    lbimgCopy.setOnMouseEntered( new EventHandler<Event>() {
      @Override
      public void handle( final Event event ) {
        ((Node)event.getSource()).setCursor( Cursor.HAND);
        // Screen position: localToScene of the scene's offset in the window, plus that offset
        // again and the window position, then 30 px to the right. Example: with the node at scene
        // (100,40), the scene at (8,31) in a window at (200,150), x = 108+8+200+30 = 346 and y =
        // 71+31+150 = 252.
        Point2D point =
            lbimgCopy.localToScene( lbimgCopy.getScene().getX(),lbimgCopy.getScene().getY() );
        tooltipcopy.show(lbimgCopy,
            point.getX() + lbimgCopy.getScene().getX() + lbimgCopy.getScene().getWindow().getX()+30,
            point.getY() + lbimgCopy.getScene().getY() + lbimgCopy.getScene().getWindow().getY() );
      }
    } );
    lbimgCopy.setOnMouseExited( new EventHandler<Event>() {
      @Override
      public void handle( final Event event ) {
        tooltipcopy.hide();
      }
    } );

    // Mit Klick auf den hoch Button wird die Regel um einen Platz höher geschoben.
    lbimgUp.setOnMouseClicked( new EventHandler<Event>() {
      @Override
      public void handle( final Event event ) {

        int currentPos = vbRules.getChildren().indexOf( hmain );
        // The first row cannot move up.
        if(currentPos == 0) return;

        Node swapNode = vbRules.getChildren().get( currentPos-1 );
        // Problem: wenn set auf eine HBox die schon in der Liste ist wird erst aus der VBox entfernt und dann hinzugefügt.
        // Um das zu verhindern wird immer eine leere HBox eingefügt:
        vbRules.getChildren().set( currentPos, new HBox() );
        vbRules.getChildren().set( currentPos - 1, new HBox() );

        vbRules.getChildren().set( currentPos, swapNode );
        vbRules.getChildren().set( currentPos - 1, hmain );


        // Example with [A,B,C] and C clicked: swapNode is B and the view becomes A,C,B. Then
        // get(2) is C, remove(2) leaves [A,B], and add(1,C) gives [A,C,B].
        MailAcceptRule replaceRule = linkedList.get( currentPos );
        linkedList.remove( currentPos );
        linkedList.add( currentPos-1, replaceRule );

        mailAccountDefinition.setAcceptRulesList( linkedList );

        try {
          // The view and linkedList are already reordered before this write. On a JAXBException
          // only the stack trace is printed, and the screen keeps the new order.
          mailAccountDefinition.writeToFile();
        } catch ( JAXBException e ) {
          e.printStackTrace();
        }
      }
    } );
    // Mit Hover über den Iconbutton wird ein Tooltip angezeigt.
    Tooltip tooltipUp = new Tooltip();
    tooltipUp.setAutoHide( false );
    tooltipUp.setAutoFix( false );
    tooltipUp.setHideOnEscape( false );
    tooltipUp.setText( res.getString( "MailEdit.ToolTip.Up" ) );
    lbimgUp.setOnMouseEntered( new EventHandler<Event>() {
      @Override
      public void handle( final Event event ) {
        ((Node)event.getSource()).setCursor( Cursor.HAND);
        Point2D point =
            lbimgUp.localToScene( lbimgUp.getScene().getX(),lbimgUp.getScene().getY() );
        tooltipUp.show(lbimgUp,
            point.getX() + lbimgUp.getScene().getX() + lbimgUp.getScene().getWindow().getX()+30,
            point.getY() + lbimgUp.getScene().getY() + lbimgUp.getScene().getWindow().getY() );
      }
    } );
    lbimgUp.setOnMouseExited( new EventHandler<Event>() {
      @Override
      public void handle( final Event event ) {
        tooltipUp.hide();
      }
    } );

    // Mit Klick auf den runter Button wird die Regel um einen Platz tiefer geschoben.
    lbimgDown.setOnMouseClicked( new EventHandler<Event>() {
      @Override
      public void handle( final Event event ) {

        int currentPos = vbRules.getChildren().indexOf( hmain );
        // The last row cannot move down, since currentPos+1 equals the child count there.
        if(currentPos+1 >= vbRules.getChildren().size()) return;

        Node swapNode = vbRules.getChildren().get( currentPos+1 );
        // Problem: wenn set auf eine HBox die schon in der Liste ist wird erst aus der VBox entfernt und dann hinzugefügt.
        // Um das zu verhindern wird immer eine leere HBox eingefügt:
        vbRules.getChildren().set( currentPos, new HBox() );
        vbRules.getChildren().set( currentPos + 1, new HBox() );


        vbRules.getChildren().set( currentPos, swapNode );
        vbRules.getChildren().set( currentPos + 1, hmain );

        // Mirrors the up case: the rule at currentPos is removed and reinserted one place later,
        // e.g. [A,B,C] with A clicked becomes [B,A,C].
        MailAcceptRule replaceRule = linkedList.get( currentPos );
        linkedList.remove( currentPos );
        linkedList.add( currentPos+1, replaceRule );

        mailAccountDefinition.setAcceptRulesList( linkedList );

        try {
          mailAccountDefinition.writeToFile();
        } catch ( JAXBException e ) {
          e.printStackTrace();
        }
      }
    } );
    // Mit Hover über den Iconbutton wird ein Tooltip angezeigt.
    Tooltip tooltipDown = new Tooltip();
    tooltipDown.setAutoHide( false );
    tooltipDown.setAutoFix( false );
    tooltipDown.setHideOnEscape( false );
    tooltipDown.setText( res.getString( "MailEdit.ToolTip.Down" ) );
    lbimgDown.setOnMouseEntered( new EventHandler<Event>() {
      @Override
      public void handle( final Event event ) {
        ((Node)event.getSource()).setCursor( Cursor.HAND);
        Point2D point =
            lbimgDown.localToScene( lbimgDown.getScene().getX(),lbimgDown.getScene().getY() );
        tooltipDown.show(lbimgDown,
            point.getX() + lbimgDown.getScene().getX() + lbimgDown.getScene().getWindow().getX()+30,
            point.getY() + lbimgDown.getScene().getY() + lbimgDown.getScene().getWindow().getY() );
      }
    } );
    lbimgDown.setOnMouseExited( new EventHandler<Event>() {
      @Override
      public void handle( final Event event ) {
        tooltipDown.hide();
      }
    } );

    // Max width plus ALWAYS grow lets the name label take the spare width. The 350 px minimum on
    // hbox keeps the icons to its right from crowding the name.
    label.setMaxWidth( Double.MAX_VALUE );
    HBox.setHgrow( label, Priority.ALWAYS );
    hbox.getChildren().add( lbimg );
    hbox.getChildren().add( label );

    hbox.setMinWidth( 350 );

    hmain.getChildren().add( hbox );

    hmain.getChildren().add( lbimgUp );
    hmain.getChildren().add( lbimgDown );
    hmain.getChildren().add( lbimgCopy );
    // Lets the row grow to fill vbRules in both directions.
    hmain.setMaxSize( Double.MAX_VALUE, Double.MAX_VALUE );
    return hmain;
  }

  /**
   * Zeigt den Screen "AdvancedRules" an
   */
  private void goToRulesAdvancedScreen( String accountName, String ruleName, int mode ) {
    // Loads the advanced rules screen with the account, rule name and mode as its inputs before
    // switching to it.
    myController.loadScreen( SceneMailEditRootHandler.screenID_ADVANCED_RULES,
        SceneMailEditRootHandler.screenFile_ADVANCED_RULES, accountName, ruleName, mode );
    myController.setScreen( SceneMailEditRootHandler.screenID_ADVANCED_RULES );
  }

  /**
   * Setzt den Namen des ausgewählten Accounts.
   * @param propertyName Name des Accounts
   */
  public void setStringProperty( String propertyName, String optional, int number ) {
    // Needs the FXML fields injected, since it fills vbRules and lTitle; optional and number are
    // ignored.
    accountName = propertyName;
    loadRulesForAccount( propertyName );

    // The title is the localized heading followed by ": " and the account name.
    lTitle.setText( res.getString( "MailEdit.Screen.RulesChoose.Title" ) + ": " + accountName );
  }

}
