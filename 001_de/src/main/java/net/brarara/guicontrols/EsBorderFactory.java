package net.brarara.guicontrols;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
         Diese Klasse stellt ein EsLookAndFeel - Rahmen zur Verfuegung
         Dieser Border besteht wahlweise aus einem "gerillten", unsichtbarem oder Leerem Rahmen.
         Die Schriftart der Ueberschrift kann mit einem
         EsFontModifier geaendert werden.
 
 */
public final class EsBorderFactory {

    /**
     * Leerer Border
     */
    public static final int EMPTY = 0;

    /**
     * "gerillter" Border
     */
    public static final int FRAMED = 1;

    /**
     * Keine Umrandung
     */
    public static final EsBorderFactory NO_BORDER = new EsBorderFactory(EsBorderFactory.EMPTY);

    /**
     * Keine Umrandung und unsichtbare Ueberschrift
     */
    public static final EsBorderFactory NO_BORDER_TITLE_HIDDEN = new EsBorderFactory(EsBorderFactory.EMPTY).hideTitel();

    /**
     * Keine Umrandung mit "Ueberschrift 1" - Schrift
     */
    public static final EsBorderFactory H1_BORDER = new EsBorderFactory(EsBorderFactory.EMPTY, EsFontModifier.H1_FONT);

    /**
     * "gerillte" Umrandung mit "Ueberschrift 2" - Schrift
     */
    public static final EsBorderFactory H2_BORDER = new EsBorderFactory(EsBorderFactory.FRAMED, EsFontModifier.H2_FONT);

    private EsFontModifier fontModifier = null;

    private int type = EsBorderFactory.FRAMED;

    private boolean displayTitel = true;

    public EsBorderFactory() {
        this(EsBorderFactory.FRAMED);
    }

    public EsBorderFactory(int borderType) {
        this(borderType, null);
    }

    /**
     * Changes this instance and returns it for chaining; used on shared constants, so the change
     * is seen by all users.
     */
    public EsBorderFactory hideTitel() {
        displayTitel = false;
        return this;
    }

    public EsBorderFactory(int type, EsFontModifier esFontModifier) {
        this.type = type;
        this.fontModifier = esFontModifier;
    }

    /**
     * Korrespondiert mit dem Konstruktor
     * @see #EsBorderFactory(int)
     * @param component Komponente, um die Insets zu ermitteln
     * @param title Titel
     * @return ein Border - Object
     */
    public final Border createBorder(Component component, String title) {
        Border border = null;
        if (title != null && displayTitel) {
            if (fontModifier != null) {
                // The font modifier's alignment maps to TitledBorder alignment; any other value
                // becomes LEFT.
                border = BorderFactory.createTitledBorder((type == EsBorderFactory.FRAMED) ? (BorderFactory.createEtchedBorder())
                        : (getEmptyBorder(component)), title,
                        (fontModifier.getJustification() == SwingConstants.CENTER) ? (TitledBorder.CENTER)
                                : ((fontModifier.getJustification() == SwingConstants.RIGHT) ? (TitledBorder.RIGHT)
                                        : (TitledBorder.LEFT)), TitledBorder.BELOW_TOP, fontModifier
                        .apply(UIManager.getFont("Label.font")), fontModifier.getColor());
            }
            else {
                if (type == EsBorderFactory.FRAMED) {
                    border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title);
                }
                else {
                    border = BorderFactory.createTitledBorder(getEmptyBorder(component), title);
                }
            }
        }
        if (border == null) {
            if (type == EsBorderFactory.FRAMED) {
                // A titled border with empty text keeps the same insets as titled framed borders,
                // so framed panels line up whether titled or not.
                border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
            }
            else {
                // The empty border is sized like a titled one, so unframed panels line up with
                // framed ones.
                border = getEmptyBorder(component);
            }
        }
        return border;
    }

    private Border getEmptyBorder(Component component) {
        // Uses the insets a titled border would have on this component, so the content sits where
        // a titled border's content would.
        Insets i = BorderFactory.createTitledBorder("").getBorderInsets(component);
        return BorderFactory.createEmptyBorder(i.top, i.left, i.bottom, i.right);
    }

}
