/*
 * A bevel border only one pixel wide. getBorderInsets reserves one pixel on each side, and both
 * bevel types call paintLines with the outer colors swapped.
 */
package net.brarara.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

/**
 * Bevel-Rahmen mit nur einer Linie Breite (BevelBorder.RAISED oder LOWERED).
 */
public class GenThinBevelBorder extends BevelBorder {

	public GenThinBevelBorder(int bevelType) {
		super(bevelType);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		// One pixel on every side, matching the single line paintLines draws.
		insets.top = insets.left = insets.bottom = insets.right = 1;
		return insets;
	}

	protected void paintRaisedBevel(Component c, Graphics g, int x, int y, int width, int height) {
		paintLines(g, x, y, width, height, getHighlightOuterColor(c), getShadowOuterColor(c));
	}

	protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height) {
		// Lowered is the raised bevel with the outer colors swapped: shadow at top left, highlight
		// at bottom right.
		paintLines(g, x, y, width, height, getShadowOuterColor(c), getHighlightOuterColor(c));
	}

	private void paintLines(Graphics g, int x, int y, int width, int height, Color topLeft, Color bottomRight) {
		Color old = g.getColor();
		g.setColor(topLeft);
		// The left column takes the corner pixel. The top row therefore starts at x + 1.
		g.drawLine(x, y, x, y + height - 1);
		g.drawLine(x + 1, y, x + width - 1, y);
		g.setColor(bottomRight);
		g.drawLine(x + 1, y + height - 1, x + width - 1, y + height - 1);
		// The right column runs from y + 1 to y + height - 2, so it covers neither the top row nor
		// the bottom row.
		g.drawLine(x + width - 1, y + 1, x + width - 1, y + height - 2);
		g.setColor(old);
	}
}
