/*
 * Paints a fixed-size bar icon inside a border and insets, with the filled length showing a value
 * from 0 to 100 percent and, optionally, the value as centered text. The value and border setters
 * call updateBar, which stores the bar rectangle, the fill color and an optional vertical
 * gradient, so paintIcon only fills the stored rectangle. The fill color depends on two
 * thresholds: below normalLevel it is colorLow, below highLevel it is colorNormal, and at or above
 * it colorHigh, unless highLevel is -1. The level and color setters only store values and take
 * effect at the next updateBar call. The text font and position are worked out during painting and
 * cached.
 */
package de.elbevia.base.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import net.brarara.util.GenLog;

public class CcPercentageIcon
    implements Icon {

    private int height = 0;
    private int width = 0;
    /**
     * Raw value as given; currentPercent is its clamped form, so -30 becomes 30 and 150 becomes
     * 100.
     */
    private int currentValue = 0;
    private int currentPercent = 0;

    private String currentLabel = "0%";
    private boolean hasGradientPaint = true;
    private boolean showText = true;

    /**
     * Null means the bar is filled with the flat colorCurrent.
     */
    private Paint currentPaint = null;
    /**
     * Built on the first paint that shows text and then kept for the life of the icon.
     */
    private Font currentFont = null;

    /**
     * Reset by setCurrentValue so the new label is centered again on the next paint.
     */
    private Point drawPos = null;
    private Insets insets = new Insets(1, 1, 1, 1);
    private Rectangle barRect = new Rectangle(0, 0, 0, 0);

    private int normalLevel = 0;
    /**
     * A value of -1 disables the high color, so any value at or above normalLevel is drawn in
     * colorNormal.
     */
    private int highLevel = -1;
    private Color colorLow = Color.yellow;
    private Color colorNormal = Color.green;
    private Color colorHigh = Color.red;
    private Color colorCurrent = colorNormal;
    private Border border = null;


    public CcPercentageIcon(int width, int height,
                            int currentValue, int normalLevel, int highLevel,
                            boolean hasGradientPaint, boolean showText,
                            Border border,
                            Insets insets) {
        this.width = width;
        this.height = height;

        // Normal is set before high; highLevel is still -1 at that point, so setNormalLevel cannot
        // raise it.
        setNormalLevel(normalLevel);
        setHighLevel(highLevel);

        this.hasGradientPaint = hasGradientPaint;
        this.showText = showText;

        if (insets != null) {
            this.insets = insets;
        }
        // setBorder calls updateBar, which needs width, height and insets already set;
        // setCurrentValue then recomputes the bar for the real value.
        setBorder(
            (border != null) ? border : BorderFactory.createBevelBorder(
            BevelBorder.LOWERED));
        setCurrentValue(currentValue);
    }

    private void updateBar() {
        Rectangle rect = null;
        Insets borderInsets = null;
        try {
            // The insets are asked for without a component; if the border throws, the bar falls
            // back to zero border insets.
            borderInsets = border.getBorderInsets(null);
        }
        catch (Exception e) {
            borderInsets = new Insets(0, 0, 0, 0);
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            }
            else {
                GenLog.dumpExceptionError("CcPercentageIcon.updateBar", e);
            }
        }

        // Multiplying before dividing keeps integer precision; width 100, insets 1+1, border
        // insets 2+2 gives 94 inner pixels, so 50% is 47 pixels.
        int barWidth =
            (width - insets.left - insets.right - borderInsets.left -
             borderInsets.right)
            * currentPercent / 100;
        // Any positive value shows at least one pixel, for example 1% of a 50-pixel interior,
        // which would otherwise round down to 0.
        if ( (barWidth < 1) && (currentPercent > 0)) {
            barWidth = 1;
        }
        barRect.setBounds(insets.left + borderInsets.left,
                          insets.top + borderInsets.top,
                          barWidth,
                          height - insets.top - insets.bottom - borderInsets.top -
                          borderInsets.bottom);

        // With normal 20 and high 80: 10 gives low, 50 gives normal, 90 gives high; with high -1
        // the value 90 falls through to the normal color.
        if (currentPercent < normalLevel) {
            colorCurrent = colorLow;
        }
        else {
            if (currentPercent < highLevel) {
                colorCurrent = colorNormal;
            }
            else {
                if (highLevel >= 0) {
                    colorCurrent = colorHigh;
                }
                else {
                    colorCurrent = colorNormal;
                }
            }
        }
        if (hasGradientPaint) {
            // The gradient runs vertically along a fixed x, from a darker shade at the top to the
            // plain color at the bottom.
            currentPaint = new GradientPaint(
                (width - borderInsets.left - borderInsets.right) / 2,
                borderInsets.top,
                colorCurrent.darker(),
                (width - borderInsets.left - borderInsets.right) / 2,
                height - borderInsets.bottom,
                colorCurrent);
        }
        else {
            currentPaint = null;
        }

    }

    public void setBorder(Border border) {
        if (border != null) {
            this.border = border;
        }
        else {
            this.border = BorderFactory.createEmptyBorder();
        }
        updateBar();
    }

    /**
     * Negative values are mirrored and anything above 100 is capped, so the result always lies
     * between 0 and 100.
     */
    private int normalizeValue(int value) {
        return Math.min(100, Math.abs(value));
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
        this.currentPercent = normalizeValue(currentValue);
        // The label keeps the raw value, so -30 shows "-30%" while the bar is filled to 30%.
        this.currentLabel = Integer.toString(currentValue) + "%";
        drawPos = null;
        updateBar();
    }

    public int getHighLevel() {
        return highLevel;
    }

    /**
     * Raising one threshold past the other drags it along: with normal 50, setHighLevel(30) leaves
     * both at 30.
     */
    public void setHighLevel(int level) {
        if (level >= 0) {
            highLevel = normalizeValue(level);
            if (level < normalLevel) {
                setNormalLevel(level);
            }
        }
        else {
            highLevel = -1;
        }
    }

    public int getNormalLevel() {
        return normalLevel;
    }

    /**
     * With high 60, setNormalLevel(70) also raises high to 70; while high is -1 nothing else
     * changes.
     */
    public void setNormalLevel(int level) {
        normalLevel = normalizeValue(level);
        if ( (level > highLevel) && (highLevel >= 0)) {
            setHighLevel(level);
        }
    }

    public Color getColorHigh() {
        return colorHigh;
    }

    /**
     * Null is ignored, and the same holds for the other two color setters.
     */
    public void setColorHigh(Color colorHigh) {
        if (colorHigh != null) {
            this.colorHigh = colorHigh;
        }
    }

    public Color getColorLow() {
        return colorLow;
    }

    public void setColorLow(Color colorLow) {
        if (colorLow != null) {
            this.colorLow = colorLow;
        }
    }

    public Color getColorNormal() {
        return colorNormal;
    }

    public void setColorNormal(Color colorNormal) {
        if (colorNormal != null) {
            this.colorNormal = colorNormal;
        }
    }

    public String getCurrentLabel() {
        return currentLabel;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g;
        // The border covers the full icon area; the bar is then filled inside it at the stored
        // offsets.
        border.paintBorder(c, g, x, y, width, height);
        if (currentPaint == null) {
            g2.setColor(colorCurrent);
        }
        else {
            g2.setPaint(currentPaint);
        }
        g2.fillRect(x + barRect.x, y + barRect.y, barRect.width, barRect.height);

        if (showText) {
            Font currentFont0 = g2.getFont();
            if (currentFont == null) {
                // The font size is the inner height divided by the vertical scale of the graphics:
                // height 20, border insets 2+2 and insets 1+1 at scale 1 give a 14-point font.
                double factor = g2.getFontRenderContext().getTransform().
                    getScaleY();
                Insets borderInsets = border.getBorderInsets(c);
                double fontSize =
                    (height -
                     borderInsets.bottom - borderInsets.top -
                     insets.top - insets.bottom) / factor;
                currentFont = new Font(currentFont0.getFontName(), Font.PLAIN,
                                       (int) fontSize);
            }
            g2.setColor(Color.black);
            g2.setFont(currentFont);

            if (drawPos == null) {
                Rectangle2D bounds = currentFont.getStringBounds(currentLabel,
                    g2.getFontRenderContext());
                // Centers the label horizontally; the baseline is the top of the vertically
                // centered text box plus the ascent, moved up one pixel.
                drawPos = new Point(
                    (int) ( (width - bounds.getWidth()) / 2),
                    (int) ( (height - bounds.getHeight()) / 2) +
                    g2.getFontMetrics().getAscent()
                    - 1
                    );
            }
            g2.drawString(currentLabel, drawPos.x, drawPos.y);

            // Restores the caller's font so the graphics object is returned with the font it came
            // with.
            g2.setFont(currentFont0);

        }
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }
}
