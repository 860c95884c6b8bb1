/*
 * A Swing border that paints the two-line etched look on the chosen sides only. getBorderInsets
 * reserves two pixels on exactly the sides that paintBorder draws on.
 */
package net.brarara.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.EtchedBorder;

/**
 * EtchedBorder (RAISED oder LOWERED) nur an den gewaehlten Seiten: jede Seite, deren Wert in
 * sides ungleich 0 ist, bekommt die zwei Linien, z.B. new Insets(1, 0, 0, 0) nur oben.
 */
public class GenSelectableEtchedBorder extends EtchedBorder {
	/**
	 * Only whether each side is non-zero matters; the value itself is not a width.
	 */
	private Insets sides;

	public GenSelectableEtchedBorder(int etchType, Insets sides) {
		super(etchType);
		this.sides = sides;
	}

	public Insets getBorderInsets(Component c, Insets i) {
		// Two pixels per selected side, one for each line. For example, Insets(1, 0, 0, 0) gives
		// top 2 and 0 on all other sides.
		i.top = sides.top != 0 ? 2 : 0;
		i.left = sides.left != 0 ? 2 : 0;
		i.bottom = sides.bottom != 0 ? 2 : 0;
		i.right = sides.right != 0 ? 2 : 0;
		return i;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// LOWERED draws the shadow line outside and the highlight inside; RAISED swaps them.
		Color first = etchType == LOWERED ? getShadowColor(c) : getHighlightColor(c);
		Color second = etchType == LOWERED ? getHighlightColor(c) : getShadowColor(c);
		Color old = g.getColor();
		// r and b are the last pixel column and row inside the border area.
		int r = x + width - 1;
		int b = y + height - 1;
		if (sides.top != 0) {
			g.setColor(first);
			g.drawLine(x, y, r, y);
			g.setColor(second);
			g.drawLine(x, y + 1, r, y + 1);
		}
		if (sides.bottom != 0) {
			g.setColor(first);
			g.drawLine(x, b - 1, r, b - 1);
			g.setColor(second);
			g.drawLine(x, b, r, b);
		}
		// Vertical lines are drawn after the horizontal ones and span the full height, so their
		// colors win at the corners.
		if (sides.left != 0) {
			g.setColor(first);
			g.drawLine(x, y, x, b);
			g.setColor(second);
			g.drawLine(x + 1, y, x + 1, b);
		}
		if (sides.right != 0) {
			g.setColor(first);
			g.drawLine(r - 1, y, r - 1, b);
			g.setColor(second);
			g.drawLine(r, y, r, b);
		}
		// Restores the caller's color so later painting is not affected.
		g.setColor(old);
	}
}
