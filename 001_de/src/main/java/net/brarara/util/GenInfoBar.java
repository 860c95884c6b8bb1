/*
 * Builds a one-row status bar from a list of field specs: each entry becomes a Swing component
 * placed left to right in a GridBagLayout, and entries given as null stretch to share any spare
 * width. Strings and icons become fixed-size labels sized from the string's width or the icon's
 * size, while panels and labels passed in are added as they are. After construction, callers
 * address fields by their index in the original array to change a label's text, tooltip, colours
 * or icon. Opacity and a non-null font set on the bar are passed on to every field.
 */
package net.brarara.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import net.brarara.guicontrols.EsSkinnedBorder;

/**
 * Info bar made of a row of text, icon or panel fields.
 */
public class GenInfoBar extends JPanel {
    /**
     * Holds the component built for each entry of the constructor's fields array, at the same
     * index; setFieldText and setFieldIcon index into it.
     */
    private javax.swing.JComponent[] componentList = null;
    /**
     * One border instance shared by every field: a lowered thin bevel plus 2 pixels of empty space
     * left and right. Its insets are added to each computed field size.
     */
    private Border defaultBorder = BorderFactory.createCompoundBorder(new GenThinBevelBorder(GenThinBevelBorder.LOWERED), BorderFactory.createEmptyBorder(0,2,0,2));
    private Color defaultBackground = null;
    /**
     * When non-null, every field's foreground is set to this colour while it is created.
     */
    private Color defaultForeground = null;

    private GenInfoBar() {
    }

    public GenInfoBar(Object[] fields) {
        this(fields, null);
    }

    /**
     * Single-field bar: the null field stretches across the whole width and shows fieldData as its
     * text.
     */
    public GenInfoBar(String fieldData) {
        this(new Object[] { null }, new String[] { fieldData });
    }

    public GenInfoBar(Object[] fields, String[] text) {
        this(fields, text, null, null, null);
    }

    /**
     * A null border or background keeps the defaults. When text is given it must have at least as
     * many entries as fields, since text[i] is read for each field.
     */
    public GenInfoBar(Object[] fields, String[] text, Border defaultBorder, Color defaultForeground, Color defaultBackground) {
        if (defaultBorder != null) {
            this.defaultBorder = defaultBorder;
        }
        this.defaultForeground = defaultForeground;
        if (defaultBackground != null) {
            this.defaultBackground = defaultBackground;
            setBackground(this.defaultBackground);
        }
        setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridheight = 1;
        gc.gridwidth = 1;
        // One pixel of space left and right of each field.
        gc.insets = new Insets(0, 1, 0, 1);
        int fieldIndex = 0;
        int gc_x = 0;

        // Every field sits in the same row and only gridx changes, so fields appear left to right
        // in array order.
        gc.gridy = 1;
        componentList = new javax.swing.JComponent[fields.length];
        for (int i = 0; i < fields.length; i++) {
            componentList[fieldIndex] = createComponent(fields[i], text == null ? null : text[i],SwingConstants.LEFT);
            // null fields take the remaining width
            if (fields[i] == null) {
                // Stretching fields get weightx 1, so spare width is split between them by equal
                // weight; with two null fields each gets half.
                gc.fill = GridBagConstraints.BOTH;
                gc.weightx = 1d;
            } else {
                // Other fields keep their fixed width and fill only vertically.
                gc.fill = GridBagConstraints.VERTICAL;
                gc.weightx = 0;
            }
            gc.gridx = gc_x;
            add(componentList[fieldIndex++], gc);
            gc_x++;
        }
    }
    /**
     * Turns one field spec into a component: JPanel and JLabel specs are used as given, anything
     * else gets a new JLabel showing the text or an empty string. The border is set before its
     * insets are read, and the chosen size is then fixed as preferred, minimum and maximum so the
     * layout never resizes the field.
     */
    private JComponent createComponent(Object field, String text, int alignment ) {
        JComponent component;
        if (field instanceof JPanel) {
            component = (JPanel) field;
        } else {
            if (field instanceof JLabel) {
                component = (JLabel) field;
            } else {
                component = new JLabel(text==null ? "" : text);
            }
        }
        component.setBorder(defaultBorder);
        if (component instanceof JLabel ) {((JLabel)component).setHorizontalAlignment(alignment);}
        // Border insets are summed per axis and added to icon and string sizes, which do not
        // include the border.
        int minX = defaultBorder.getBorderInsets(component).left + (defaultBorder.getBorderInsets(component).right);
        int minY = defaultBorder.getBorderInsets(component).top  + (defaultBorder.getBorderInsets(component).bottom);
        // calculate the minimum size
        FontMetrics fontMetrics  = component.getFontMetrics(component.getFont());
        if (defaultForeground != null) component.setForeground(defaultForeground);
        Dimension dim ;
        if (field != null) {
            // init the size of the component
            if (field instanceof JPanel) {
                // Read after the border is set, so the preferred size of a given panel or label
                // includes it.
                dim = ((JPanel) field).getPreferredSize();
            } else {
                if (field instanceof JLabel) {
                    dim = ((JLabel) field).getPreferredSize();
                } else if (field instanceof ImageIcon) {
                    // Only the size comes from the icon; the label created above gets no icon
                    // until setFieldIcon sets one.
                    dim = new Dimension(((ImageIcon) field).getIconWidth() + minX, ((ImageIcon) field).getIconHeight()+ minY);
                } else {
                    // A string spec serves as a sizing template, e.g. "99.99.9999" fixes a date
                    // field's width; the text shown comes from the text array or from
                    // setFieldText.
                    dim = new Dimension(fontMetrics.stringWidth((String)field) + minX,fontMetrics.getHeight() + minY);
                }
            }
            component.setPreferredSize(dim);
            component.setMinimumSize(dim);
            component.setMaximumSize(dim);
        } else {
            // set mininmum size
            component.setMinimumSize(new Dimension(0,fontMetrics.getHeight()+ minY));
        }
        return(component);
    }

