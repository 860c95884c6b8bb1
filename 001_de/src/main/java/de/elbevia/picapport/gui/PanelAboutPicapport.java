/*
 * Swing panel that hosts a JavaFX about scene: the constructor adds a fixed-size JavaFX adapter
 * panel at once and builds the scene later on the JavaFX application thread, where JavaFX scene
 * work has to run.
 */
package de.elbevia.picapport.gui;

import de.elbevia.picapport.gui.fx.JFXPanelAdapter;
import de.elbevia.picapport.gui.fx.aboutPicapport.SceneAboutPicapportRootLoader;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javafx.application.Platform;

import javax.swing.JPanel;

public class PanelAboutPicapport extends JPanel {
    
    static private final transient ResourceBundle res = java.util.ResourceBundle.getBundle( "de.elbevia.picapport.Res" );

    public PanelAboutPicapport() {
        
        super(new BorderLayout());

        final JFXPanelAdapter fxpanel = new JFXPanelAdapter( 786,359 );
        this.add( fxpanel, BorderLayout.CENTER );
        
        Platform.runLater(new Runnable(){

            @Override
            public void run() {
                SceneAboutPicapportRootLoader sceneAboutPicapport = new SceneAboutPicapportRootLoader();
                try {
                    // If the scene fails to load, only a stack trace is printed and the embedded
                    // panel stays empty.
                    fxpanel.setScene(sceneAboutPicapport.getScene());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
