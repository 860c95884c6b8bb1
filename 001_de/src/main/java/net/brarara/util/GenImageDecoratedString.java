package net.brarara.util;

import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * This class holds data to be displayed in an extended Listcell renderer. The state
 * (selected, selected + focus, ...) shall be set by the renderder itself. Thus the
 * class itself does not know anything about the states of components.
 * 
 */
public class GenImageDecoratedString implements Serializable
{
	//------------------------------------------------------------------------------------------
	// =========== ATTRIBUTES ===========
	//------------------------------------------------------------------------------------------
	/**  Array of icons - there may be <code>null</code> table slots in the icons array */
	private ImageIcon icons[] = null;
	
	/** String of data                        */
	private String text = null;
	
	/** Width of all Icons together           */
	private int totalIconWidth = 0;
	
	/** Hight of highest icon                 */
	private int maxIconHeight = 0;
	
	/** Number of parts (useful icons)        */
	private int numIcons = 0;
	
	
	//------------------------------------------------------------------------------------------
	// =========== CONSTRUCTOR ===========
	//------------------------------------------------------------------------------------------
	/**
	 * Construct element with a single icon
	 * 
	 * @param icon
	 * @param text
	 */
	public GenImageDecoratedString(ImageIcon icon, String text)
	{
		// A null icon gives a one-slot array with a null slot, which setIcons accepts and counts
		// as no icon.
		this(new ImageIcon[] {icon},text);
	}

	/**
	 * Construct element with several icons
	 * 
	 * @param icons
	 * @param text
	 */
	public GenImageDecoratedString(ImageIcon icons[], String text)
	{
		// The text is set before the icons, so a null icons array throws after the text has
		// already been stored.
		this.setText(text);
		this.setIcons(icons);
	}

	/**
	 * @return Returns the icons.
	 */
	public ImageIcon[] getIcons() { return this.icons;}

	/**
	 * @return Returns the number of icons (no <code>null</code> pointers are counted).
	 */
	public int getNumIcons() { return this.numIcons;}

	/**
	 * @return Returns the maxIconHeight.
	 */
	public int getMaxIconHeight() { return this.maxIconHeight;}

	/**
	 * @return Returns the text.
	 */
	public String getText() { return this.text;}

	/**
	 * @return Returns the totalIconWidth.
	 */
	public int getTotalIconWidth() { return this.totalIconWidth;}

	/**
	 * @param icons The icons to set.
	 */
	public void setIcons(ImageIcon[] icons)
	{
		if (icons == null)
			throw new NullPointerException("Null for icons not allowed.");

		this.icons = icons;
		// The totals are reset first so that replacing the icons does not add to old values.
		this.totalIconWidth = 0;
		this.maxIconHeight = 0;
		this.numIcons = 0;
		for (int i = 0; i < this.icons.length; i++)
		{
			// Null slots are skipped and do not count toward numIcons, the width or the height.
			if (this.icons[i] != null)
			{
				++this.numIcons;
				this.totalIconWidth += this.icons[i].getIconWidth();
				this.maxIconHeight =
					Math.max(this.maxIconHeight, this.icons[i].getIconHeight());
			}
		}
	}

	/**
	 * @param text The text to set.
	 */
	public void setText(String text)
	{
		if (text == null)
			text = "";

		this.text = text;
	}

	/**
	 * String represents only the used text
	 */
	public String toString()
	{
		return this.text;
	}
}
