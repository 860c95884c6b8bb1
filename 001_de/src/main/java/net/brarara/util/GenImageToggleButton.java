/*
 * Toggle button drawn from a pair of images loaded through GenImage.iconFactory: iconName +
 * "Up.gif" for the normal state, and iconName + "Down.gif" for both the pressed and the selected
 * state. Border and focus painting are off, and the size is fixed to the Up icon. The shorter
 * constructors pass nulls to the full one. When a font is given, the label shrinks by one point
 * while the button is pressed or selected.
 */
package net.brarara.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

public class GenImageToggleButton extends JToggleButton {
    Font fontNormal = null;
    Font fontPressed = null;
	
	public GenImageToggleButton (String iconName) {
		this (iconName, null, null, null, null);
	}
	public GenImageToggleButton (String iconName, String label) {
		this (iconName, label, null, null, null);
	}
    public GenImageToggleButton (String iconName, String label, String actionCommand) {
        this (iconName, label, actionCommand, null, null);
    }
	
	public GenImageToggleButton (String iconName, String label, String actionCommand, ActionListener actionListener) {
		this (iconName, label, actionCommand, actionListener, null);
	}
	public GenImageToggleButton (String iconName, String label, String actionCommand, ActionListener actionListener, Font fontPar) {
		setText (label);
		setVerticalAlignment (JToggleButton.CENTER);
		setHorizontalAlignment (JToggleButton.CENTER);
		setVerticalTextPosition (JToggleButton.CENTER);
		setHorizontalTextPosition (JToggleButton.CENTER);
		setIcon (GenImage.iconFactory (iconName + "Up.gif"));
		setPressedIcon (GenImage.iconFactory (iconName + "Down.gif"));
		setSelectedIcon (GenImage.iconFactory (iconName + "Down.gif"));
		setBorderPainted (false);
		setFocusPainted (false);
		setActionCommand (actionCommand);
		
		// Uses the Up icon's size; a null icon from iconFactory would throw NullPointerException
		// here.
		setMaximumSize (new Dimension (getIcon().getIconWidth(), getIcon().getIconHeight()));
		setPreferredSize (new Dimension (getIcon().getIconWidth(), getIcon().getIconHeight()));

		if (actionListener != null) addActionListener (actionListener);
		
        if (fontPar != null) {
            this.fontNormal = fontPar;
            // Same name and style, one size smaller, e.g. 12 becomes 11.
            this.fontPressed = new Font(this.fontNormal.getName(), this.fontNormal.getStyle(), this.fontNormal.getSize() - 1);
            setFont (this.fontNormal);
        }
    }

    protected void paintComponent(Graphics g) {
        // Without a font argument, the button's font is never changed here.
        if (this.fontNormal != null) {
            if (getModel().isPressed() || isSelected())
                setFont(this.fontPressed);
            else
                setFont(this.fontNormal);
        }

        super.paintComponent(g);
    }
}
