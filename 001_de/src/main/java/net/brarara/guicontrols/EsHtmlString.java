/*
 * Wraps one HTML text given at construction; getDisplayComponent builds a new JLabel with it on
 * every call, and toString returns the same text unchanged, so null stays null.
 */
package net.brarara.guicontrols;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 *  EsHtmlString
 *    ---------------------------------------------------------------------------------------------------------------------- 
 *  Haelt einen HTML-Text zur Anzeige.
 */


public class EsHtmlString {
    private String htmlString = null;
    
    /**
     * Private, so every instance is created with its text.
     */
    private EsHtmlString() {
    }

    public EsHtmlString(String newHtmlString) {
        htmlString = newHtmlString;
    }
 
    /** 
     * Liefert ein JLabel, welches den HTML-Text anzeigt.
     *
     */
    public JComponent getDisplayComponent() {
        return new JLabel(htmlString);
    }
    

    public String toString() {
        return htmlString;
    }

}
