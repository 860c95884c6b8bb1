/*
 * Formatted text field that registers itself with CcKeyboard when constructed and passes typed
 * characters and backspace to the keyboard's default handlers, naming "Date Keyboard" as its
 * preferred keyboard.
 */
package net.brarara.guicontrols;

import java.awt.Point;

import javax.swing.JFormattedTextField;

import net.brarara.util.GenDate;

public class EsTouchableFormattedTextField extends JFormattedTextField implements CcKeyboard.IccKeyboardListener {

    public EsTouchableFormattedTextField() {
        super();
        init();
    }

    /**
     * Construct a <code>JFormattedTextField</code> with the specified value.
     */
    public EsTouchableFormattedTextField(GenDate g_value) {
        super(g_value);
        init();
    }

    /**
     * Both constructors call this after the superclass constructor has built the field, so
     * registration sees a fully set-up component.
     */
    public void init() {
        CcKeyboard.registerComponent(this);
    }


    public void charTyped(String t) {
        CcKeyboard.defaultCharTyped(this, t);
    }


    public void backspacePressed() {
        CcKeyboard.defaultBackspacePressed(this);
    }


    public Point getKeyboardLocation() {
        return null;
    }


    public void keyboardClosed() {
    }


    public void keyboardOpened() {
    }


    public String getPreferredKeyboard() {
        return "Date Keyboard";
    }

}
