/*
 * Toggle button that shows a grayed copy of its icon until the pointer is over it or it is
 * selected, and switches to a lowered bevel border and SELECTED_BACKGROUND while selected. A mouse
 * listener tracks hover in mouseIsOverMe, which the item listener reads when the selection
 * changes. mouseExited hides the border again unless the button is selected.
 */
package net.brarara.util;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * GenRolloverToggleButton roll over with gray
 * hintergrundänderung bei selected
 */
public class GenRolloverToggleButton extends JToggleButton {
    /**
     * Background applied while the button is selected; 228 on each channel is a light gray.
     */
    private static Color SELECTED_BACKGROUND = new Color(228, 228, 228);
    private Color backGround;
    private static GrayFilter grayFilter = new GrayFilter(true, 50);
    /**
     * Set by the mouse handler and read by the item listener, so a selection change while hovered
     * keeps the border shown.
     */
    private boolean mouseIsOverMe = false;
    private ImageIcon iconGrau;
    private Insets ourInsets = new Insets(4, 15, 4, 15);

    public GenRolloverToggleButton(String text) {
        this(text, null);
    }

    public GenRolloverToggleButton(String text, ImageIcon icon) {
        if (icon != null)
            setImageIcon(icon);

        // Records the current background before any selection colour is applied; on deselection
        // the item listener applies whatever this field holds.
        backGround = super.getBackground();
        setText(text);
        setVerticalAlignment(SwingConstants.BOTTOM);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setRolloverEnabled(true);
        setFocusPainted(false);
        // The border starts hidden; the listeners turn it on for selection and hover.
        setBorderPainted(false);

        addMouseListener(new InternalMouseHandler());
        addItemListener(new InternalItemListener());
        setContentAreaFilled(false);
        // The lowered bevel is the border shown once painting is enabled; the padding comes from
        // ourInsets.
        setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,
                Color.lightGray, java.awt.Color.darkGray));

    }

    public void setImageIcon(ImageIcon icon) {
        // The grayed copy is the normal and disabled-selected icon, and the original image shows
        // on rollover and when selected, so colour appears only on hover or selection.
        iconGrau = new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
        setDisabledSelectedIcon(iconGrau);
        setIcon(iconGrau);
        setSelectedIcon(icon);
        setRolloverIcon(icon);
    }

    /**
     * Overridden so backGround follows every background change made through this method.
     */
    public void setBackground(Color bg) {
        super.setBackground(bg);
        backGround = getBackground();
    }

    /**
     * Margin and insets both report the fixed 4/15 padding instead of values derived from the
     * border.
     */
    public Insets getMargin() {
        return ourInsets;
    }

    public Insets getInsets() {
        return ourInsets;
    }

    class InternalMouseHandler extends MouseAdapter {
        public void mouseEntered(MouseEvent me) {
            AbstractButton button = (AbstractButton) me.getSource();
            mouseIsOverMe = true;
        }

        public void mouseExited(MouseEvent me) {
            AbstractButton button = (AbstractButton) me.getSource();
            mouseIsOverMe = false;
            // On leaving, the border stays only for a selected button.
            if (button.isSelected()) {
                button.setBorderPainted(true);
            }
            else {
                button.setBorderPainted(false);
            }
        }
    }

    class InternalItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent ie) {
            AbstractButton button = (AbstractButton) ie.getSource();
            // The border is shown if the button is hovered or selected; e.g. deselecting while the
            // pointer is over it keeps the border until mouseExited hides it.
            if (mouseIsOverMe == true || button.isSelected() == true) {
                button.setBorderPainted(true);
            }
            else {
                button.setBorderPainted(false);
            }
            if (button.isSelected() == true)
                button.setBackground(SELECTED_BACKGROUND);
            else button.setBackground(backGround);
        }
    }
}
