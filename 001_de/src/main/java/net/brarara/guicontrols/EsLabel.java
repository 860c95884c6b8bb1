package net.brarara.guicontrols;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Label mit fester Groesse, deren Breite aus einer Maske berechnet wird.
 */
public class EsLabel extends JLabel {
    public static final transient String DEFAULT_STRING_MASK = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";

    public EsLabel() {
        this(null);
    }

    /**
     * @param mask
     *            Maske fuer die Breite.
     */
    public EsLabel(String mask) {
        // A non-empty text is set first so the preferred size has a text height; it is cleared
        // again below.
        super("11"); // setze kleinen Text damit die Bildchen vorbereitet werden !

        Dimension di = getDimensionFromMask(this, mask);
        setMinimumSize(di);
        setPreferredSize(di);
        // Minimum, preferred and maximum are the same so layouts cannot stretch or shrink the
        // label.
        setMaximumSize(di);

        setText("");
    }

    /**
     * Setzt den Inhalt einfach uns ohne splitt!
     *
     * @param text The text to set
     */
    public void setText(String text) {
        super.setText(text); 
    }

    /**
     * Liefert den Inhalt.
     */
    public String getText() {
        return super.getText(); 
    }

    /**
     * Diese Methode liefert die Größe zurück wenn ein Feld mit der Maske "XXX" gefüllt sein soll.
     * 
     */
    public static final Dimension getDimensionFromMask(JComponent component, String mask) {
        if (mask == null) {
            mask = DEFAULT_STRING_MASK;
        }
        
        // Height comes from the current preferred size; only the width is derived from the mask.
        Dimension dime = new Dimension(component.getPreferredSize());
        Insets insets = component.getInsets();
        int ofs = component.getFontMetrics(component.getFont()).stringWidth(mask);
        dime.width = insets.left + insets.right + ofs;
        
        if (component.getBorder() != null) {
            // The border insets are added on top of getInsets(), which already contain them for
            // Swing borders, so border width is counted twice.
            dime.width = dime.width + component.getBorder().getBorderInsets(component).left + component.getBorder().getBorderInsets(component).right;
        }
        
        return dime;
    }
}
