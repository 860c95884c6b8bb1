/*
 * Right-aligned table cell renderer that formats each value with the DecimalFormat pattern passed
 * at construction, keeping the striped backgrounds of its parent; null or empty values show as
 * empty text.
 */
package net.brarara.util;

import java.text.DecimalFormat;

import javax.swing.JLabel;

public class DefaultNumberTableCellRenderer extends DefaultStripedTableCellRenderer
{
	private String	format;
	private DecimalFormat format2 = new DecimalFormat();

	/**
	 * prevent default constructor usage.
	 */
	private DefaultNumberTableCellRenderer() {}

	public DefaultNumberTableCellRenderer(String format)
	{
		this(null, format);
	}
	
	public DefaultNumberTableCellRenderer(DefaultStripeColor stripeColor, String format)
	{
		super(stripeColor);
		this.format = format;
		format2.applyPattern(format);
		super.setHorizontalAlignment(JLabel.RIGHT);	
	}
	
	protected void setValue(Object value)
	{
		String aktW = "";
		if (value == null)
		{
			setText(aktW);
			return;
		}

		aktW = value.toString();
		if(aktW.length() == 0)
		{
			setText(aktW);
			return;
		}
		
		// The value's text is parsed as a double first, then as a long; if both fail the cell
		// shows ERR! instead of the value.
		try
		{
			aktW = format2.format(Double.parseDouble(aktW));
		}
		catch(NumberFormatException e)
		{
			try
			{
				aktW = format2.format(Long.parseLong(aktW));
			}
			catch(NumberFormatException ex)
			{
				aktW = "ERR!";
			}
		}
		setText(aktW);
	}
}
