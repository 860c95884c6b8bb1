package net.brarara.util;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Capsules an item the content data of a GenLogFilter.
 * This is not value but an definition entity in a filter list.
 * The item contains the following data:
 * <ul>
 * <li>Match- The text that must match in the logfile</li>
 * <li>look and feel colors For Swingcolor</li>
 * <li>Icon/Images</li>
 * </ul>
 * @see javax.swing.Icon
 * @see java.awt.Color
 */
public class GenLogAttribute {
    String match = null;
    Color  color = null;
    Icon   icon = null;

    /**
     * Holds a match text with an optional color and icon; any of them may be null.
     */
    public GenLogAttribute(String match, Color color, Icon icon)  {
        super();
        this.match = match;
        this.color = color;
        this.icon = icon;
    }

}
