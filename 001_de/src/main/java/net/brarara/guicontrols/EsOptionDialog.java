/*
 * Lets the user edit a GenOptionGroup by building a vertical, titled panel with one toggle per
 * option and showing it in a modal OK/Cancel dialog. The selections are written back to the group
 * only when OK is pressed. Returns true only when OK was pressed and the write-back finished; any
 * exception is logged and yields false.
 */
package net.brarara.guicontrols;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

import net.brarara.util.GenLog;
import net.brarara.util.GenOption;
import net.brarara.util.GenOptionGroup;

/**
 *  EsOptionDialog
 *  ---------------------------------------------------------------------------------------------------------------------- 
 *    Beschreibung:
 *      Zeigt die Optionen einer GenOptionGroup in einem Bestaetigungsdialog zum Bearbeiten an.
 */

public class EsOptionDialog {

    /**
     *  Zum Verhindern von Instantiierung.
     *
     */
    private EsOptionDialog() {
    }

    /**
     * Zeigt die Optionen an und lässt managed das editieren der Optionen.
     *
     */ 
    public static boolean editOptions(Component parent, String title, GenOptionGroup theOptionGroup) {
        boolean result = false;
        try {
            JPanel panel = new JPanel();
            panel.setBorder(BorderFactory.createTitledBorder(theOptionGroup.getName()));
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            JToggleButton[] checkBoxes = new JToggleButton[theOptionGroup.getOptionCount()];
            ButtonGroup buttonGroup = new ButtonGroup();
            // The array length comes from getOptionCount while each option is read from
            // getOptions()[i]. If the two disagree, the index exception is caught and the method
            // returns false.
            for (int i = 0; i < checkBoxes.length; ++i) {
                GenOption theOption = theOptionGroup.getOptions()[i];
                // In single-selection groups, radio buttons share one ButtonGroup, so selecting
                // one clears the others; otherwise the check boxes are independent.
                if (theOptionGroup.isSingleSelection()) {
                    checkBoxes[i] = new JRadioButton(theOption.getOptionName(), theOption.isSelected()); 
                    buttonGroup.add(checkBoxes[i]);
                    
                } else {
                    checkBoxes[i] = new JCheckBox(theOption.getOptionName(), theOption.isSelected()); 
                }
                checkBoxes[i].setVisible(theOption.isVisible());
                checkBoxes[i].setEnabled(theOption.isEnabled());
                checkBoxes[i].setToolTipText(theOption.getToolTip());
                panel.add(checkBoxes[i]);
            }

            if (JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION, 
                    JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                // Index i is the same position used when the toggles were built, so each state
                // goes back to its own option; hidden or disabled toggles are written back too,
                // with their unchanged state.
                for (int i = 0; i < checkBoxes.length; ++i) {
                    theOptionGroup.setSelectionByIndex(i, checkBoxes[i].isSelected());
                }
                result = true;
            }
            
        } catch (Exception e) {
            GenLog.dumpException(e, "EsOptionDialog.editOptions", false, true);
            // Besser dummen Fehler als keine Antwort !
            result = false;
        }
        return result;
    }
}
