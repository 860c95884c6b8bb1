package net.brarara.util;

import java.awt.Color;
import java.awt.Font;

/**
 * Class to format rendered objects in the Swing TableCellRenderer
 * 
 */
public interface GenFormatter {
	
	public Color getForegroundColor();
	public Color getBackgroundColor();
	public Color getSelectedForegroundColor();
	public Color getSelectedBackgroundColor();
	/**
	 * Background for the given row, used to stripe alternating rows.
	 */
	public Color getStripeColor(int rowIndex);
	
	public Font getFont();
	
	public Object getData();
}
