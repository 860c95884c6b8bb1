package net.brarara.util;

import javax.swing.ImageIcon;

/**
* GenImageIconArrayFactory prepares and holds an array of array of 
* image icons. This is useful, if you need to draw images more than
* one time (in tables, lists, combo boxes etc).<br><br>
* 
* The concept is simple. You define a list of resources (strings according to 
* <code>GenResource</code>). You call the method <code>getImageIcons</code>. 
* After that you get a matrix of <code>ImageIcons</code>.
* 
* 
* @see net.brarara.util.GenResource
*/
public final class GenImageIconArrayFactory
{
	//------------------------------------------------------------------------------------------
	// =========== ATTRIBUTES ===========
	//------------------------------------------------------------------------------------------
	/** Names of all Icons    */
	private String iconNames[][] = null;
	/** Icons            */
	private ImageIcon icons[][] = null;

	//------------------------------------------------------------------------------------------
	// =========== CONSTRUCTOR ===========
	//------------------------------------------------------------------------------------------
	/**
    * Construct the object, which prepares up the list of icons.
    * 
    * @param names Names of GenResources for icons in compartmentalized format (array of arrays).
    * @see net.brarara.util.GenResource
    * @see net.brarara.util.GenImage
    */
	public GenImageIconArrayFactory(String names[][])
	{
		this.iconNames = names;
	}

	//------------------------------------------------------------------------------------------
	// =========== PUBLIC METHODS  ===========
	//------------------------------------------------------------------------------------------
	/**
    * Load array from GenResources on first call.
    * 
    * @return Image icons, <code>null</code> if loading failed.
    */
	public ImageIcon[][] getImageIcons()
	{
		try
		{
			// Icons are loaded once and then returned from the field; after a failure the field is
			// null again, so the next call retries.
			if(this.icons == null)
			{
				// Each row is replaced below with an array sized to its own name row, so rows may
				// differ in length.
				this.icons = new ImageIcon[this.iconNames.length][0];
				for(int i=0;i<this.icons.length;i++)
				{
					this.icons[i] = new ImageIcon[this.iconNames[i].length];
					for(int j=0;j<this.iconNames[i].length;j++)
					{
						this.icons[i][j] = GenImage.iconFactory(this.iconNames[i][j]);
					}
				}
			}
		}catch(Exception e)
		{
			if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
				GenLog.dumpException(e);
			// One failing icon discards all rows, so callers get either the complete matrix or
			// null.
			this.icons = null;
		}
		return this.icons;
	}

	/**
	 * @return Returns the iconNames.
	 */
	public String[][] getIconNames()
	{
		return this.iconNames;
	}

}
