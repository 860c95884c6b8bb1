package net.brarara.util;

import de.elbevia.base.CcImageIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.ImageIcon;

/**
 * Laden und Cachen von Icons sowie Screen-Captures als JPEG.
 */
public class GenImage
{

        /**
     * Erlaubt Laden von Images ueber Imageloader.
     */
    public interface IconLoader
    {
        public ImageIcon loadIcon(String filename);
    }


    /**
     * Statische Instanz von sich selber. Interessant, wenn Bilder ohne Klasse
     * geladen werden sollen.
     */
    private static GenImage genImage = new GenImage();

    /**
     * Wenn eine Fremdklasse Bilder direkt laden will,
     * kann ueber setExternalIconLoader ein Loader gesetzt werden. Dies gilt
     * fuer iconFactory und iconFactoryWithException.
     */
     private static IconLoader externalLoader = null;


    /**
     *  Cache der Rohdaten
     */
    private static HashMap rawImageDataMap = new HashMap();

    private static HashMap iconHashMap = new HashMap();

    /**
     * Statistic
     */
    private static int numCalls = 0;

    private static int numHits = 0;

    private GenImage()
    {
    }

    /**
     * Normalize Icon Names
     */
    private static String normalizeIconName(String filename)
    {
        // Names without a leading slash resolve relative to this class's package under "images/";
        // a leading slash makes getResource resolve from the classpath root.
        if (!filename.startsWith("/"))
        {
            filename = "images/" + filename;
        }
        return filename;
    }

    /**
     * Puts Image as Rawdata into Cache.
     */
    public static void putRawImageData(String imageName, byte[] data)
    {
        if (imageName != null)
        {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
            {
                GenLog.dumpDebugMessage("GenImage.putRawImageData:" + imageName);
            }
            rawImageDataMap.put(imageName, data);
        }
    }

    /**
     * Loads Rawdata from Cache, otherwise from the class resource.
     */
    public static byte[] getRawImageData(String imageName) throws Exception
    {
        if (imageName != null)
        {
            byte[] rawData = (byte[]) rawImageDataMap.get(imageName);
            if (rawData != null)
            {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                {
                    GenLog.dumpDebugMessage("GenImage.getRawImageData.cacheHit:" + imageName);
                }
                return rawData;
            }
        }
        // A null name skips the cache lookup and is resolved as a class resource, but a result for
        // a null name is never cached, because putRawImageData ignores null keys.
        byte[] rawData = FileUtil.loadBytesFromUrl(genImage.getClass().getResource(normalizeIconName(imageName)));
        if (rawData != null)
        {
            putRawImageData(imageName, rawData);
        }
        return rawData;
    }

    /**
     * Puts Icon into Cache.
     */
    public static void putIcon(String iconName, ImageIcon theIcon)
    {
        // The cache holds a CcImageIcon wrapper, and callers get back whatever its getImageIcon
        // returns.
        iconHashMap.put(iconName, new CcImageIcon(theIcon));
    }

    public static void setExternalIconLoader(IconLoader loader)
    {
        externalLoader = loader;
    }

    /**
     * Loads the Image from the external Loader if set, otherwise from the class resource
     */
     private static CcImageIcon loadIcon(String imageName)
     {
         // An external loader replaces the class-resource lookup entirely; whatever it returns,
         // including null, is wrapped as-is.
         if (externalLoader != null)
         {
             ImageIcon icon = externalLoader.loadIcon(imageName);
             return new CcImageIcon(icon);
         }
         else
         {
              return new CcImageIcon(new ImageIcon(genImage.getClass().getResource(normalizeIconName(imageName))));
         }
    }


    /**
     * Erzeugt ein ImageIcon. Wenn die angeforderte Iconressource nicht geladen
     * werden kann, wird sie nicht im Cache gespeichert. Damit wird erreicht,
     * dass, wenn die Ressource spaeter vorhanden ist, geladen wird.
     * 
     * @param imageName
     *            Name des Icons
     * @return ImageIcon
     */
    public static ImageIcon iconFactoryWithException(String imageName)
    {
        boolean cacheHit = false;

        numCalls++;

        ImageIcon ii = null;

        // A cached entry is reused even when its load produced no image; only a missing map entry
        // triggers a new load.
        CcImageIcon ci = (CcImageIcon)iconHashMap.get(imageName);
        if (ci == null)
        {
            // Any exception from loadIcon propagates to the caller before the put below, so a
            // failed load leaves no cache entry.
            ci = loadIcon(imageName);
            iconHashMap.put(imageName, ci);
        }
        else
        {
            numHits++;
            cacheHit = true;
        }

        // The counters are static and updated without synchronization, so the statistics are
        // approximate under concurrent calls.
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
        	GenLog.dumpDebugMessage("GenImage.iconFactoryWithException: " + imageName + " Cachehit=" + cacheHit + " Numcalls=" + numCalls + " Hits=" + numHits);

        if (ci != null)
        {
            ii = ci.getImageIcon();
        }


        return ii;
    }

