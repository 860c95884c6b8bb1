package net.brarara.util;

import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class GenSwingUtils
{
	/**
	 * Diese Klasse darf nur statische Methoden bereitstellen
	 */
	private GenSwingUtils() { }
	
	/**
	 * Finds the Frame that owns the component.
	 */
	public static Frame getApplicationFrame(JComponent comp)
	{
		return JOptionPane.getFrameForComponent(comp);
	}	
}
