/*
 * Builds pairs of round-button icons, an up state and a down state, by painting onto transparent
 * ARGB images. Each pair has a gradient-stroked ellipse and, inside it, either a scaled text
 * outline or a centered image icon. Both createButtonIcons overloads paint slot 0 with a
 * white-to-black border and slot 1 with the colours reversed, then write the two icons into the
 * caller's array. paintComponent draws a sample grid with these methods. The paintRoundButton
 * helpers undo their translations before returning.
 */
package net.brarara.guicontrols;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import net.brarara.util.GenImage;

/**
 * Creates icons for round buttons (up and down state) from text or images.
 */

public class EsRoundButtonFactory extends JComponent {

  public EsRoundButtonFactory() {
    super();
    this.setPreferredSize(new Dimension(40,40));
  }

  protected void paintComponent(Graphics grp) {
    Graphics2D  g = (Graphics2D)grp;
    super.paintComponent(g);
    this.getSize();
    int i;
    String[]  s = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "c", "ac"};
    TextLayout labelLayout;
    // Labels are scaled by a reference layout, not by their own bounds, so glyphs in one group
    // share a scale: "8" for the digits 0 to 9, and "ac" for indices 10 and 11 ("c", "ac").
    TextLayout digitReferenceLayout = new TextLayout("8", new Font("Sans Serif", Font.BOLD, 100), new FontRenderContext(null, true, false));
    TextLayout wideReferenceLayout = new TextLayout("ac", new Font("Sans Serif", Font.BOLD, 100), new FontRenderContext(null, true, false));
    int iSize = 48; // Size of the button
    Icon[]  ii = new Icon[2];
    for(i = 0; i < s.length; i++) {
      labelLayout = new TextLayout(s[i], new Font("Sans Serif", Font.BOLD, 100), new FontRenderContext(null, true, false));
      EsRoundButtonFactory.createButtonIcons(ii, labelLayout, (i > 9 ? wideReferenceLayout : digitReferenceLayout), iSize, iSize);
      // The up icon goes in column 0 and the down icon at x=48, so row i starts at y=48*i.
      ii[0].paintIcon(this, g, 0, iSize*i);
      ii[1].paintIcon(this, g, iSize, iSize*i);
    }

