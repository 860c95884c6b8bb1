/*
 * Loads the root mail-edit FXML in one of two ways: as a standalone JavaFX application (main and
 * start), or as a Scene for a Swing-hosted panel (getScene). getScene keeps its loader so that
 * close can later reach the SceneMailEditRootHandler controller and pass the close request on.
 * getScene must run before close, because close reads fxmlLoader.
 */
package de.elbevia.picapport.gui.fx.mailEdit;

import de.elbevia.picapport.gui.fx.JFXPanelAdapter;

import java.io.IOException;
import java.net.URL;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.fxml.JavaFXBuilderFactory;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class SceneMailEditRootLoader extends Application {

    /**
     * Kept from getScene so that close can find the root controller.
     */
    private FXMLLoader fxmlLoader;
    JFXPanelAdapter fxpanel;

    //============ Konstruktor
    public SceneMailEditRootLoader () {
    }

    

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage stage) throws Exception {
        Parent root = null;
        try {
            // This is the standalone path: on an I/O failure the stack trace is printed and the
            // stage is never shown.
            root = FXMLLoader.load(getClass().getResource("email_edit_window_root.fxml"));
        }
        catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Scene sc = new Scene(root);
        stage.setScene(sc);
        stage.show();
    }

    public Scene getScene(JFXPanelAdapter fxpanel) {
        URL url = getClass().getResource("email_edit_window_root.fxml");
        this.fxpanel = fxpanel;
        
        Parent root = null;
        fxmlLoader = new FXMLLoader();
        fxmlLoader.setLocation(url);
        fxmlLoader.setBuilderFactory(new JavaFXBuilderFactory());

        try {
            // On an I/O failure the trace is printed and no controller is set, so the check below
            // returns null instead of a Scene.
            root = (Parent) fxmlLoader.load(url.openStream());
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        if (null == fxmlLoader.getController()) {
            return null;
        }
        
        Scene sc = new Scene(root);
        if (null != fxmlLoader.getController()) {
            ((SceneMailEditRootHandler)fxmlLoader.getController()).setFxPanel(this.fxpanel);           
        }
		return sc;
    }

    
    
    
 // ******************** close *********************************
    public void close() {
        // The request is forwarded only when a controller exists and a panel was given; the
        // controller then chooses between closing at once and showing the dialog.
        if (null != fxmlLoader.getController() && fxpanel != null) {
            ((SceneMailEditRootHandler)fxmlLoader.getController()).close();
        }
    }

}
