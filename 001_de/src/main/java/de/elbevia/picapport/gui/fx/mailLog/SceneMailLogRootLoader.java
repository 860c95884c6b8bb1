/*
 * Loads the mail log window from the FXML resource email_log_window_root.fxml next to this class.
 * It can run on its own as a JavaFX application through start, or hand a Scene to another window
 * through getScene. getScene keeps its loader in a field so that setLogFile can later reach the
 * controller that loader created, so getScene must run before setLogFile.
 */
package de.elbevia.picapport.gui.fx.mailLog;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.fxml.JavaFXBuilderFactory;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class SceneMailLogRootLoader extends Application {

	private FXMLLoader fxmlLoader;

	public static void main(String[] args) {
    	launch(args);

	}

	@Override
	public void start(Stage primaryStage) throws Exception {
		Parent root;
		try {
			root = FXMLLoader.load(getClass().getResource("email_log_window_root.fxml"));

	    	primaryStage.setScene(new Scene(root));
	    	primaryStage.show();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

    /**
     * Returns null when loading produced no controller, so callers must check the result before
     * they show it.
     */
    public Scene getScene() {
        URL url = getClass().getResource("email_log_window_root.fxml");
        fxmlLoader = new FXMLLoader();
        fxmlLoader.setLocation(url);
        fxmlLoader.setBuilderFactory(new JavaFXBuilderFactory());

        Parent root = null;
        Scene finalScane = null;
        try {
            root = (Parent) fxmlLoader.load(url.openStream());
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        if( null == fxmlLoader.getController() ) return null;
        finalScane = new Scene(root);
        return finalScane;
    }

    /**
     * Does nothing when there is no controller; the cast throws ClassCastException if the FXML
     * names a controller other than SceneMailLogRootHandler.
     */
    public void setLogFile(File mailLogFile) {
    	if( null == fxmlLoader.getController() ) return;
    	((SceneMailLogRootHandler) fxmlLoader.getController()).setLogFile(mailLogFile);
	}

}
