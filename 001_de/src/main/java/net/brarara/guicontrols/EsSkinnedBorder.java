package net.brarara.guicontrols;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.image.PixelGrabber;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

import net.brarara.util.GenImage;

/**
 * <p>Titel: EsSkinnedBorder</p>
 * <p>Beschreibung:I draw the little GIFs.
 *</p>
 */

public final class EsSkinnedBorder extends AbstractBorder {
  /**
   * Lazily created cache of borders by name; each name loads its images only once, and a load
   * failure caches nothing.
   */
  private static Hashtable borderCache = null;

  private ImageIcon ol;
  private ImageIcon om;
  private ImageIcon or;
  private ImageIcon ml;
  private ImageIcon mr;
  private ImageIcon ul;
  private ImageIcon um;
  private ImageIcon ur;
  private Color     defaultBgColor = null;

  static public Border getBorder(String dn) throws Exception {
    EsSkinnedBorder bo = null;
    if(dn != null) {
      if(borderCache == null) {
        borderCache = new Hashtable<String,EsSkinnedBorder>(10);
      }
      // A null name returns null without touching the cache.
      bo =(EsSkinnedBorder)borderCache.get(dn);
      if(bo == null) {
        bo = new EsSkinnedBorder(dn);
        borderCache.put(dn, bo);
      }
    }
    return bo;
  }

  /**
   * Returns the default background color if the class of the argument ist the
   * suitable border, othwerwise null.
   * @param border Border
   * @return Color
   */
  static public Color getDefaultBgColor(Border border) {
    Color color = null;
    if(border instanceof EsSkinnedBorder) {
      color = ((EsSkinnedBorder)border).defaultBgColor;
    }
    return color;
  }

	private EsSkinnedBorder() {
    super();
    this.ol = null;
    this.om = null;
    this.or = null;

	  this.ml = null;
	  this.mr = null;

	  this.ul = null;
	  this.um = null;
	  this.ur = null;
	}

  /**
   * Constructor
   * @param dn Data name (e.g. base name for the image files).
   */
  private EsSkinnedBorder(String dn) throws Exception {
    this();
    // Upper left, middle and right
    this.ol = GenImage.iconFactoryWithException(dn + "-ol.gif");
    this.om = GenImage.iconFactoryWithException(dn + "-om.gif");
    this.or = GenImage.iconFactoryWithException(dn + "-or.gif");

    // Left and right middle
    this.ml = GenImage.iconFactoryWithException(dn + "-ml.gif");
    this.mr = GenImage.iconFactoryWithException(dn + "-mr.gif");

    // Lower left, middle and right
    this.ul = GenImage.iconFactoryWithException(dn + "-ul.gif");
    this.um = GenImage.iconFactoryWithException(dn + "-um.gif");
    this.ur = GenImage.iconFactoryWithException(dn + "-ur.gif");

    // Evaluate background color
    int[] pixel = new int[1];
    estimate: {
      // Reads the single top-left pixel of the lower right image; grabPixels blocks until that
      // pixel is available.
      PixelGrabber pg = new PixelGrabber(this.ur.getImage(), 0, 0, 1, 1, pixel, 0, 1);
      pg.grabPixels();
      this.defaultBgColor = new Color(pixel[0]);
    }
  } // Constructor

  /**
   * Returns the default colour for the background. This colour is extracted
   * from the lower right picture. This is perhaps not the correct colour
   * and the colour has to be changed manually, but this is a fair estimation.
   * @return Color
   */
  public Color getBackgroundColor() {
    return this.defaultBgColor;
  }

  /**
   * The insets follow the piece images: top middle height, left and right middle widths, bottom
   * middle height.
   */
  public Insets getBorderInsets(Component c)       {
    Insets insets = new Insets(this.om.getIconHeight(), 
         this.ml.getIconWidth(),
    				this.um.getIconHeight(),
        this.mr.getIconWidth());
	  return insets;
  }

  public Insets getBorderInsets(Component c, Insets i)       {
	  i.top    = this.om.getIconHeight();
	  i.right  = this.mr.getIconWidth();
	  i.bottom = this.um.getIconHeight();
	  i.left   = this.ml.getIconWidth();

	  return i;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)     {
    // Area between corner pieces
    int right = width - mr.getIconWidth() + x;
    int bottom = height - um.getIconHeight() + y;
    // Draw top and bottom middle pieces
    for (int i = ol.getIconWidth() + x; i < right; i += om.getIconWidth())
    {
     om.paintIcon(c, g, i, y);
     um.paintIcon(c, g, i, bottom);
    }
    // Draw left and right middle pieces
    for (int i = ol.getIconHeight() + y; i < bottom; i += ml.getIconHeight())
    {
      ml.paintIcon(c, g, x, i);
      mr.paintIcon(c, g, right, i);
    }

    // Draw corners
    Shape clip = g.getClip();
    Area clipArea = new Area(new Rectangle(x, y, width, om.getIconHeight()));
    clipArea.add(new Area(new Rectangle(x, y, ml.getIconWidth(), height)));
    clipArea.add(new Area(new Rectangle(x, height - um.getIconHeight() + y, width, um.getIconHeight())));
    clipArea.add(new Area(new Rectangle(width - mr.getIconWidth() + x, y, mr.getIconWidth(), height)));
    g.setClip(clipArea);
    ol.paintIcon(c, g, x, y);
    or.paintIcon(c, g, width - or.getIconWidth() + x, y);
    ur.paintIcon(c, g, width - ur.getIconWidth() + x, height - ur.getIconHeight() + y);
    ul.paintIcon(c, g, x, height - ul.getIconHeight() + y);
    // The caller's clip is restored so later painting is not limited to the border.
    g.setClip(clip);
  } // paintBorder

}
