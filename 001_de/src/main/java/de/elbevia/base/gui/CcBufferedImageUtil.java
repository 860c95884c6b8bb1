/*
 * Renders a Swing panel into an RGB BufferedImage, optionally scaled and with antialiasing and
 * quality hints. The two shorter overloads only work out a scale factor and delegate to the float
 * overload. That overload paints a white background and then the panel. With high quality on,
 * double buffering is switched off during the paint and restored afterwards.
 */
package de.elbevia.base.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.RepaintManager;

import net.brarara.util.GenLog;

/**
 * Utility-Klasse zur Manipulation von BufferedImages, z.B.
 * Konvertieren eines JPanel in ein BufferedImage.
 */
public class CcBufferedImageUtil
{

    /** Convert a component to a bitmap. */
    public static final BufferedImage getJPanelAsBufferedImage(final JPanel comp)
    {
        // Factor 1 gives an image of the panel's current size with default rendering.
        return getJPanelAsBufferedImage(comp, false, 1f);
    }

    /** Convert a component to a bitmap, optional use high quality render methods. */
    public static final BufferedImage getJPanelAsBufferedImage(final JPanel comp, final boolean highQualityRendering, final int width)
    {
        float scaleFactor = 0f;

        // Example: width 400 on an 800-pixel panel gives factor 0.5. A non-positive width or a
        // panel of width 0 leaves the factor at 0, and the BufferedImage constructor then rejects
        // the zero size outside the try.
        if ((width > 0) && (comp.getWidth() > 0))
        {
            scaleFactor = ((float) width) / ((float) comp.getWidth());
        }
        return getJPanelAsBufferedImage(comp, highQualityRendering, scaleFactor);
    }

    /** Convert a component to a bitmap, optional use high quality render methods and optional scale image. */
    public static final BufferedImage getJPanelAsBufferedImage(final JPanel comp, final boolean highQualityRendering, final float scaleFactor)
    {
        final int width = (int) (comp.getWidth() * scaleFactor);
        final int height = (int) (comp.getHeight() * scaleFactor);
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        final Graphics2D g = image.createGraphics();

        RepaintManager currentManager = null;
        boolean wasDoubleBuffered = false;

        try
        {
            // Factors from 0.99 to 1.01 set no transform, although the image size above still uses
            // the exact factor.
            if ((scaleFactor > 1.01) || (scaleFactor < 0.99))
            {
                g.setTransform(AffineTransform.getScaleInstance(scaleFactor, scaleFactor));
            }

            if (highQualityRendering)
            {
                currentManager = RepaintManager.currentManager(comp);
                wasDoubleBuffered = currentManager.isDoubleBufferingEnabled();
                if (wasDoubleBuffered)
                {
                    // Switched back on in finally only if it was on before.
                    currentManager.setDoubleBufferingEnabled(false);
                }

                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            }

            //Hintergrundfarbe auf weiss setzen
            g.setPaint(Color.white);
            g.fillRect(0, 0, comp.getWidth(), comp.getHeight());

            comp.paint(g);
        }
        catch (final Exception ex)
        {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
            {
                GenLog.dumpException(ex);
            }
            else
            {
                final String methodName = CcBufferedImageUtil.class.getSimpleName() + ".getJPanelAsBufferedImage";
                GenLog.dumpExceptionError(methodName, ex);
            }
            // Any painting failure is logged and yields null instead of a partly drawn image.
            return null;
        }
        finally
        {
            if (currentManager != null)
            {
                if (wasDoubleBuffered)
                {
                    currentManager.setDoubleBufferingEnabled(true);
                }
            }

            g.dispose();
        }
        return image;
    }

}
