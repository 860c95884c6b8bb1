package net.brarara.guicontrols;

import java.awt.Point;

import javax.swing.JTextField;

public class EsTouchEnabledTextField extends JTextField implements CcKeyboard.IccKeyboardListener {

    /**
     * Constructs a new TextField.  A default model is created, the initial string
     * is null, and the number of columns is set to 0.
     */
    public EsTouchEnabledTextField() {
        super();
        // Each instance registers itself with the on-screen keyboard when it is built.
        CcKeyboard.registerComponent(this);
    }

    public void charTyped(String t) {
        CcKeyboard.defaultCharTyped(this, t);
    }


    public void backspacePressed() {
        CcKeyboard.defaultBackspacePressed(this);
    }


    public Point getKeyboardLocation() {
        // A null location leaves the keyboard placement to CcKeyboard.
        return null;
    }


    public void keyboardClosed() {
    }


    public void keyboardOpened() {
    }

    /**
     * Subclasses override this to choose a different on-screen keyboard layout.
     */
    public String getPreferredKeyboard() {
        return "Alpha Keyboard";
    }

}
