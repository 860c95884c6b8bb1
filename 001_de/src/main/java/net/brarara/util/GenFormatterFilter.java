package net.brarara.util;

import java.awt.Color;
import java.awt.Font;

/**
 * Klasse zur Formatierung der Anzeige in dem Swing TableCellRenderer
 */
public class GenFormatterFilter implements GenFormatter, Cloneable {
	
	// Echte Daten
	private Object data = null;
	
	private Font font = null;
	private Color foregroundColor = null;
	private Color backgroundColor = null;
	private Color selectedForegroundColor = null;
	private Color selectedBackgroundColor = null;
	/**
	 * Built from the background colour in setBackgroundColor; while it is null, getStripeColor
	 * returns null.
	 */
	private DefaultStripeColor stripeColor = null;
	
	/**
	 * @return der Vordergrundfarbe
	 */
	public Color getForegroundColor() {
		return this.foregroundColor;
	}
	/**
	 * Setzen der Vordergrundfarbe
	 */
	public void setForegroundColor(Color fc) {
		this.foregroundColor = fc;
	}
	/**
	 * @return der Hintergrundfarbe
	 */
	public Color getBackgroundColor() {
		return this.backgroundColor;
	}
	/**
	 * @return der Hintergrundfarbe gestriped
	 */
	public Color getStripeColor(int pos) {
		if (stripeColor != null) {
			return stripeColor.getColor(pos, backgroundColor);
		} else {
			return null;
		}
	}
	/** 
	 * Setzen der Hintergrundfarbe
	 */
	public void setBackgroundColor(Color bc) {
		// Setting the background also resets the stripe colours built from it.
		this.stripeColor = new DefaultStripeColor(bc);
		this.backgroundColor = bc;
	}
	/** 
	 * @return der Vordergrundfarbe
	 */
	public Color getSelectedForegroundColor() {
		return this.selectedForegroundColor;
	}
	/** 
	 * Setzen der Vordergrundfarbe 
	 */
	public void setSelectedForegroundColor(Color fc) {
		this.selectedForegroundColor = fc;
	}
	/** 
	 * @return der Hintergrundfarbe
	 */
	public Color getSelectedBackgroundColor() {
		return this.selectedBackgroundColor;
	}
	/** 
	 * Setzen der Hintergrundfarbe
	 */
	public void setSelectedBackgroundColor(Color fc) {
		this.selectedBackgroundColor = fc;
	}
	/** 
	 * @return liefert den Font
	 */
	public Font getFont() {
		return this.font;
	}
	/** 
	 * Setzt den Font
	 */
	public void setFont(Font f) {
		this.font = f;
	}
	
	public Object getData() {
		return (data != null) ? data : data;
	}
	
	/** 
	 * Speichern der Daten und clonen
	 */
	public GenFormatterFilter setData(Object data) throws CloneNotSupportedException 
	{
		this.data = data;
		return (GenFormatterFilter) this.clone();
	}
	
	
	public String toString() {
		return (data != null) ? data.toString() : "";
	}
	
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
}
