/*
 * An icon button with no border or focus ring, sized to its normal icon, that shows a second icon
 * while pressed. Every constructor but the Action one chains down to the seven-argument
 * constructor. That constructor either loads the icon pair by name through GenImage.iconFactory or
 * takes the given icons. If a font is given, paintComponent swaps between a normal font and a
 * one-point-smaller font on each paint, following the model's pressed state.
 */
package net.brarara.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Image/Button
 */
public class GenImageButton extends JButton
{
    /**
     * Both stay null unless a font is passed, and paintComponent uses fontNormal == null to skip
     * font switching.
     */
    Font fontNormal = null;
    Font fontPressed = null;
    private boolean hasTransparentImage = false;

    /**
     * Image/Button
     */
    public GenImageButton(Action action, ImageIcon imageNormal, ImageIcon imagePressed)
    {
        super(action);
        this.setText("");
        // The action must be non-null, and its SHORT_DESCRIPTION value must be a String or null,
        // or the cast fails.
        this.setToolTipText((String)action.getValue(Action.SHORT_DESCRIPTION));
        this.setVerticalAlignment(SwingConstants.CENTER);
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setVerticalTextPosition(SwingConstants.CENTER);
        this.setHorizontalTextPosition(SwingConstants.CENTER);

        this.setIcon(imageNormal);
        this.setPressedIcon(imagePressed);

        this.setBorderPainted(false);
        this.setFocusPainted(false);

        // imageNormal must be non-null, since getIcon() returns it here and its size becomes the
        // button's maximum and preferred size.
        this.setMaximumSize(new Dimension(getIcon().getIconWidth(), getIcon().getIconHeight()));
        this.setPreferredSize(new Dimension(getIcon().getIconWidth(), getIcon().getIconHeight()));

        /* Basic-UI statt System-UI */
        setUI(BasicButtonUI.createUI(this));
    }

    public void setTansparentImage()
    {
        // Non-opaque, so the parent shows through the transparent parts of the icon.
        setOpaque(false);
        hasTransparentImage = true;
    }

    public GenImageButton(String imageName)
    {
        this(imageName, null);
    }

    public GenImageButton(String imageName, String tooltipText)
    {
        this(imageName, tooltipText, null);
    }

    public GenImageButton(String imageName, String tooltipText, String actionCommand)
    {
        this(imageName, tooltipText, actionCommand, null);
    }

    public GenImageButton(String imageName, String tooltipText, String actionCommand, ActionListener ac)
    {
        this(imageName, tooltipText, actionCommand, ac, null, null, null);
    }

    public GenImageButton(Icon imageNormal, Icon imagePressed, String actionCommand, ActionListener ac)
    {
        // The null imageName makes the chained constructor use these icons directly, and the null
        // text leaves no label.
        this(null, null, actionCommand, ac, null, imageNormal, imagePressed);
    }

    public GenImageButton(String imageName, String tooltipText, String actionCommand, ActionListener ac, Font myFont)
    {
        this(imageName, tooltipText, actionCommand, ac, myFont, null, null);
    }

    public GenImageButton(String imageName, String tooltipText, String actionCommand, ActionListener ac, Font myFont, Icon imageNormal,
     Icon imagePressed)
    {
        // tooltipText is set as the button's visible text, centred over the icon.
        this.setText(tooltipText);
        this.setVerticalAlignment(SwingConstants.CENTER);
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setVerticalTextPosition(SwingConstants.CENTER);
        this.setHorizontalTextPosition(SwingConstants.CENTER);

        if (imageName != null)
        {
            // For imageName "save" this requests "saveUp.gif" and "saveDown.gif", which
            // iconFactory looks up under "images/" because the names do not start with "/".
            this.setIcon(GenImage.iconFactory(imageName + "Up.gif"));
            this.setPressedIcon(GenImage.iconFactory(imageName + "Down.gif"));
        }
        else
        {
            this.setIcon(imageNormal);
            this.setPressedIcon(imagePressed);
        }

        this.setBorderPainted(false);
        this.setFocusPainted(false);
        this.setActionCommand(actionCommand);

        // iconFactory returns null when image loading is disabled or the fallback icon cannot be
        // loaded, and getIcon() then throws NullPointerException here.
        this.setMaximumSize(new Dimension(getIcon().getIconWidth(), getIcon().getIconHeight()));
        this.setPreferredSize(new Dimension(getIcon().getIconWidth(), getIcon().getIconHeight()));

        if (ac != null)
            addActionListener(ac);

        if (myFont != null)
        {
            this.fontNormal = myFont;
            // The pressed font keeps name and style and is one point smaller, so a 12-point font
            // gives 11 while pressed.
            this.fontPressed = new Font(fontNormal.getName(), fontNormal.getStyle(), fontNormal.getSize() - 1);
            this.setFont(fontNormal);
        }

        /* Basic-UI statt System-UI */
        setUI(BasicButtonUI.createUI(this));
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        // The font is set before super.paintComponent so the UI draws the text in the font that
        // matches the current pressed state.
        if (fontNormal != null)
        {
            if (getModel().isPressed())
                this.setFont(fontPressed);
            else
                this.setFont(fontNormal);
        }

        super.paintComponent(g);
    }

}
