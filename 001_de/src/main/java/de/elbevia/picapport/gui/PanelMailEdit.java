/*
 * Swing panel embedding a JavaFX mail editing scene, which the loader builds with a reference to
 * the hosting panel. Scene creation runs on the JavaFX thread, while close passes from the JavaFX
 * thread to the Swing event thread and there disposes the whole window that contains the panel.
 */
package de.elbevia.picapport.gui;

import de.elbevia.picapport.gui.fx.JFXPanelAdapter;
import de.elbevia.picapport.gui.fx.mailEdit.SceneMailEditRootLoader;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javafx.application.Platform;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class PanelMailEdit extends JPanel {

	static private final transient ResourceBundle res = java.util.ResourceBundle.getBundle( "de.elbevia.picapport.Res" );

	private SceneMailEditRootLoader sceneLoader = new SceneMailEditRootLoader();
	
	private final JFXPanelAdapter fxpanel = new JFXPanelAdapter();

	public void close() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				dispose();
			}
		});
	}
	
	private void dispose() {

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Disposes the enclosing window rather than only this panel, so every other
				// component in that window closes too.
				SwingUtilities.windowForComponent(fxpanel).dispose();
			}
			});
	}

	public PanelMailEdit() {
		super(new BorderLayout());

		this.add( fxpanel, BorderLayout.CENTER );

		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					fxpanel.setScene( sceneLoader.getScene(fxpanel) );

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
