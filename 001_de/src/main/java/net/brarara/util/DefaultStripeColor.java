package net.brarara.util;

import java.awt.Color;
import java.awt.Component;

public class DefaultStripeColor
{
	public static final DefaultStripeColor DEFAULT_STRIPE_COLOR = new DefaultStripeColor();
	
	/**
	 * Color to use for stripes
	 */
	private Color stripeColor = null;

	/**
	 * stripe, or not?!
	 */
	private boolean drawStripes = true;

	private int incrementRed		= 0;
	private int incrementGreen		= 0;
	private int incrementBlue		= 0;
	private boolean incrementsSet	= false;
	
	public DefaultStripeColor()
	{
		this(null);
	}
	
	public DefaultStripeColor(Color col) 
	{
		 // default stripe color based on amount
		setColorIncrements(30, 30, 30);
		// Without a color the stripe color is computed lazily from the table background in
		// getColor(Component, int).
		if (col != null)
		{
			calculateDefaultStripeColor(col);
		}
	}

	/**
	 * @param col
	 */
	public void setStripeColor(Color col)
	{
		stripeColor = col;
		if (null == stripeColor)
		{
			incrementsSet = false;
		}
	}

	/**
	 * @param red
	 * @param green
	 * @param blue
	 */
	public void setColorIncrements(int red, int green, int blue)
	{
		incrementRed = red;
		incrementGreen = green;
		incrementBlue = blue;
		incrementsSet = true;
		// Clearing the color makes the next getColor with a component recompute it with the new
		// increments.
		stripeColor = null;
	}
	
	/**
	 * Return current stripe color if given row should be stripe color, or return passed color instead.
	 * @param rowIndex
	 * @param col
	 * @return
	 */
	public Color getColor(final int rowIndex, final Color col)
	{
		Color result = null;
		// Odd rows get stripes, so the first row at index 0 is never striped.
		if ((rowIndex % 2) == 1  && drawStripes)
		{
			result = (stripeColor != null ? stripeColor : col);
		}
		else
		{
			result = col;
		}
		return result;
	}

	/**
	 * Return current stripe color if given row should be stripe color, or return the background of parent instead.
	 * @param parent
	 * @param rowIndex
	 * @return
	 */
	public Color getColor(final Component parent, final int rowIndex)
	{
		Color result = null;
		// Computed once from the first parent background seen and kept, so a later change of the
		// background does not update the stripe.
		if (stripeColor == null)
		{
			calculateDefaultStripeColor(parent.getBackground());
		}
		if ((rowIndex % 2) == 1  && drawStripes)
		{
			result = stripeColor;
		}
		else
		{
			result = parent.getBackground();
		}
		return result;
	}

	/**
	* Calculate default stripe color
	*/
	private void calculateDefaultStripeColor(Color col)
	{
		if (incrementsSet)
		{
			int red = col.getRed() + incrementRed;
			int green = col.getGreen() + incrementGreen;
			int blue = col.getBlue() + incrementBlue;
	
			// Each channel is darkened instead when brightening would pass 255, e.g. 240 with
			// increment 30 gives 210; values under 0 are clamped to 0.
			if (red > 255)
			{
				red = col.getRed() - incrementRed;
			}
			if (green > 255)
			{
				green = col.getGreen() - incrementGreen;
			}
			if (blue > 255)
			{
				blue = col.getBlue() - incrementBlue;
			}
	
			stripeColor = new Color(
					(red   < 0 ? 0 : red), 
					(green < 0 ? 0 : green),
					(blue  < 0 ? 0 : blue));
		} 
		else 
		{
			// Reached only when setStripeColor(null) cleared incrementsSet.
			stripeColor = col.brighter();
		}
	}
}
