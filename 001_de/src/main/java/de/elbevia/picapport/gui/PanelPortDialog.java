/*
 * Embeds a JavaFX port dialog in a Swing panel and lets the user set the server port and SSL flag.
 * The constructor hops to the Swing thread and then to the FX thread to build the dialog, size and
 * centre the owning window, and wire its buttons and Escape key. Saving writes both values to the
 * properties, saves the file, closes the window and queues "restart server". When mod is "ERROR",
 * abort and Escape do not close the window; they show or hide an inner confirmation dialog whose
 * OK button closes it.
 */
package de.elbevia.picapport.gui;

import de.elbevia.picapport.PicApportCmdQueue;
import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.gui.fx.JFXPanelAdapter;
import de.elbevia.picapport.gui.fx.portDialog.PortDialog;

import java.awt.BorderLayout;
import java.awt.Window;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.brarara.util.GenLog;

public class PanelPortDialog extends JPanel {

    final JFXPanelAdapter	fxpanel	= new JFXPanelAdapter(500, 500);
    private PortDialog		pd;

    /**
     * Runs on the FX thread because pd is a JavaFX object. With "ERROR" it only reveals the inner
     * dialog; any other mod closes the window. It relies on pd having been created by the
     * constructor's FX task, and mod must be non-null.
     */
    public void close(String mod) {

	javafx.application.Platform.runLater(new Runnable() {

	    @Override
	    public void run() {
		if (!pd.isDialogVisible() && mod.equals("ERROR")) {
		    pd.setDialogVisible(true);
		}
		if (!mod.equals("ERROR")) {
		    dispose();
		}

	    }
	});

    }

    /**
     * Disposal is Swing work, so it is queued on the Swing thread; it closes whichever window
     * contains the FX panel.
     */
    private void dispose() {

	SwingUtilities.invokeLater(new Runnable() {

	    @Override
	    public void run() {

		Window dialog = SwingUtilities.windowForComponent(fxpanel);
		dialog.dispose();

	    }
	});
    }

    public PanelPortDialog(final PicApportJDialog pdialog, final JFrame mainFrame, final String title, final String text,
	    final PicApportProperties props, final String mod) {

	super(new BorderLayout());
	add(fxpanel, BorderLayout.CENTER);

	// Keeps the JavaFX runtime alive after its last window closes, so later embedded scenes can
	// still be created.
	Platform.setImplicitExit(false);
	SwingUtilities.invokeLater(new Runnable() {

	    @Override
	    public void run() {

		// The PortDialog and its scene are built on the FX thread, as JavaFX requires.
		javafx.application.Platform.runLater(new Runnable() {

		    @Override
		    public void run() {

			pd = new PortDialog(title, text, "");

			try {

			    fxpanel.setScene(pd.showDialog(new Stage()));
			    // The owning dialog is sized to the scene; the cast truncates, so a 480.7-wide
			    // scene gives a width of 480.
			    pdialog.setSize((int) fxpanel.getScene().getWidth(), (int) fxpanel.getScene().getHeight());
			    GenLog.dumpDebugMessage("w: " + (int) fxpanel.getScene().getWidth() + ", h: "
				    + (int) fxpanel.getScene().getHeight());

			    pdialog.setLocationRelativeTo(mainFrame);

			    pd.getControllButton().setOnAction(new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent event) {

				    // The SSL flag is stored before parsing. If the spinner text is not a number,
				    // parseInt throws, the port and file save are skipped, but the window still
				    // closes and the restart is still queued.
				    String spinnerValue = pd.getSpinnerValue();
				    props.setServerSSL(pd.isSsl());
				    try {

					props.setServerPort(Integer.parseInt(spinnerValue));
					props.savePropFile();
				    } catch (Exception e) {
					e.printStackTrace();
				    }

				    PanelPortDialog.this.dispose();
				    PicApportCmdQueue.executeCommand("restart server");

				}
			    });

			    Button abortButton = pd.getAbortButton();
			    final Button btn_dialog_abort = pd.getDialogChancelBtn();
			    abortButton.setOnAction(new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent event) {

				    // In ERROR mode abort does not close the window; it shows the inner dialog
				    // instead.
				    if (mod.equals("ERROR")) {
					pd.setDialogVisible(true);
				    } else {
					dispose();
				    }

				}
			    });

			    fxpanel.getScene().addEventHandler(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

				@Override
				public void handle(KeyEvent event) {
				    // In ERROR mode Escape toggles the inner dialog and moves focus to its cancel
				    // button when showing it.
				    if (event.getCode() == KeyCode.ESCAPE) {
					if (mod.equals("ERROR")) {
					    if (pd.isDialogVisible()) {
						pd.setDialogVisible(false);
					    } else {
						pd.setDialogVisible(true);
						btn_dialog_abort.requestFocus();
					    }
					} else {
					    dispose();
					}
				    }

				}
			    });

			    btn_dialog_abort.setOnAction(new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent event) {
				    pd.setDialogVisible(false);
				}
			    });

			    pd.getDialogOkBtn().setOnAction(new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent event) {
				    dispose();
				}
			    });

			    // put data from the property file to the port
			    // dialog window.
			    pd.setSsl(props.getServerSSL());
			    pd.setNumberSpinnerValue(props.getServerPort() + "");

			} catch (Exception e) {
			    e.printStackTrace();
			}

		    }
		});
	    }
	});

    }

}
