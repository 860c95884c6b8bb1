/*
 * Multi-line text area that registers with CcKeyboard when constructed and passes typed characters
 * and backspace to the keyboard's default handlers.
 */
package net.brarara.guicontrols;

import java.awt.Point;

import javax.swing.JTextArea;

public class EsTouchableTextArea extends JTextArea implements CcKeyboard.IccKeyboardListener {

    public EsTouchableTextArea() {
        super();
        init();
    }

    public void init() {
        CcKeyboard.registerComponent(this);
    }

    public void charTyped(String z) {
        CcKeyboard.defaultCharTyped(this, z);
    }


    public void backspacePressed() {
        CcKeyboard.defaultBackspacePressed(this);
    }


    /**
     * Supplies no position of its own; the keyboard open and close hooks below do nothing.
     */
    public Point getKeyboardLocation() {
        return null;
    }


    public void keyboardClosed() {
    }


    public void keyboardOpened() {
    }


    public String getPreferredKeyboard() {
        return "Alpha Keyboard";
    }

}
