package net.brarara.guicontrols;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicButtonUI;

import net.brarara.util.GenAction;

/**
         Dient zur Verwendung innerhalb des EsBorderedButtonPanels.
 
 */
public class EsBorderedButton extends JButton {

    private Border border = null;

    private Border borderSelected = null;

    /**
     * Blocks creation without an action and borders; paint and paintBorder depend on both borders.
     */
    private EsBorderedButton() {

    }

    /**
     * Erzeugt einen Button, der zur Verwendung innerhalb des EsBorderedButtonPanels bestimmt ist.
     * @param action Action, die hier als Button verwendet wird
     * @param borderNormal Border, der bei Buttons im Standardzustand angezeigt werden soll
     * @param borderSelected Border, der angezeigt werden soll, wenn man den Button gedrueckt haelt
     * @param backgroundColor Hintergrundfarbe
     * @param foregroundColor Vordergrundfarbe
     */
    public EsBorderedButton(GenAction action, Border borderNormal, Border borderSelected, Color backgroundColor, Color foregroundColor) {
        super(action);
        if (backgroundColor != null) {
            setBackground(backgroundColor);
        }
        if (foregroundColor != null) {
            setForeground(foregroundColor);
        }
        this.border = borderNormal;
        this.borderSelected = borderSelected;
        setFocusPainted(false);
        setBorder(border);
        // The action's short description is used as the tooltip.
        setToolTipText((String) action.getValue("ShortDescription"));

        // Char 0 means the action has no mnemonic.
        if (action.getMnemonicChar() != (char) 0) {
            setMnemonic(action.getMnemonicChar());
        }

        setRolloverEnabled(false);
        // The basic UI is set so the platform look and feel neither paints its own border nor
        // rollover effects.
        setUI(BasicButtonUI.createUI(this));
        setOpaque(false);
    }

    /**
     * Both borders must be non-null when borders are painted; the pressed state picks
     * borderSelected.
     */
    protected void paintBorder(Graphics g) {
        if (isBorderPainted()) {
            if (getModel().isPressed()) {
                borderSelected.paintBorder(this, g, 0, 0, getWidth(), getHeight());
            }
            else {
                border.paintBorder(this, g, 0, 0, getWidth(), getHeight());
            }
        }
    }

    public void paint(Graphics g) {
        // Inhalt nur innerhalb des Rahmens zeichnen
        if (border != null) {
            Insets insets = null;
            if (getModel().isPressed()) {
                insets = borderSelected.getBorderInsets(this);
            }
            else {
                insets = border.getBorderInsets(this);
            }
            // The clip keeps background and content inside the current border's insets; if
            // borderSelected is null while pressed, this throws.
            g.setClip(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
        }
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paint(g);
        // Full clip is restored so the border can paint over the whole area.
        g.setClip(0, 0, getWidth(), getHeight());
        paintBorder(g);
    }
}
