/*
 * Check box whose text follows its state, showing the yes string when selected and the no string
 * otherwise. The strings come from the resource bundle unless names supplies them. When the system
 * property CcCheckBoxNoText is set and the two strings differ, the text is a single space that
 * never changes.
 */
package net.brarara.guicontrols;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;

/**
 * CheckBox, das Ja, bzw. Nein in Abhaengigkeit zum Wert anzeigt.
 * 
 */
public class EsCheckBox extends JCheckBox {

    private static transient ResourceBundle res = ResourceBundle.getBundle("net.brarara.guicontrols.Res");

    private String ja = res.getString("Ja");

    private String nein = res.getString("Nein");
    
    private boolean displayYesNo =  true ;

    public EsCheckBox() {
        this(null);
    }

    public EsCheckBox(Object[] names) {
        // damit die CheckBoxen bei der Anzeige einsprechen ausgerichtet sind,
        // wird ein leerer Insets angesetzt
        setMargin(getDefaultInsets());
        
        try {
            // Only the property's presence is tested. If reading it throws, displayYesNo keeps its
            // default of true.
            displayYesNo =  System.getProperty( "CcCheckBoxNoText" ) == null ;
        }
        catch ( Exception ex ) {
            // Zugriff auf die System-Properties ist nicht immer erlaubt
        }
        
        
        // With a single name, both texts become that name. The equality check below then forces
        // displayYesNo to true, so the fixed text is shown.
        if (names != null) {
            if (names.length > 0) {
                ja = names[0].toString();
            }
            if (names.length > 1) {
                nein = names[1].toString();
            }
            else {
                nein = ja;
            }
        } 
        
        if ( ja.equals( nein )) {
            displayYesNo = true;
        }
        
        if ( displayYesNo ) {
            
            // The initial text is set by hand because the listener reacts only to later state
            // changes.
            setText((isSelected()) ? (ja) : (nein));
            addItemListener(new ItemListener() {
    
                public void itemStateChanged(ItemEvent e) {
                    setText((isSelected()) ? (ja) : (nein));
                }
            });
        }
        else {
            setText(" ");
        }
    }

    /**
     * Returns a new Insets on each call, so no caller can change one shared by other boxes.
     */
    public static final Insets getDefaultInsets() {
        return new Insets(0, 0, 0, 0);
    }

}
