/*
 * Wraps a Swing ImageIcon so it can travel through Java externalization. writeExternal grabs the
 * image's pixels into an int array and writes a long version, a presence byte, the width, the
 * height and that array; readExternal rebuilds an Image from the array with MemoryImageSource. The
 * constructors forward to the matching ImageIcon constructor, and the copy constructor shares the
 * wrapped ImageIcon instead of creating a new one. Externalization creates instances through the
 * public no-argument constructor, so a deserialized instance starts with an empty ImageIcon that
 * readExternal replaces when pixel data is present.
 */
package de.elbevia.base;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;

import javax.swing.ImageIcon;

public class CcImageIcon implements Externalizable
{
  /**
   * Written as the leading long of the external form.
   */
  public final static long serialVersionUID 		= 201201010900001L;

  public final static long serialVersionUIDintern 	= 201201010900001L;

  //wird in writeExternal/readExternal als Pixeldaten geschrieben bzw. gelesen
  private transient ImageIcon imageIcon = null;

  /**
   ***************************************************************************
   * Constructor
   ***************************************************************************
   */
  public CcImageIcon()
  {
	  imageIcon = new ImageIcon();
  }

  public CcImageIcon(CcImageIcon imageIcon)
  {
	  this.imageIcon = imageIcon.imageIcon;
  }

  public CcImageIcon(ImageIcon imageIcon)
  {
	  this.imageIcon = imageIcon;
  }

  public CcImageIcon(byte[] imageData, String description)
  {
	  imageIcon = new ImageIcon(imageData, description);
  }

  public CcImageIcon (byte[] imageData)
  {
	  imageIcon = new ImageIcon(imageData);
  }

  /**
	 ***************************************************************
	 * constructor
	 * @param aImage
	 * @param description
	 ***************************************************************
	 */
  public CcImageIcon(Image aImage, String description)
  {
	  imageIcon = new ImageIcon(aImage, description);
  }

  /**
	 ***************************************************************
	 * constructor
	 * @param aImage
	 ***************************************************************
	 */
	public CcImageIcon(Image aImage)
	{
	    imageIcon = new ImageIcon(aImage);
	}

	public CcImageIcon(String filename, String description)
	{
	  imageIcon = new ImageIcon(filename, description);
	}

	public CcImageIcon(String filename)
	{
	  imageIcon = new ImageIcon(filename);
	}

	public CcImageIcon(URL location, String description)
	{
	  imageIcon = new ImageIcon(location, description);
	}

	public CcImageIcon(URL location)
	{
	  imageIcon = new ImageIcon(location);
	}

	public ImageIcon getImageIcon()
	{
	  // Returns the wrapped instance itself, so changes made through it affect this wrapper.
	  return imageIcon;
	}

	/***************************************************************************
	 * toString

	 * @return String
	 ***************************************************************************
	 */
	@Override
	public String toString()
	{
	    StringBuffer	result	= new StringBuffer(64);

	    result.append("CcImageIcon: ").append(this.imageIcon.toString());

	    return result.toString();
	}

  /**
  ***************************************************************************
  * init

  ***************************************************************************
  */
  void init()
  {
  }

	/**
	 ***************************************************************************
	 * writeExternal

	 * @param out ObjectOutput
	 * @throws IOException
	 ***************************************************************************
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
	    out.writeLong(serialVersionUID);

	    // Writes presence byte 1 only when an icon with an image exists; otherwise a single 0
	    // follows the version and nothing else is written.
	    if (this.imageIcon != null && this.imageIcon.getImage() != null )
	    {
	        out.writeByte(1);

	        int width		= this.imageIcon.getIconWidth();
	        int height		= this.imageIcon.getIconHeight();
	        Image image		= this.imageIcon.getImage();
	        // One int per pixel in row-major order; a 16 by 16 icon gives 256 entries.
	        int[] pixels	= new int[width * height];

	        try
	        {
	            // Offset 0 and a scan width equal to width pack the rows back to back, matching
	            // the MemoryImageSource call in readExternal.
	            PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);

	            // Blocks until the pixels are delivered; an aborted grab becomes an IOException,
	            // and so does an interruption.
	            pg.grabPixels();
	            if ((pg.getStatus() & ImageObserver.ABORT) != 0)
	            {
	                throw new IOException("failed to load image contents");
	            }
	        }
	        catch (InterruptedException e)
	        {
	            throw new IOException("image load interrupted");
	        }
	        out.writeInt(width);
	        out.writeInt(height);
	        // The array is written as an object, so readExternal must read it with readObject
	        // after the two ints.
	        out.writeObject(pixels);
	    }
	    else
	    {
	        out.writeByte(0);
	    }
	}

  /**
	 * Called on de-serialization.  Restore the <code>Image</code>.
	 *
	 * @param in the <code>ObjectInputStream</code> from which to read the archive.
	 * @exception IOException if an I/O error occurs.
	 * @exception ClassNotFoundException if a problem occurs restoring the pixel data.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
	    // Fields are read in the order writeExternal wrote them; the version value only advances
	    // the stream.
	    long	internVersion = in.readLong();

	    if (in.readByte() != 0)
	    {
	        int width		= in.readInt();
	        int height		= in.readInt();
	        int pixels[]	= (int[])in.readObject();

	        // With a null array, or with a 0 presence byte, the current imageIcon is kept.
	        if (pixels != null)
	        {
	            Toolkit toolkit		= Toolkit.getDefaultToolkit();
	            // The default RGB model reads each int as 8-bit alpha, red, green and blue, the
	            // form PixelGrabber produced.
	            ColorModel colorModel= ColorModel.getRGBdefault();
	            Image image			= toolkit.createImage(new MemoryImageSource(width, height, colorModel, pixels, 0, width));
	            this.imageIcon = new ImageIcon(image);
	        }
	    }
	}
}