    /**
     * Erzeugt ein ImageIcon. Wenn die angeforderte Iconressource nicht geladen
     * werden kann, wird ein Platzhalter-Icon unter ihrem Namen im Cache gespeichert.
     * 
     * @param imageName
     *            Name des Icons
     * @return ImageIcon
     * 
     */
    public static ImageIcon iconFactory(String imageName)
    {
        boolean cacheHit = false;

        numCalls++;

        CcImageIcon ci = null;

        // When image generation is disabled, nothing is looked up or cached and null is returned.
        if (GuiUtil.genImageIsEnabled())
        {
            try
            {
                ci = (CcImageIcon)iconHashMap.get(imageName);
                if (ci == null)
                {
                    ci = loadIcon(imageName);
                    iconHashMap.put(imageName, ci);
                }
                else
                {
                    numHits++;
                    cacheHit = true;
                }
            }
            catch (Exception ex)
            {
                try
                {
                    if (GenLog.isTracelevel(GenLog.TRACE_INFO))
                    {
                        GenLog.dumpException(ex, "Filename:" + imageName, false, false);
                    }
                    // On a load failure the placeholder is cached under the requested name, so
                    // later calls for that name return the placeholder without retrying.
                    ci = new CcImageIcon(new ImageIcon(genImage.getClass().getResource("images/16-Question.gif")));
                    iconHashMap.put(imageName, ci);

                }
                catch (Exception ex1)
                {
                    if (GenLog.isTracelevel(GenLog.TRACE_INFO))
                    {
                        GenLog.dumpDebugMessage("System is not able to load Default Image images/16-Question.gif. Maybe AWT is not available");
                    }
                    // If even the placeholder fails, null is returned and nothing is cached, so
                    // the next call retries the load.
                    ci = null;
                }
            }
        }
        else
        {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
            {
                GenLog.dumpDebugMessage("GenImage.GEN_IMAGE_IS_DISABLED=true");
            }
        }

        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
        {
            GenLog.dumpDebugMessage("GenImage.iconFactory: " + imageName + " Cachehit=" + cacheHit + " Numcalls=" + numCalls + " Hits=" + numHits);
        }

        if (ci != null)
        {
            return ci.getImageIcon();
        }
        else
        {
            return null;
        }
    }

    /**
     * Macht einen Screen-Capture vom kompletten Screen in Bildschirmgroesse
     * mit Qualitaet 0.75.
     * 
     * @return jpgbild als byte[]
     * @throws Exception
     *             falls Fehler auftreten (typisch bei headless)
     */
    public final static byte[] getScreenCaptureAsJpg() throws Exception
    {
        return getScreenCaptureAsJpg(0.75f);
    }

    public final static byte[] getScreenCaptureAsJpg(float quality) throws Exception
    {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        return getScreenCaptureAsJpg((int)d.getWidth(), (int)d.getHeight(), quality);
    }

