package net.brarara.util;

import java.awt.Graphics;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 *
 * <p>Title: GenMultiBitmapLabel</p>
 * <p>Description: JLabel Class wich extends the Label to display more than one bitmap prefixed</p>
 * to its content text. This call is used within GenIconJTable to display multiple Bitmaps in one line.
 */

public class GenMultiBitmapLabel extends JLabel {
	private char[] 					textArray = {'\u0000'};						// Contains the number of the bitmaps to display as IconArrays
	private int 						column = 0;										// Columnumber
	private int 						numBitmaps = 0;								// Number of bitmaps
	private int 						gap = 2;											// Standard text icon geap

	private int 						totalIconWidth = 0;

	private boolean					compress = false;							// Unterdrueckt die Null Symbole
	private Vector					vectorIcon = new Vector(5);		// Vector os iconarrys.
	private ImageIcon 			dummyIcon = GenImage.iconFactory("16-Empty.gif");

	private boolean					drawIcons = true;

	private GenImageDecoratedString imageDecoratedString = null;

	/**
	 * GenMultiBitmapLabel constructor comment.
	 */
	public GenMultiBitmapLabel() {
		super();
		setHorizontalTextPosition(SwingConstants.RIGHT);
		setIconTextGap(gap);
	}

	/**
	 * Definiert die Gesamtgapbreite, beruecksichtigt die Dummybreite
	 */
	private void setTotalGap() {
		int totalGap = gap + totalIconWidth - dummyIcon.getIconWidth();
		if( totalGap < 0 ) totalGap = 0;
		setIconTextGap(totalGap);
	}

	private void showIcons()
	{
		drawIcons = true;
	} // end showIcons

	private void hideIcons()
	{
		drawIcons = false;
	} //end hideIcons

	public void addIconArray( ImageIcon[] iconArray) {
		if( iconArray.length > 0 ) {			// Nur die Leistenelemente zulassen, die Icons enthalten
			setIcon(dummyIcon); 	// Setzt auf jedenfall einen Dummyicon -> erzeugt den Freiraum für den Text
			vectorIcon.add(iconArray);
			numBitmaps++;
			totalIconWidth += iconArray[0].getIconWidth();
			setTotalGap();
		}
	}

	/**
	 * Liest die Anzahl der Icons aus dem Icon Decorated String
	 * @param id GenImageDecoratedString
	 */
	public void prepareFromDecoratedString (GenImageDecoratedString id) {
		if( id != null ) {
			imageDecoratedString = id; 		// Merken
			totalIconWidth = imageDecoratedString.getTotalIconWidth();
			setTotalGap();
		}
	}

	private int getIconArrayCount()
	{
		return vectorIcon.size();
	} // end getIconArrayCount

	@Override
	public void paintComponent(Graphics graphic) {
		int offset = getInsets().left;
		super.paintComponent(graphic);
		if( drawIcons) {
			if( imageDecoratedString != null) {
				ImageIcon[] iconArray = imageDecoratedString.getIcons();
				for( int i = 0; i < iconArray.length;i++) {
					if( iconArray[i] != null ) {
						graphic.drawImage(iconArray[i].getImage(),offset,0,this);
						offset += iconArray[i].getIconWidth();
					}
				}
			} else {
				for( int i= 0; i < numBitmaps && i < textArray.length; i++) {

					int bitmapNumber = textArray[i] - '0';
					ImageIcon iconArray[] = (ImageIcon[])vectorIcon.get(i);
					ImageIcon icon = null;
					if( iconArray.length > bitmapNumber && bitmapNumber < 255 && bitmapNumber >= 0) {
						icon = iconArray[bitmapNumber];
					} else {
						icon = dummyIcon;
					}
					if( !compress || bitmapNumber != 0 ) {
						graphic.drawImage(icon.getImage(),offset,0,this );
						offset += icon.getIconWidth();
					} // if ! suppress 0
				} // for all bitmaps
			} // else not decoratedString
		} // if drawIcons
	} // end paintComponent

	/**
	 * Overwritten setText method to separate the String content into the number of
	 * icons defined by addIconArray and the rest of the string.
	 * If via prepareFromDecoratedString the content comes from a decorated icon string
	 * method given by parent
	 */
	 @Override
	 public void setText(String s) {
			if (s != null && imageDecoratedString == null) {
				 textArray = s.toCharArray();
				 super.setText(s.substring(Math.min(numBitmaps, s.length()))); // set the rest
			} else {
				 super.setText(s);
			}
	 }

  /**
   * @param comp boolean Kompressmodus
   */
  public void setCompress(boolean comp) {
  	compress = comp;
  }

} // end class GenMultiBitmapLabel