    public void setFieldText(int field, String text) {this.setFieldText(field, text , null, null, null);}

    public void setFieldText(int field, String text, String tooltipText) {this.setFieldText(field, text ,tooltipText, null, null);}

    /**
     * Throws IllegalArgumentException for an index outside componentList or for null text. Fields
     * that are not labels, such as panels, are left unchanged. A null background makes the label
     * follow the bar's opacity, while a non-null one makes it opaque so the colour is painted.
     * Foreground and tooltip change only when non-null.
     */
    public void setFieldText(int field, String text, String tooltipText, Color foreground, Color background) {
        if (field < 0 || field >= componentList.length | (text == null) ) {
            throw new IllegalArgumentException("Field out of range or text = null");
        } else {
            if (componentList[field] instanceof JLabel ) {
                javax.swing.JLabel label = (JLabel)componentList[field];
                label.setText(text);
                if (foreground!=null) label.setForeground(foreground);
                if (background!=null) {label.setOpaque(true);label.setBackground(background);} else {label.setOpaque(this.isOpaque());}
                paintLabel(label);
                if (tooltipText!=null) { label.setToolTipText(tooltipText);}
            }
        }
    }

    public void setFieldIcon(int field, ImageIcon icon) {setFieldIcon(field,icon,null);}

    /**
     * Same range and null checks as setFieldText; the label keeps any text it already has next to
     * the new icon.
     */
    public void setFieldIcon(int field, ImageIcon icon, String tooltipText) {
        if (field < 0 || field >= componentList.length | (icon == null) ) {
            throw new IllegalArgumentException("Field out of range or text = null");
        } else {
            if (componentList[field] instanceof JLabel ) {
                javax.swing.JLabel label = (JLabel)componentList[field];
                label.setIcon(icon);
                paintLabel(label);
                if (tooltipText!=null) {label.setToolTipText(tooltipText);}
            }
        }
    }

    /**
     * Paints the label synchronously over its current bounds instead of waiting for a queued
     * repaint; a label not yet laid out has size 0 and paints nothing.
     */
    private void paintLabel(JLabel label) {
        Dimension dim = label.getSize();
        label.paintImmediately(0,0, (int) dim.getWidth(), (int) dim.getHeight());
    }

    public void setOpaque(boolean aflag) {
        super.setOpaque(aflag);
        // componentList is still null while the JPanel superclass constructor runs, and Swing's UI
        // setup can call setOpaque at that point.
        if (componentList!=null) {
            for (int i=0; i< componentList.length; i++)
                componentList[i].setOpaque(aflag);
        }
    }

    public void setFont(Font font) {
        // A null font, or a call made before the fields exist, does nothing.
        if ((componentList!=null)&&(font!=null)) {
            for (int i=0; i< componentList.length; i++)
                componentList[i].setFont(font);
        }
    }

    /**
     * Demo: a seven-field bar with a template string, two stretching fields, a nested BorderLayout
     * panel, a clock icon, and date and time templates, all in blue text. Field 2 is a stretching
     * field and receives a long text.
     */
    public static void main(String[] args) {
        try {
            JPanel testPanel = new JPanel(new BorderLayout());
            JLabel west = new JLabel("West");
            west.setToolTipText("ToolTip-West");

            JLabel ost = new JLabel("Ost");
            ost.setToolTipText("ToolTip-Ost");

            JLabel center = new JLabel("Center");
            center.setToolTipText("ToolTip-Center");

            testPanel.add(west, BorderLayout.WEST);
            testPanel.add(ost, BorderLayout.EAST);
            testPanel.add(center, BorderLayout.CENTER);
            // define the border
            EsSkinnedBorder.getBorder("skins/lightgreymetal/border-infobar");

            Object[] infoFields = new Object[] { "Einf\u00fcgen", null, null, testPanel, GenImage.iconFactory("16-Clock.gif"), "99.99.9999", "88:88" };
            GenInfoBar infobar = new GenInfoBar(infoFields,null, null, Color.blue,  null);
            infobar.setFieldText(0, "Einf\u00fcgen");
            infobar.setFieldText(2, "00.00.0000xxxxxxxTTTMMMMMMMcccccccccccccccccccccENDE");

            infobar.setFieldText(5, "01.04.2000", "Das ist das Datum");
            infobar.setFieldText(6, "10:12", "Das Ist die Uhrzeit");

            net.brarara.util.Test.createPanelTester("Test Info bar", new JPanel()).getContentPane().add(infobar, BorderLayout.SOUTH);
        } catch (Exception e) {
            GenLog.dumpException(e, null);
        }
    }
}
