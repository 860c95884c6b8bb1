/*
 * Wraps the port selection dialog loaded from port_dialog_window_root.fxml and forwards each query
 * and change to its PortDialogController. showDialog must run first, because it creates the loader
 * whose controller the other methods reach. It also schedules the title and text passed to the
 * constructor onto the dialog labels. Each forwarding method returns null or false, or does
 * nothing, when the loader produced no controller. Callers attach their own handlers to the
 * buttons returned here.
 */
package de.elbevia.picapport.gui.fx.portDialog;

import java.io.IOException;
import java.net.URL;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.fxml.JavaFXBuilderFactory;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.stage.Stage;

public class PortDialog extends Application{

    private String title;
    private String text;
    /**
     * Assigned only in showDialog, and the other instance methods read it, so calling any of them
     * before showDialog throws NullPointerException.
     */
    FXMLLoader fxmlLoader;

    public PortDialog( String title, String text, String informationUrl ) {
        super();
        this. title = title;
        this. text = text;
    }

	public static void main(String[] args) {
    	launch(args);

	}

	@Override
	public void start(Stage primaryStage) {

	}

    /**
     * Builds a 500 by 500 scene and returns it for the caller to put on a stage, or returns null
     * if no controller was created.
     */
    public Scene showDialog(Stage w) {
        URL location = getClass().getResource("port_dialog_window_root.fxml");
        fxmlLoader = new FXMLLoader();
        fxmlLoader.setLocation(location);
        fxmlLoader.setBuilderFactory(new JavaFXBuilderFactory());

        Parent root = null;
        Scene finalScane = null;
        try {
            root = (Parent) fxmlLoader.load(location.openStream());
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        if( null == fxmlLoader.getController() ) return null;
        finalScane = new Scene(root, 500, 500);
        // Runs after the null check, so the label update is scheduled only when a controller
        // exists.
        initElements();
        return finalScane;
    }

    private void initElements(){
        // runLater defers setting the label text to the JavaFX application thread, so the text
        // appears after showDialog returns rather than during the call.
        Platform.runLater( new Runnable() {
            @Override public void run() {
                ((PortDialogController) fxmlLoader.getController()).getTitleLabel().setText(title);
                ((PortDialogController) fxmlLoader.getController()).getTextLabel().setText(text);
            }
        });
    }

    public String getSpinnerValue() {
        if( null == fxmlLoader.getController() ) return null;
        return ((PortDialogController) fxmlLoader.getController()).getNumberSpinnerValue();
    }

    public Button getControllButton() {
        if( null == fxmlLoader.getController() ) return null;
        return ((PortDialogController) fxmlLoader.getController()).getControllButton();
    }

    public Button getAbortButton() {
        if( null == fxmlLoader.getController() ) return null;
        return ((PortDialogController) fxmlLoader.getController()).getAbortButton();
    }

    public boolean isSsl() {
        if( null == fxmlLoader.getController() ) return false;
        return ((PortDialogController) fxmlLoader.getController()).isSsl();
    }

    public boolean isDialogVisible() {
        if( null == fxmlLoader.getController() ) return false;
        return ((PortDialogController) fxmlLoader.getController()).isDialogVisible();
    }

    /**
     * Passes the string to a BigDecimal constructor, so text that is not a number throws
     * NumberFormatException.
     */
    public void setNumberSpinnerValue(String number) {
        if( null == fxmlLoader.getController() ) return;
        ((PortDialogController) fxmlLoader.getController()).setNumberSpinnerValue(number);
    }

    public void setSsl(boolean ssl) {
        if( null == fxmlLoader.getController() ) return;
        ((PortDialogController) fxmlLoader.getController()).setSsl(ssl);
    }

    public void setDialogVisible(boolean show) {
        if( null == fxmlLoader.getController() ) return;
        ((PortDialogController) fxmlLoader.getController()).setDialogVisible(show);
    }

    public Button getDialogChancelBtn() {
        if( null == fxmlLoader.getController() ) return null;
        return ((PortDialogController) fxmlLoader.getController()).getDialogChancelBtn();
    }

    public Button getDialogOkBtn() {
        if( null == fxmlLoader.getController() ) return null;
        return ((PortDialogController) fxmlLoader.getController()).getDialogOkBtn();
    }
}
