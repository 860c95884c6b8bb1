package net.brarara.guicontrols;

import java.awt.Color;
import java.awt.Font;

import javax.swing.SwingConstants;

import net.brarara.util.GenLog;

/**
 * This class is used to modify Font definitions at runtime.
 */
public final class EsFontModifier
{
  /**
   * This is a bold H1 like font.
   */
  public static final EsFontModifier H1_FONT = new EsFontModifier(Font.BOLD, 4);
  /**
   * This is a bold H2 like font.
   */
  public static final EsFontModifier H2_FONT = new EsFontModifier(Font.BOLD, 2);
  
  /**
   * Computed lazily on the first apply and then used for all instances.
   */
  private static Boolean doNotChangeFont = null;
  
  private int style = Font.PLAIN;
  private int increment = 0;
  private int justification = SwingConstants.LEFT;
  private Color color = null;
  
  /**
   *  This Constructor outputs "as is" the Font that it gets.
   */
  // ------------------------------------------------------------------------------
  public EsFontModifier()
  {
  }
  
  /**
   *  This is a Constructor to create a Modifier with defined style and a relative
   *   font increment.
   *  
   * @param style the style
   * @param increment the increment
   */
  // ------------------------------------------------------------------------------
  public EsFontModifier(int style, int increment)
  {
    this(style, increment, SwingConstants.LEFT);
  }
  
  /**
   *  This is a Constructor to create a Modifier with defined style and a relative
   *   font increment and with a JusticationHint.
   *  
   * @param style the style
   * @param increment the increment
   * @param justification a Justification-Hint of the SwingConstants static Class.
   */
  // ------------------------------------------------------------------------------
  public EsFontModifier(int style, int increment, int justification)
  {
    this(style, increment, justification, null);
  }
  
  /**
   *  This is a Constructor to create a Modifier with defined style and a relative
   *   font increment and with a JusticationHint and Font Color.
   *  
   * @param style the style
   * @param increment the increment
   * @param justification a Justification-Hint of the SwingConstants static Class.
   * @param color A Foreground Color.
   */
  // ------------------------------------------------------------------------------
  public EsFontModifier(int style, int increment, int justification, Color color)
  {
    this.style = style;
    this.increment = increment;
    this.justification = justification;
    this.color = color;
  }
  
  /**
   * @param dest the Font to modify.
   * @return the Modified Font.
   */
  // ------------------------------------------------------------------------------
  public final Font apply(Font dest)
  {
    // The check is not synchronized; two threads may both compute it, but they get the same
    // result.
    if (doNotChangeFont == null)
    {
      try
      {
        String language = System.getProperty("user.language");
        if (language == null)
        {
          language = "";
        }
        else
        {
          language = language.trim().toLowerCase();
        }
        // Fonts are left unchanged for the Chinese language.
        doNotChangeFont = new Boolean(language.equals("zh"));
      }
      catch(Throwable t)
      {
        // If the language cannot be read, fonts are left as they are.
        doNotChangeFont = new Boolean(true);
        GenLog.dumpException(t);
      }
    }
    if (doNotChangeFont.booleanValue())
    {
      return dest;
    }
    else
    {
      // Style replaces the old style, and the size is relative, e.g. a 12 point font with H1_FONT
      // becomes 16 point bold. Justification and color are not applied here; callers read them
      // with the getters.
      return new Font(dest.getName(),
                      style,
                      dest.getSize() + increment);
    }
  }
  
  /**
   * @return the Justification Hint of the SwingConstants static Class.
   */
  // ------------------------------------------------------------------------------
  public final int getJustification()
  {
    return justification;
  }
  
  /**
   * @return the Foreground Color
   */
  // ------------------------------------------------------------------------------
  public final Color getColor()
  {
    return color;
  }
}
