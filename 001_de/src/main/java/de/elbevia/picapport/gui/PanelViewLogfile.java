/*
 * Hosts a JavaFX scene from SceneMailLogRootLoader inside a Swing panel. The scene is attached on
 * the FX thread, and setLogFile passes the file to the same loader.
 */
package de.elbevia.picapport.gui;

import de.elbevia.picapport.gui.fx.JFXPanelAdapter;
import de.elbevia.picapport.gui.fx.mailLog.SceneMailLogRootLoader;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ResourceBundle;

import javafx.application.Platform;

import javax.swing.JPanel;

public class PanelViewLogfile extends JPanel{

    
    private final static transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.picapport.Res");
	SceneMailLogRootLoader smlrl = new SceneMailLogRootLoader();



    public PanelViewLogfile(File file)  {

	super(new BorderLayout());
	final JFXPanelAdapter fxpanel = new JFXPanelAdapter();
	add(fxpanel,BorderLayout.CENTER);

	// The scene is set on the FX thread; if this fails the error is printed and the panel stays
	// empty.
	Platform.runLater(new Runnable() {
	    
	    @Override
	    public void run() {

		try {
		    fxpanel.setScene(smlrl.getScene());
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	});
    }



    public void setLogFile(File file) {
	
	smlrl.setLogFile(file);
	
    }
}