    EsRoundButtonFactory.createButtonIcons(ii, GenImage.iconFactory("32-Network.gif"), GenImage.iconFactory("32-Network.gif"));
    ii[0].paintIcon(this, g, 100, 0);
    ii[1].paintIcon(this, g, 100, 100);
  }

  /**
   * Create little images for the round button. Replace the TextLayout by
   * ImageIcon.
   * @param ir Icon[]
   * @param is ImageIcon
   * @param isDown ImageIcon
   */
  public static void createButtonIcons(
      Icon[]    ir,
      ImageIcon is,
      ImageIcon isDown) {

    // Sizes the button to about 1.5 times the image and rounds up to an even number, e.g. width
    // 32: (33/2)=16, 16*3=48, (48+1)/2=24, 24*2=48; width 33 gives 17*3=51, 52/2=26, 52.
    int iW = (((is.getIconWidth()+1)/2)*3 + 1) / 2 * 2;
    int iH = (((is.getIconHeight()+1)/2)*3 + 1) / 2 * 2;

    BufferedImage[] bi = new BufferedImage[2];

    bi[0] = new BufferedImage(iW, iH, BufferedImage.TYPE_INT_ARGB);
    bi[1] = new BufferedImage(iW, iH, BufferedImage.TYPE_INT_ARGB);

    EsRoundButtonFactory.paintRoundButton((Graphics2D)bi[0].getGraphics(), is,
      0, 0, bi[0].getWidth(),
      bi[1].getHeight(), 0, Color.white, Color.black, Color.black);
    EsRoundButtonFactory.paintRoundButton((Graphics2D)bi[1].getGraphics(), isDown,
      0, 0,
      bi[0].getWidth(), bi[1].getHeight(), 0, Color.black,
      Color.white, Color.black);

    // The caller's array must hold at least two slots, because index 0 receives the up icon and
    // index 1 the down icon.
    ir[0] = new ImageIcon(Toolkit.getDefaultToolkit().createImage(bi[0].getSource()));
    ir[1] = new ImageIcon(Toolkit.getDefaultToolkit().createImage(bi[1].getSource()));
  } // createButtonIcons

  public static void createButtonIcons(
      Icon[]    ir,
      TextLayout gv,
      TextLayout pl,
      int        width,
      int        height) {
    BufferedImage[] bi = new BufferedImage[2];

    bi[0] = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    bi[1] = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

    EsRoundButtonFactory.paintRoundButton((Graphics2D)bi[0].getGraphics(), gv, pl,
      0, 0, bi[0].getWidth(),
      bi[1].getHeight(), 0, Color.white, Color.black, Color.black);
    EsRoundButtonFactory.paintRoundButton((Graphics2D)bi[1].getGraphics(), gv, pl,
      0, 0,
      bi[0].getWidth(), bi[1].getHeight(), 0, Color.black,
      Color.white, Color.black);

    ir[0] = new ImageIcon(Toolkit.getDefaultToolkit().createImage(bi[0].getSource()));
    ir[1] = new ImageIcon(Toolkit.getDefaultToolkit().createImage(bi[1].getSource()));
  }

  /**
   * Paint a button.
   * @param g2 Graphics2D
   */
  private static void paintRoundButton(Graphics2D g2,
      TextLayout gv,
      TextLayout pl,
      int ix,
      int iy,
      int iWidth,
      int iHeight,
      int ic,
      Color cBorderActive,
      Color cBorderInactive,
      Color cChar) {

    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);

    g2.translate(ix, iy);


    // A colour with alpha 0 leaves the pixels transparent, so the area outside the ellipse stays
    // see-through.
    g2.setColor(new Color(255, 0, 0, 0));
    g2.fillRect(0, 0, iWidth, iHeight);

    int iB = 3;
    int iC = 1;
    int iS = 1;

    g2.setStroke(new BasicStroke(iB));

    // The border gradient runs from a quarter of the width at the top to three quarters at the
    // bottom, e.g. for width 48 from (12,0) to (36,48).
    float xOffset = (float)iWidth/4;

    g2.setPaint(new GradientPaint(xOffset, 0,
      cBorderActive, iWidth - xOffset, iHeight, cBorderInactive));

    // The ellipse is inset by iS and shrunk by iS+iB so the 3-pixel stroke stays inside the image,
    // e.g. for 48 pixels it starts at 1 and is 44 wide.
    g2.draw(new Ellipse2D.Double(iS, iS, iWidth - iS - iB, iHeight - iS - iB));

    // Scale the character relative to the reference layout
    AffineTransform atGlyphVectorOutlineShape = new AffineTransform();
    // Scales the reference glyph's bounds to half the button in each direction, e.g. a 48-pixel
    // button makes the reference 24 pixels high. The actual label uses the same factors.
    atGlyphVectorOutlineShape.setToScale(0.5*iWidth / pl.getBounds().getWidth(),
        0.5*iHeight / pl.getBounds().getHeight());
    Shape sh = gv.getOutline(atGlyphVectorOutlineShape);

    // Draw the character with outline
    g2.setStroke(new BasicStroke(iC));
    g2.setColor(cChar);

    double gvHeight = gv.getBounds().getHeight();
    double shHeight = sh.getBounds().getHeight();
    double shY = sh.getBounds().getY();

    // Subtracting the bounds' x and y moves the outline to the origin, and half the free space
    // centres it. The integer iB/2 (1) then moves it to the ellipse's centre, which is 23 rather
    // than 24 for width 48.
    double xTrans = ((double)iWidth - sh.getBounds().getWidth()) / 2 - sh.getBounds().x - iB/2;
    double yTrans = ((double)iHeight - sh.getBounds().getHeight()) / 2 - sh.getBounds().y - iB/2;

    g2.translate(xTrans, yTrans);
    g2.fill(sh);

    g2.setStroke(new BasicStroke(iC));
    // The outline gradient reverses the border colours and spans the glyph's own bounds in the
    // translated space.
    g2.setPaint(new GradientPaint(0, 0,
      cBorderInactive, (int)sh.getBounds().getWidth(),
     (int)sh.getBounds().getHeight(), cBorderActive));

    g2.draw(sh);

    // Both translations are reversed so the caller's Graphics2D ends with its original transform.
    g2.translate(-xTrans, -yTrans);

    g2.translate(-ix, -iy);
  } // paintRoundButton

  private static void paintRoundButton(Graphics2D g2,
      ImageIcon     iconImage,
      int iX,
      int iY,
      int iWidth,
      int iHeight,
      int ic,
      Color cBorderActive,
      Color cBorderInactive,
      Color cChar) {

    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);

    g2.translate(iX, iY);


    g2.setColor(new Color(255, 0, 0, 0));
    g2.fillRect(0, 0, iWidth, iHeight);

    int iB = 3;
    int iC = 1;
    int iS = 1;

    g2.setStroke(new BasicStroke(iB));

    float xOffset = (float)iWidth/4;

    g2.setPaint(new GradientPaint(xOffset, 0,
      cBorderActive, iWidth - xOffset, iHeight, cBorderInactive));

    g2.draw(new Ellipse2D.Double(iS, iS, iWidth - iS - iB, iHeight - iS - iB));
    // Centers the image with integer halves; unlike the text variant, it is not shifted by iB/2.
    int xTrans = (iWidth - iconImage.getIconWidth()) / 2;
    int yTrans = (iHeight - iconImage.getIconHeight()) / 2;

    g2.translate(xTrans, yTrans);
    iconImage.paintIcon(null, g2, 0, 0);

    g2.translate(-xTrans, -yTrans);

    g2.translate(-iX, -iY);
  } // paintRoundButton
}