    /**
     * Macht einen Screen-Capture vom kompletten Screen<br>
     * Der real vorhandene Screen wird in Zieldimension skaliert. Nicht
     * abgedeckte Flaechen werden mit Weiss versehen.<br>
     * Es wird kopiert auf:<br>
     * ----------<br>
     * -........-<br>
     * -........-<br>
     * -........-<br>
     * ----------<br>
     * 
     * @param pictureWidth
     *            Breite des Zielbildes
     * @param pictureHeight
     *            Hoehe des Zielbildes
     * @param quality
     *            JPEG-Qualitaet
     * @return jpgbild als byte[]
     * @throws Exception
     *             falls Fehler auftreten (typisch bei headless)
     */
    public final static byte[] getScreenCaptureAsJpg(int pictureWidth, int pictureHeight, float quality) throws Exception
    {
        /*
         * Den ScreenCapture bestimmen
         */
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle r = new Rectangle(d);
        Robot robot = new Robot();

        BufferedImage src = robot.createScreenCapture(r);
        int newheight = 0;
        int newwith = 0;

        /*
         * Seitenverhaeltnis beibehalten, nur skalieren wenn Groesse abweicht
         */
        BufferedImage dst = null;
        // The same factor is applied to both axes to keep the aspect ratio; e.g. a 1920x1080
        // screen into 800x600 gives min(0.4167, 0.5556) = 0.4167, which yields 800x450 centred
        // with 75-pixel white bands above and below.
        float scale = Math.min((float)pictureWidth / d.width, (float)pictureHeight / d.height);
        newheight = (int)((float)d.height * scale);
        newwith = (int)((float)d.width * scale);
        // Truncation to int can miss the exact size by one pixel; only an exact match skips the
        // scaling and the copy onto a white canvas.
        if ((newheight != d.height) || (newwith != d.width))
        {
            /*
             * Skaliertes Bild zentriert auf weissen Hintergrund
             */
            Image tmp = src.getScaledInstance(newwith, newheight, BufferedImage.SCALE_SMOOTH);
            dst = new BufferedImage(pictureWidth, pictureHeight, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = (Graphics2D)dst.getGraphics();

            g2d.setColor(java.awt.Color.WHITE);
            g2d.fillRect(0, 0, pictureWidth, pictureHeight);
            // Integer halving centres the image; an odd leftover pixel goes to the right or bottom
            // edge.
            g2d.drawImage(tmp, (pictureWidth - newwith) / 2, (pictureHeight - newheight) / 2, null);
        }
        else
        {
            dst = src;
        }

        return encode2JPEG(dst, quality);
    }

    public final static byte[] getPanelCaptureAsJpg(int x, int y, int width, int height, int pictureWidth, int pictureHeight, float quality)
     throws Exception
    {
        byte[] jpg = null;

        // Any negative argument skips the capture and returns null instead of throwing.
        if ((x >= 0) && (y >= 0) && (width >= 0) && (height >= 0) && (pictureWidth >= 0) && (pictureHeight >= 0))
        {
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

            // The region is clipped to the screen's right and bottom edges before capture, so
            // width and height below reflect the clipped size.
            if ((x + width) > d.getWidth())
                width = (int)d.getWidth() - x;
            if ((y + height) > d.getHeight())
                height = (int)d.getHeight() - y;

            Rectangle r = new Rectangle(x, y, width, height);
            Robot robot = new Robot();

            BufferedImage src = robot.createScreenCapture(r);
            int newheight = 0;
            int newwith = 0;

            /*
             * Seitenverhaeltnis beibehalten, nur skalieren wenn Groesse abweicht
             */
            BufferedImage dst = null;
            // The scale is computed on the clipped region, so a clipped capture is enlarged to fit
            // the same target frame.
            float scale = Math.min((float)pictureWidth / width, (float)pictureHeight / height);
            newheight = (int)((float)height * scale);
            newwith = (int)((float)width * scale);
            if ((newheight != height) || (newwith != width))
            {
                /*
                 * Skaliertes Bild zentriert auf weissen Hintergrund
                 */
                Image tmp = src.getScaledInstance(newwith, newheight, BufferedImage.SCALE_SMOOTH);
                dst = new BufferedImage(pictureWidth, pictureHeight, BufferedImage.TYPE_INT_RGB);
                Graphics2D g2d = (Graphics2D)dst.getGraphics();

                g2d.setColor(java.awt.Color.WHITE);
                g2d.fillRect(0, 0, pictureWidth, pictureHeight);
                g2d.drawImage(tmp, (pictureWidth - newwith) / 2, (pictureHeight - newheight) / 2, null);
            }
            else
            {
                dst = src;
            }

            jpg = encode2JPEG(dst, quality);
        }

        return jpg;
    }


    public static final byte[] encode2JPEG(BufferedImage image, float quality)
    {
        byte[] result = null;

        if (image == null)
            return result;

        ByteArrayOutputStream out = null;

        try
        {
            // next() throws NoSuchElementException when no JPEG writer is registered, so the null
            // check only guards a writer that returns null.
            ImageWriter writer = (ImageWriter)ImageIO.getImageWritersByFormatName("jpeg").next();
            if (writer != null)
            {
                try
                {
                    ImageWriteParam params = writer.getDefaultWriteParam();
                    // Explicit mode is required for setCompressionQuality to take effect; quality
                    // ranges from 0.0 (smallest) to 1.0 (best).
                    params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    params.setCompressionQuality(quality);
                    out = new ByteArrayOutputStream();
                    MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(out);
                    writer.setOutput(ios);
                    writer.write(null, new IIOImage(image, null, null), params);
                    ios.close();
                }
                finally
                {
                    // dispose releases the writer's native resources whether or not the write
                    // succeeded.
                    writer.dispose();
                }
            }
        }
        catch (IOException e)
        {
            GenLog.dumpException(e);
        }

        /* Resultat */
        result = out.toByteArray();

        return result;
    }

}
