/*
 * Base Swing dialog that runs a one-time cleanup hook on close and, by default, closes on Escape.
 * The constructors register the key binding and a window listener; both close paths reach cleanup,
 * which a flag limits to one run.
 */
package de.elbevia.picapport.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import net.brarara.util.GenLog;

@SuppressWarnings("serial")
public class PicApportJDialog extends JDialog {

	/**
	 * Set by cleanup, so later closing or closed events skip it.
	 */
	private boolean hasbeenCleanedUp = false;

	private String title = "";
	
	
	
	public PicApportJDialog( JFrame aParent, String aTitle, boolean aModal ){
		super( aParent, aTitle, aModal);
		init( aParent, true );
	}

	public PicApportJDialog( JFrame aParent, String aTitle, boolean aModal, boolean aCloseWithESC ){
		super( aParent, aTitle, aModal);
		init( aParent, aCloseWithESC );
	}


	private void init(JFrame aParent, boolean aCloseWithESC) {
		if( aCloseWithESC ){
			this.getRootPane().registerKeyboardAction(
					new ActionListener(){
						public void actionPerformed( ActionEvent aEv ){
							// A synthetic WINDOW_CLOSING makes Escape take the close button's
							// path, including the listener below.
							PicApportJDialog.this.processWindowEvent( new WindowEvent(PicApportJDialog.this, WindowEvent.WINDOW_CLOSING) );   
						}
					}, 
					KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0), 
					JComponent.WHEN_IN_FOCUSED_WINDOW 
					);
		}

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing( WindowEvent aEv ){
				if( !hasbeenCleanedUp){
					cleanup();
				}
			}
			public void windowClosed( WindowEvent aEv ){
				if( !hasbeenCleanedUp){ 
					cleanup();
				}
			}
		});
		// The title initializer runs after super(), so this copies the constructor's title into
		// the field.
		setTitle( this.getTitle());
	}
	
	
	
	@Override
	public void setTitle(String aTitle) {
		// Null is passed on as is, but finalize logs No Title.
		title = (aTitle!=null)?aTitle:"No Title";
		super.setTitle( aTitle );
	}

	protected void cleanup(){
		if( !hasbeenCleanedUp ){
			hasbeenCleanedUp = true;
			if( GenLog.isTracelevel(GenLog.TRACE_INFO) ){
				GenLog.dumpInfoMessage("PicApportJDialog.cleanup: "+this.getTitle() );
			}
		}
	}
	
	
	
	@Override
	public void finalize() throws Throwable {
		if( GenLog.isTracelevel(GenLog.TRACE_INFO) ){
			GenLog.dumpInfoMessage("PicApportJDialog.finalize: "+title );
		}
		super.finalize();
	}	
	

}
