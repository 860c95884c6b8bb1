/*
 * Small undecorated, non-focusable frame showing an icon in the bottom-right screen corner while a
 * macro plays. Always-on-top and transparency are set through reflection, and failures are only
 * logged.
 */
package de.elbevia.utils.macros;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.brarara.util.GenLog;

/**
 * 	Hintergrundbild	
 *  transparent Frame
 * 
 */
public class RecordPlayIndicator extends JFrame
{

	public RecordPlayIndicator(ImageIcon icon)
	{
		JLabel label = new JLabel(icon);
		label.setOpaque(false);
		getContentPane().add(label);
		try
		{
			getClass().getMethod("setAlwaysOnTop", new Class[] { boolean.class }).invoke(this, new Object[]{true});
		}catch (Exception ex)
		{
			GenLog.dumpException(ex);
		}
		// Must happen before pack, because a frame can only be made undecorated while it is not
		// displayable.
		setUndecorated(true);
		
		try
		{
			Class<?> clAwtUtilities  =  Class.forName("com.sun.awt.AWTUtilities");	
			clAwtUtilities.getMethod("setWindowOpaque", new Class[] {Window.class, boolean.class}).invoke(null, this, false);			
		}catch (Exception ex)
		{
			GenLog.dumpException(ex);
		}		
				
		setFocusable(false);
		setFocusableWindowState(false);

		pack();
		setVisible(false);
		Dimension bs = Toolkit.getDefaultToolkit().getScreenSize();
		// Bottom-right corner: for a 1920x1080 screen and a 100x50 frame, the location is (1820,
		// 1030).
		setLocation(bs.width-getWidth(),bs.height-getHeight());
	}

	
	/**
	 * Posts the change to the event dispatch thread, so the macro thread can call it.
	 */
	public void showIndicator(final boolean visible)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				setVisible(visible);
			}
		});
	}
}
