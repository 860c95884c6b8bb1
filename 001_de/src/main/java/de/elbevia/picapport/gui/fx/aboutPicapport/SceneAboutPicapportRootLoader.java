/*
 * JavaFX entry point that loads the about window from about_window_root.fxml next to this class,
 * either showing it in a stage or returning it as a Scene.
 */
package de.elbevia.picapport.gui.fx.aboutPicapport;

import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Start the about-picapport window.
 */
public class SceneAboutPicapportRootLoader extends Application {

	public static void main(String[] args) {
		Application.launch(SceneAboutPicapportRootLoader.class, args);
	}

	@Override
	public void start(Stage primaryStage) throws Exception {
		Parent root;
		try {
			root = FXMLLoader.load(getClass().getResource(
					"about_window_root.fxml"));
		} catch (IOException e) {
			e.printStackTrace();
			// The stage is left unshown.
			return;
		}
		Scene scene = new Scene(root);

		primaryStage.setScene(scene);
		primaryStage.show();
	}

	public Scene getScene() throws Exception {
		Parent root;
		try {
			root = FXMLLoader.load(getClass().getResource(
					"about_window_root.fxml"));
		} catch (IOException e) {
			e.printStackTrace();
			// A failed load yields null, so callers must check before use.
			return null;
		}
		return new Scene(root);
	}

}
