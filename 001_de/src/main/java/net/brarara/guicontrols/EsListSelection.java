package net.brarara.guicontrols;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 *
 *  EsListSelection 
 *  ---------------------------------------------------------------------------------------------------------------------- 
 *  Panel mit einer Checkbox je Option. Jede Option ist ein Object[] mit
 *  Schluessel, angezeigtem Text und Tooltip. Die Auswahl wird als durch Komma
 *  getrennte Liste gesetzt und gelesen.
 */

public class EsListSelection extends JPanel {
    /**
     * Checkboxen sollen Fliesend angeordnet werden.
     */
    public static final int CHECK_BOX_FLOWED = 1;

    /**
     * Checkboxen sollen untereinander angeordnet werden.
     */
    public static final int CHECK_BOX_BOXED = 2;

    /**
     * Checkboxen werden in einem Raster mit den angegebenen Zeilen und Spalten angeordnet.
     */
    public static final int CHECK_BOX_GRID = 4;

    /**
     * Die Values werden als Schlüssel interpratiert.
     */
    public static final int VALUE_AS_KEY = 16;

    /**
     * Die Values werden als Text interpratiert.
     */
    public static final int VALUE_AS_TEXT = 32;

    /**
     * Trennzeichen für die Liste.
     */
    public static final String DELIM = ",";

    /** Defines how the Values are handled and displayed, dependdend on the CheckBox Constant */
    private int type;

    private JCheckBox[] checkBoxes = null;

    /** First Object in the ArrayObject */
    private Object[] listKeys = null;

    /** Text/Caption-Title displayed (Second Object in the ArrayObject) */
    private String[] listTexte = null;

    /** Tooltips des Objekes (Third Object in the ArrayObject) */
    private String[] listTooltips = null;

    /**
     * Hides the standard Constructor.
     */
    private EsListSelection() {
    }

    /**
     * Creates an EsListSelection.
     */
    public EsListSelection(final Object[] options) {
        this(options, CHECK_BOX_FLOWED);
    }

    /**
     * Creates an EsListSelection with the specified CHECK-constant.
     */
    public EsListSelection(final Object[] options, int typing) {
        this(options, typing, 0, 0);
    }

    /**
     * Creates an EsListSelection.
     */
    public EsListSelection(final Object[] options, int typing, int rows, int cols) {
        if (options == null || options.length == 0) {
            throw new IllegalArgumentException("Checkboxes must at least have one Option.");
        }

        type = typing;

        // The flags are tested in order, so with several set, FLOWED wins over BOXED and BOXED
        // over GRID; with none of them the JPanel default FlowLayout stays.
        if ((typing & CHECK_BOX_FLOWED) == CHECK_BOX_FLOWED) {
            setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        } else if ((typing & CHECK_BOX_BOXED) == CHECK_BOX_BOXED) {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        } else if ((typing & CHECK_BOX_GRID) == CHECK_BOX_GRID) {
            // GridLayout with rows and cols both 0 throws IllegalArgumentException, so GRID needs
            // at least one of them non-zero.
            setLayout(new GridLayout(rows, cols, 0, 0));
        }
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Füge für jeden Eintrag eine Checkbox hinzu
        listKeys = new Object[options.length];
        listTexte = new String[options.length];
        listTooltips = new String[options.length];
        checkBoxes = new JCheckBox[options.length];

        // 0= Value , 1=So displayed, 2= Tooltip
        for (int i = 0; i < options.length; i++) {
            // A null option leaves null entries in all four arrays at its index; every other
            // method skips those indices.
            if (options[i] == null) {
                continue;
            }

            // Each option must be an Object[] of at least three elements (key, text, tooltip),
            // otherwise a ClassCastException or ArrayIndexOutOfBoundsException is thrown.
            listKeys[ i ] = ((Object[]) options[i])[0];
            listTexte[ i ] = (((Object[]) options[i])[1] != null) ? ((Object[]) options[i])[1].toString()
                    : null;
            listTooltips[ i ] = (((Object[]) options[i])[2] != null) ? ((Object[]) options[i])[2].toString()
                    : null;

            JCheckBox checkBox = new JCheckBox(listTexte[ i ]);
            checkBox.setVerticalAlignment(JCheckBox.TOP);

            // Remove the possibility for a selection by keybord .. button-Focus ist ok !
            checkBox.setRequestFocusEnabled(false);
            // Empty margins keep the boxes close together.
            checkBox.setMargin(getDefaultInsets());

            if (listTooltips[ i ] != null) {
                checkBox.setToolTipText(listTooltips[i]);
            }

            checkBoxes[i] = checkBox;
            add(checkBox);
        }
    }

