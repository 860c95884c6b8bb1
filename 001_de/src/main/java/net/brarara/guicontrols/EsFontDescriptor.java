/*
 * Holds a font name, a modifier and a size as public fields, set together by the single
 * constructor and otherwise plain data.
 */
package net.brarara.guicontrols;

public class EsFontDescriptor
{
  public String fontName = null;
  public int modifier = 0;
  public int size = 0;

  // -------------------------------------------------------------------------------
  public EsFontDescriptor(String fontName,
                          int modifier,
                          int size)
  {
    this.fontName = fontName;
    this.modifier = modifier;
    this.size = size;
  }
}