    /**
     * Markiert die Checkboxen aufgrund der übergebenen Werte.
     *
     * @param value The values to set
     */
    public void setListValues(String value) {
        // Alles vorher auf false setzen
        for (int i = 0; i < checkBoxes.length; i++) {
            if (checkBoxes[i] != null) {
                checkBoxes[i].setSelected(false);
            }
        }

        if (value != null) {
            // Setup the content of the Checkboxes

            StringTokenizer strToken = new StringTokenizer(value, DELIM, false);
            String item = null;

            while (strToken.hasMoreTokens()) {
                // Git den next Token
                item = strToken.nextToken().trim();

                int index = -1;

                // With VALUE_AS_TEXT a token is matched against the display text, otherwise
                // against key.toString(); matching is case-sensitive and the first match wins.
                if ((type & VALUE_AS_TEXT) == VALUE_AS_TEXT) {
                    for (int i = 0; i < listTexte.length; i++) {
                        if (listTexte[i] == null) {
                            continue;
                        }
                        if (item.equals(listTexte[i])) {
                            index = i;
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < listKeys.length; i++) {
                        if (listKeys[ i ] == null) {
                            continue;
                        }

                        if (item.equals(listKeys[i].toString())) {
                            index = i;
                            break;
                        }
                    }
                }

                if (index != -1 && checkBoxes[index] != null) {
                    checkBoxes[index].setSelected(true);
                }
            }
        }
    }


    /**
     * Ermittelt die für Checkboxen ausgewählten Values
     *
     * @return A String with all selected values, seperated by commas.
     */
    public String getListValues() {
        StringBuffer result = new StringBuffer();

        boolean first = true;

        // Output follows option order, not input order, e.g. input "b,a" returns "a,b"; it is
        // empty when nothing is selected.
        for (int i = 0; i < checkBoxes.length; i++) {
            if (checkBoxes[i] != null && checkBoxes[i].isSelected()) {
                if ((type & VALUE_AS_TEXT) == VALUE_AS_TEXT) {
                    if (listTexte[i] != null) {
                        if (!first) {
                            result.append(DELIM);
                        }
                        result.append(listTexte[i]);
                        first = false;
                    }
                } else {
                    if (listKeys[ i ] != null) {
                        if (!first) {
                            result.append(DELIM);
                        }
                        result.append(listKeys[i].toString());
                        first = false;
                    }
                }
            }
        }
        return result.toString();
    }

    /**
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        for (int i = 0; i < checkBoxes.length; i++) {
            if (checkBoxes[i] != null) {
                checkBoxes[i].setEnabled(enabled);
            }
        }
    }

    /**
     * Liefert leere Insets fuer die Checkboxen.
     */
    public static final Insets getDefaultInsets() {
        return new Insets(0, 0, 0, 0);
    }

    /**
     * Datenklasse mit einem Beispielwert fuer die Liste.
     */
    public static final class Data implements Cloneable {
        public String liste = "Value-2";

        public Object clone() {
            try {
                return super.clone();
            } catch (Exception _e) {
                // clone cannot fail for a Cloneable class, so null is not reached.
                return null;
            }
        }
    }
}
