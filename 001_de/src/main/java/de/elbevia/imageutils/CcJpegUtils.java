package de.elbevia.imageutils;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.exif.ExifIFD0Directory;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.Semaphore;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import net.brarara.util.GenLog;

import org.imgscalr.Scalr;

/**
 * Dieses Utility dient der Parallelverarbeitung groesserer Mengen an Bildern
 * und schraenkt die Anzahl der gleichzeitig verarbeiten Bilder auf maxAnzahl
 * ein.
 * 
 */
public class CcJpegUtils {
    /**
     * Die globale Instanz der Klasse, damit nur 1 Instanz erstellt werden kann.
     */
    private static CcJpegUtils globalInstance = null;

    /**
     * Liefert die erste und einzige Instanz dieser Klasse zurueck. Um den
     * Umgang damit allgemein zu vereinfachen wurde sie als Singleton
     * Implementiert.
     *
     * @return Instanz dieses CcJpegUtils
     */
    public static CcJpegUtils getInstance() {
        return globalInstance;
    }

    /**
     * Default Qualitaet 70%
     */
    public static final float IMAGEIO_DEFAULT_QUALITY = 0.7f;

    /**
     * Default Scalr-Methode
     */
    public static final String SCALR_DEFAULT = "AUTOMATIC";

    /**
     * Setzt die Instanz dieses Singleton-Objekts.
     *
     * @param globalInstance die zu setzende Instanz
     */
    private static void setGlobalInstance(CcJpegUtils globalInstance) {
        CcJpegUtils.globalInstance = globalInstance;
    }

    /**
     * Der Semaphor begrenzt die Anzahl der parallel ablaufenden Anfragen.
     */
    private Semaphore sem;
    private Boolean hasCcJpeg = null;
    private Method ccJpegMethod;
    private Object ccJpegObject;

    /**
     * Konstruktor. Es darf nur 1 Objekt erstellt werden, das es Global verfuegbar
     * ist (Singleton-Pattern).
     *
     * @param maxAnzahl Anzahl der parallel arbeitenden Threads
     */
    public CcJpegUtils(int maxAnzahl) {
        // A second construction throws. getInstance returns null until the first instance exists.
        if (getInstance() != null) {
            throw new RuntimeException("Only one instance of CcJpegUtils allowed.");
        }

        // The fair semaphore hands out permits in arrival order, so long waits do not starve a
        // caller. maxAnzahl is the number of images decoded at the same time.
        sem = new Semaphore(maxAnzahl, true);
        setGlobalInstance(this);
        GenLog.dumpInfoMessage("CcJpegUtils.CcJpegUtils: Init with " + maxAnzahl + " permits.");
    }

    /**
     * Liefert die Anzahl der freien Permits zurueck.
     *
     * @return Anzahl der noch verfuegbaren Permits.
     */
    public int getAvailablePermits() {
        return (sem.availablePermits());
    }

    /**
     * Lese Bild in OutputStream out. Dabei wird die Semaphoren Beachtet.
     *
     * @param out Der OutputStream
     * @param jpegFile Bilddatei
     * @throws java.io.IOException OutOfMemoryError wird in IOException
     *           umgewandelt
     * @throws Exception Aufgrund der writeImage Signatur
     */
    public void writeUnscaledImage(OutputStream out, File jpegFile) throws IOException, Exception {
        writeUnscaledImage(out, jpegFile, IMAGEIO_DEFAULT_QUALITY);
    }

    /**
     * Lese Bild in OutputStream out. Dabei wird die Semaphoren Beachtet. Setzt
     * zusaetzlich die Qualitaet der Komprimierung.
     *
     * @param out Der OutputStream
     * @param jpegFile Bilddatei
     * @param quality Qualitaet der Komprimierung 0 < x <= 1
     * @throws IOException OutOfMemoryError wird in IOException umgewandelt
     * @throws Exception Aufgrund der writeImage Signatur
     */
    public void writeUnscaledImage(OutputStream out, File jpegFile, float quality) throws IOException, Exception {
        // acquire is outside the try so that release runs only for a permit actually held.
        // InterruptedException reaches the caller.
        sem.acquire();
        try {
            // Orientation is read from the file separately from decoding, which opens the file a
            // second time.
            BufferedImage img = rotateIfRequired(readImage(jpegFile),
                    getJpgOrientation(jpegFile));
            writeImage(img, out, quality);
        } catch (OutOfMemoryError e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("CcJpegUtils.writeUnscaledImage.OutOfMemoryError", e);
            }
            // OutOfMemoryError is logged in full at trace level 4, otherwise as a short error
            // line. It is then rethrown as an IOException, and the permit is released in finally.
            throw new IOException("CcJpegUtils.writeUnscaledImage.OutOfMemoryError");
        } finally {
            sem.release();
        }
    }

    /**
     * Lese Bild in OutputStream out. Dabei wird die Semaphoren Beachtet.
     *
     * @param out Der OutputStream
     * @param data eingelesene Bilddatei im byte[]
     * @param cx Kantenlaenge der Zielgrafik
     * @throws IOException OutOfMemoryError wird in IOException umgewandelt
     * @throws Exception Weil writeImage auch eine Exception wirft
     */
    public void writeSquareImage(OutputStream out, byte[] data, int cx)
            throws IOException, Exception {
        writeSquareImage(out, data, cx, IMAGEIO_DEFAULT_QUALITY);
    }

    /**
     * Lese Bild in OutputStream out. Dabei wird die Semaphoren Beachtet. Setzt
     * zusaetzlich die Qualitaet der Komprimierung.
     *
     * @param out Der OutputStream
     * @param data eingelesene Bilddatei im byte[]
     * @param cx Kantenlaenge der Zielgrafik
     * @param quality Qualitaet der Komprimierung 0 < x <= 1
     * @throws IOException OutOfMemoryError wird in IOException umgewandelt
     * @throws Exception Weil writeImage auch eine Exception wirft
     */
    public void writeSquareImage(OutputStream out, byte[] data, int cx, float quality)
            throws IOException, Exception {
        sem.acquire();
        try {
            InputStream jpegFile = new ByteArrayInputStream(data);
            // ImageIO returns null for data it cannot decode, and createSquareThumb then fails on
            // the null image.
            BufferedImage img = ImageIO.read(jpegFile);

            BufferedImage scaledImg = createSquareThumb(img, cx);

            writeImage(scaledImg, out, quality);
        } catch (OutOfMemoryError e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("CcJpegUtils.writeSquareImage1.OutOfMemoryError", e);
            }
            throw new IOException("CcJpegUtils.writeSquareImage1.OutOfMemoryError");
        } finally {
            sem.release();
        }
    }

    /**
     * Lese Bild in OutputStream out. Dabei wird die Semaphoren Beachtet.
     *
     * @param out Der OutputStream
     * @param jpegFile Bilddatei
     * @param cx Kantenlaenge der quadratischen Zielgrafik
     * @throws IOException OutOfMemoryError wird in IOException umgewandelt
     * @throws Exception Weil writeImage auch eine Exception wirft
     */
    public void writeSquareImage(OutputStream out, File jpegFile, int cx)
            throws IOException, Exception {
            writeSquareImage(out, jpegFile, cx, IMAGEIO_DEFAULT_QUALITY);
    }

    /**
     * Lese Bild in OutputStream out. Dabei wird die Semaphoren Beachtet.
     *
     * @param out Der OutputStream
     * @param jpegFile Bilddatei
     * @param cx Kantenlaenge der quadratischen Zielgrafik
     * @param quality Qualitaet der Komprimierung 0 < x <= 1
     * @throws IOException OutOfMemoryError wird in IOException umgewandelt
     * @throws Exception Weil writeImage auch eine Exception wirft
     */
    public void writeSquareImage(OutputStream out, File jpegFile, int cx, float quality)
            throws IOException, Exception {
        sem.acquire();
        try {
            BufferedImage img = readImage(jpegFile);
            BufferedImage scaledImg = createSquareThumb(img, cx);

            writeImage(scaledImg, out, quality);
        } catch (OutOfMemoryError e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("CcJpegUtils.writeSquareImage2.OutOfMemoryError", e);
            }
            throw new IOException("CcJpegUtils.writeSquareImage2.OutOfMemoryError");
        } finally {
            sem.release();
        }
    }

    private BufferedImage createSquareThumb(BufferedImage img, int cx) {
        // TYPE_INT_RGB has no alpha, so transparent source pixels come out opaque.
        BufferedImage scaledImg = new BufferedImage(cx, cx, BufferedImage.TYPE_INT_RGB);

        int sLeft;
        int sRight;
        int sTop;
        int sBottom;

        // The centred square crop has the length of the shorter side. Example: 400 wide and 300
        // high gives sLeft 50 and sRight 350, with the full height 0 to 300.
        int sLaenge = img.getHeight();
        int qLaenge = img.getWidth();

        if (sLaenge == qLaenge) {
            sLeft = 0;
            sTop = 0;
            sRight = sLaenge;
            sBottom = sLaenge;

        } else if (sLaenge > qLaenge) {
            sLeft = 0;
            sRight = qLaenge;

            // Integer division puts an odd extra pixel at the bottom. Example: height 301 and
            // width 300 gives sTop 0 and sBottom 300.
            sTop = (sLaenge - qLaenge) / 2;
            sBottom = sTop + qLaenge;
        } else {
            sTop = 0;
            sBottom = sLaenge;

            sLeft = (qLaenge - sLaenge) / 2;
            sRight = sLeft + sLaenge;
        }

        Graphics2D g2dResize = scaledImg.createGraphics();

        g2dResize.setRenderingHint(
            RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR
        );
        // The crop rectangle (sLeft, sTop) to (sRight, sBottom) is stretched to cx x cx. Because
        // the crop is square, nothing is distorted.
        g2dResize.drawImage(
            img,
            0,
            0,
            cx,
            cx,
            sLeft,
            sTop,
            sRight,
            sBottom,
            null
        );
        g2dResize.dispose();
        return scaledImg;
    }

    /**
     * Lese das Bild, erzeuge eine skalierte version und schreibe sie in Output
     * Stream out. Dabei wird die Semaphoren beachtet.
     *
     * @param out OutputStream
     * @param jpegFile Bilddatei
     * @param cx Kantenlaenge der Zielgrafik
     * @param cy Kantenlaenge der Zielgrafik
     * @throws IOException OutOfMemoryError wird in IOException umgewandelt
     * @throws Exception Weil writeImage auch eine Exception wirft
     */
    public void writeScaledImage(OutputStream out, File jpegFile, int cx, int cy)
            throws IOException, Exception {
        writeScaledImage(out, jpegFile, cx, cy, IMAGEIO_DEFAULT_QUALITY, SCALR_DEFAULT);
    }

    /**
     * Lese das Bild, erzeuge eine skalierte version und schreibe sie in Output
     * Stream out. Dabei wird die Semaphoren beachtet.
     *
     * @param out OutputStream
     * @param jpegFile Bilddatei
     * @param cx Kantenlaenge der Zielgrafik
     * @param cy Kantenlaenge der Zielgrafik
     * @param quality Qualitaet der Komprimierung 0 < x <= 1
     * @throws IOException OutOfMemoryError wird in IOException umgewandelt
     * @throws Exception Weil writeImage auch eine Exception wirft
     */
    public void writeScaledImage(OutputStream out, File jpegFile, int cx, int cy, float quality)
            throws IOException, Exception {
        writeScaledImage(out, jpegFile, cx, cy, quality, SCALR_DEFAULT);
    }

    /**
     * Lese das Bild, erzeuge eine skalierte version und schreibe sie in Output
     * Stream out. Dabei wird die Semaphoren beachtet.
     *
     * @param out OutputStream
     * @param jpegFile Bilddatei
     * @param cx Kantenlaenge der Zielgrafik
     * @param cy Kantenlaenge der Zielgrafik
     * @param method Scalr-Methode SPEED, BALANCED, QUALITY, AUTOMATIC,
     *          ULTRA
     * @throws IOException OutOfMemoryError wird in IOException umgewandelt
     * @throws Exception Weil writeImage auch eine Exception wirft
     */
    public void writeScaledImage(OutputStream out, File jpegFile, int cx, int cy, String method)
            throws IOException, Exception {
        writeScaledImage(out, jpegFile, cx, cy, IMAGEIO_DEFAULT_QUALITY, method);
    }

    /**
     * Lese das Bild, erzeuge eine skalierte version und schreibe sie in Output
     * Stream out. Dabei wird die Semaphoren beachtet.
     *
     * @param out OutputStream
     * @param jpegFile Bilddatei
     * @param cx Kantenlaenge der Zielgrafik
     * @param cy Kantenlaenge der Zielgrafik
     * @param quality Qualitaet der Komprimierung 0 < x <= 1
     * @param method Scalr-Methode SPEED, BALANCED, QUALITY, AUTOMATIC,
     *          ULTRA
     * @throws IOException OutOfMemoryError wird in IOException umgewandelt
     * @throws Exception Weil writeImage auch eine Exception wirft
     */
    public void writeScaledImage(OutputStream out,
            File jpegFile, int cx, int cy, float quality, String method)
            throws IOException, Exception {
        // The times are measured only at trace level 4. Otherwise they stay 0 and are not logged.
        // semTime covers the wait for a permit, and readTime covers decoding plus rotation.
        long startTime = 0;
        long semTime = 0;
        long readTime = 0;
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            startTime = System.currentTimeMillis();
        }
        sem.acquire();
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            semTime = (System.currentTimeMillis() - startTime);
        }
        try {
            BufferedImage img = rotateIfRequired(readImage(jpegFile),
                    getJpgOrientation(jpegFile));

            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                readTime = (System.currentTimeMillis() - startTime - semTime);
            }

            BufferedImage scaledImg = getScaledImage(img, cx, cy, method);
            writeImage(scaledImg, out, quality);

            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                // This is everything after reading, so scaling and encoding together.
                long putImageTime = System.currentTimeMillis() - readTime - startTime - semTime;
                GenLog.dumpDebugMessage("CcJpegUtils.writeScaledImage:" + jpegFile.getAbsolutePath()
                        + " sem=" + semTime
                        + "ms read=" + readTime
                        + "ms write=" + putImageTime + "ms");
            }
        } catch (OutOfMemoryError e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("CcJpegUtils.writeScaledImage.OutOfMemoryError", e);
            }
            throw new IOException("CcJpegUtils.writeScaledImage.OutOfMemoryError");
        } finally {
            sem.release();
        }
    }

    /**
     * Erzeugt eine skalierte version des Bildes und schreibt sie in Output
     * Stream out. Die Semaphoren wird dabei nicht belegt.
     *
     * @param out OutputStream
     * @param img skalierendes Bild
     * @param cx Kantenlaenge der Zielgrafik
     * @param cy Kantenlaenge der Zielgrafik
     * @throws IOException Fehler beim Schreiben
     * @throws Exception Weil writeImage auch eine Exception wirft
     */
    public void writeScaledImage(OutputStream out, BufferedImage img, int cx, int cy)
            throws IOException, Exception {
        writeScaledImage(out, img, cx, cy, IMAGEIO_DEFAULT_QUALITY, SCALR_DEFAULT);
    }

    /**
     * Erzeugt eine skalierte version des Bildes und schreibt sie in Output
     * Stream out. Die Semaphoren wird dabei nicht belegt.
     *
     * @param out OutputStream
     * @param img skalierendes Bild
     * @param cx Kantenlaenge der Zielgrafik
     * @param cy Kantenlaenge der Zielgrafik
     * @param quality Qualitaet der Komprimierung 0 < x <= 1
     * @throws IOException Fehler beim Schreiben
     * @throws Exception Weil writeImage auch eine Exception wirft
     */
    public void writeScaledImage(OutputStream out, BufferedImage img, int cx, int cy, float quality)
            throws IOException, Exception {
        writeScaledImage(out, img, cx, cy, quality, SCALR_DEFAULT);
    }

    /**
     * Erzeugt eine skalierte version des Bildes und schreibt sie in Output
     * Stream out. Die Semaphoren wird dabei nicht belegt.
     *
     * @param out OutputStream
     * @param img skalierendes Bild
     * @param cx Kantenlaenge der Zielgrafik
     * @param cy Kantenlaenge der Zielgrafik
     * @param method Scalr-Methode SPEED, BALANCED, QUALITY, AUTOMATIC,
     *          ULTRA
     * @throws IOException Fehler beim Schreiben
     * @throws Exception Weil writeImage auch eine Exception wirft
     */
    public void writeScaledImage(OutputStream out, BufferedImage img, int cx, int cy, String method)
            throws IOException, Exception {
        writeScaledImage(out, img, cx, cy, IMAGEIO_DEFAULT_QUALITY, method);
    }

    /**
     * Erzeugt eine skalierte version des Bildes und schreibt sie in Output
     * Stream out. Die Semaphoren wird dabei nicht belegt.
     *
     * @param out OutputStream
     * @param img skalierendes Bild
     * @param cx Kantenlaenge der Zielgrafik
     * @param cy Kantenlaenge der Zielgrafik
     * @param quality Qualitaet der Komprimierung 0 < x <= 1
     * @param method Scalr-Methode SPEED, BALANCED, QUALITY, AUTOMATIC,
     *          ULTRA
     * @throws IOException Fehler beim Schreiben
     * @throws Exception Weil writeImage auch eine Exception wirft
     */
    public void writeScaledImage(OutputStream out, BufferedImage img, int cx, int cy, float quality,
            String method)
            throws IOException, Exception {
        // Scaling and encoding here take no permit, so the caller is responsible for limiting
        // parallel use.
        BufferedImage scaledImg = getScaledImage(img, cx, cy, method);
        writeImage(scaledImg, out, quality);
    }

    /**
     * Lese Bildinformation aus File und erzeugt ein Thumb aus der Angabe der Ayx.
     *
     * @param bildDatei Bilddatei als File Objekt
     * @param ayx Y-Groesse des Thumb, die x groesse wird daraus errechnet. Das
     *          Orginal Bild wird bei Skalierung nicht gestreckt.
     * @return Das Bild als byte-Array
     */
    public byte[] createThumbImage(File bildDatei, int ayx) {
        return createThumbImage(bildDatei, ayx, IMAGEIO_DEFAULT_QUALITY, SCALR_DEFAULT);
    }

    /**
     * Lese Bildinformation aus File und erzeugt ein Thumb aus der Angabe der Ayx.
     *
     * @param bildDatei Bilddatei als File Objekt
     * @param ayx Y-Groesse des Thumb, die x Groesse wird daraus errechnet. Das
     *          Orginal Bild wird bei Skalierung nicht gestreckt.
     * @param quality Qualitaet der Komprimierung 0 < x <= 1
     * @return Das Bild als byte-Array
     */
    public byte[] createThumbImage(File bildDatei, int ayx, float quality) {
        return createThumbImage(bildDatei, ayx, quality, SCALR_DEFAULT);
    }

    /**
     * Lese Bildinformation aus File und erzeugt ein Thumb aus der Angabe der Ayx.
     *
     * @param bildDatei Bilddatei als File Objekt
     * @param ayx Y-Groesse des Thumb, die x Groesse wird daraus errechnet. Das
     *          Orginal Bild wird bei Skalierung nicht gestreckt.
     * @param method Scalr-Methode SPEED, BALANCED, QUALITY, AUTOMATIC,
     *          ULTRA
     * @return Das Bild als byte-Array
     */
    public byte[] createThumbImage(File bildDatei, int ayx, String method) {
        return createThumbImage(bildDatei, ayx, IMAGEIO_DEFAULT_QUALITY, method);
    }

    /**
     * Lese Bildinformation aus File und erzeugt ein Thumb aus der Angabe der Ayx.
     *
     * @param bildDatei Bilddatei als File Objekt
     * @param ayx Y-Groesse des Thumb, die x Groesse wird daraus errechnet. Das
     *          Orginal Bild wird bei Skalierung nicht gestreckt.
     * @param quality Qualitaet der Komprimierung 0 < x <= 1
     * @param method Scalr-Methode SPEED, BALANCED, QUALITY, AUTOMATIC,
     *          ULTRA
     * @return Das Bild als byte-Array
     */
    public byte[] createThumbImage(File bildDatei, int ayx, float quality, String method) {
        ByteArrayOutputStream thumbData = new ByteArrayOutputStream();
        // useOriginal true with img null always decodes the file under a permit. Any failure gives
        // null instead of an exception.
        if (writeThumbImageToStream(thumbData, bildDatei, ayx, true, null, quality, method)) {
            return thumbData.toByteArray();
        } else {
            return null;
        }
    }

    /**
     * Liest Objekt "metaData".getThumbnaildata() und skaliert es in eine
     * Zielgroesse. Sofern das Thumb aus metaData zu klein ist, wird mit der als
     * Parameter angegebenen Art und Weise, das Orginal Bild skaliert.
     *
     * @param metaData Metadaten Objekt, das das Bild enthaelt
     * @param ayx Zielgroesse (Y-Groesse der Zielgrafik)
     * @param mode 0: das Thumb aus metaData wird immer verwendet. 2: das
     *          Thumb wird immer aus dem Orginal Bild erzeugt. Sonst: das
     *          Orginal Bild wird verwendet, wenn das Thumb kleiner als ayx ist.
     * @return skaliertes Bild als Bytearray inkl. der Header Informationen
     * @throws Exception Weil writeImage auch eine Exception wirft
     */
    public byte[] getThumbImage(IccImageMetaData metaData, int ayx, int mode)
            throws Exception {
        return getThumbImage(metaData, ayx, mode, IMAGEIO_DEFAULT_QUALITY, SCALR_DEFAULT);
    }

    /**
     * Liest Objekt "metaData".getThumbnaildata() und skaliert es in eine
     * Zielgroesse. Sofern das Thumb aus metaData zu klein ist, wird mit der als
     * Parameter angegebenen Art und Weise, das Orginal Bild skaliert.
     *
     * @param metaData Metadaten Objekt, das das Bild enthaelt
     * @param ayx Zielgroesse (Y-Groesse der Zielgrafik)
     * @param mode 0: das Thumb aus metaData wird immer verwendet. 2: das
     *          Thumb wird immer aus dem Orginal Bild erzeugt. Sonst: das
     *          Orginal Bild wird verwendet, wenn das Thumb kleiner als ayx ist.
     * @param quality Qualitaet der Komprimierung 0 < x <= 1
     * @return skaliertes Bild als Bytearray inkl. der Header Informationen
     * @throws Exception Weil writeImage auch eine Exception wirft
     */
    public byte[] getThumbImage(IccImageMetaData metaData, int ayx, int mode, float quality)
            throws Exception {
            return getThumbImage(metaData, ayx, mode, quality, SCALR_DEFAULT);
    }

    /**
     * Liest Objekt "metaData".getThumbnaildata() und skaliert es in eine
     * Zielgroesse. Sofern das Thumb aus metaData zu klein ist, wird mit der als
     * Parameter angegebenen Art und Weise, das Orginal Bild skaliert.
     *
     * @param metaData Metadaten Objekt, das das Bild enthaelt
     * @param ayx Zielgroesse (Y-Groesse der Zielgrafik)
     * @param mode 0: das Thumb aus metaData wird immer verwendet. 2: das
     *          Thumb wird immer aus dem Orginal Bild erzeugt. Sonst: das
     *          Orginal Bild wird verwendet, wenn das Thumb kleiner als ayx ist.
     * @param method Scalr-Methode SPEED, BALANCED, QUALITY, AUTOMATIC,
     *          ULTRA
     * @return skaliertes Bild als Bytearray inkl. der Header Informationen
     * @throws Exception Weil writeImage auch eine Exception wirft
     */
    public byte[] getThumbImage(IccImageMetaData metaData, int ayx, int mode, String method)
            throws Exception {
        return getThumbImage(metaData, ayx, mode, IMAGEIO_DEFAULT_QUALITY, method);
    }

    /**
     * Liest Objekt "metaData".getThumbnaildata() und skaliert es in eine
     * Zielgroesse. Sofern das Thumb aus metaData zu klein ist, wird mit der als
     * Parameter angegebenen Art und Weise, das Orginal Bild skaliert.
     *
     * @param metaData Metadaten Objekt, das das Bild enthaelt
     * @param ayx Zielgroesse (Y-Groesse der Zielgrafik)
     * @param mode 0: das Thumb aus metaData wird immer verwendet. 2: das
     *          Thumb wird immer aus dem Orginal Bild erzeugt. Sonst: das
     *          Orginal Bild wird verwendet, wenn das Thumb kleiner als ayx ist.
     * @param quality Qualitaet der Komprimierung 0 < x <= 1
     * @param method Scalr-Methode SPEED, BALANCED, QUALITY, AUTOMATIC,
     *          ULTRA
     * @return skaliertes Bild als Bytearray inkl. der Header Informationen
     * @throws Exception Weil writeImage auch eine Exception wirft
     */
    public byte[] getThumbImage(IccImageMetaData metaData, int ayx, int mode, float quality,
            String method)
            throws Exception {
        long startTime = System.currentTimeMillis();

        ByteArrayOutputStream thumbData = new ByteArrayOutputStream();

        try {
            // null is returned when nothing was written. A thrown exception still closes
            // thumbData.
            if (writeThumbImageToStream(thumbData, metaData, ayx, mode, quality, method)) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpDebugMessage("CcJpegUtils.getThumbImage created: "
                            + metaData.getFileName() + " in "
                            + (System.currentTimeMillis() - startTime) + " millis");
                }
                return thumbData.toByteArray();
            } else {
                return null;
            }
        } finally {
            thumbData.close();
        }
    }

    private boolean writeThumbImageToStream(OutputStream out, IccImageMetaData metaData, int ayx,
            int mode)
            throws Exception {
            return writeThumbImageToStream(out, metaData, ayx, mode, IMAGEIO_DEFAULT_QUALITY,
                    SCALR_DEFAULT);
    }

    private boolean writeThumbImageToStream(OutputStream out, IccImageMetaData metaData, int ayx,
            int mode, float quality)
            throws Exception {
            return writeThumbImageToStream(out, metaData, ayx, mode, quality, SCALR_DEFAULT);
    }

    private boolean writeThumbImageToStream(OutputStream out, IccImageMetaData metaData, int ayx,
            int mode, String method)
            throws Exception {
        return writeThumbImageToStream(out, metaData, ayx, mode, IMAGEIO_DEFAULT_QUALITY, method);
    }

    private boolean writeThumbImageToStream(OutputStream out, IccImageMetaData metaData, int ayx,
            int mode, float quality, String method)
            throws Exception {
        BufferedImage img = null;
        boolean useOriginal = false;
        // A null metaData is rejected before anything is written to out.
        if (metaData == null) {
            throw new NullPointerException("metaData");
        }

        if (metaData != null) {
            try {
                byte[] thumbnaildata = metaData.getThumbnaildata();
                if (thumbnaildata != null) {
                    try {
                        try {
                            img = ImageIO.read(new ByteArrayInputStream(thumbnaildata));
                            img = rotateIfRequired(img,
                                    getJpgOrientation(metaData.getFile()));

                            // Thumb zu klein oder HQ gewuenscht: aus dem Orginal Bild erzeugen
                            if (img.getHeight() < ayx && mode != 0 || mode == 2) {
                                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                                    GenLog.dumpDebugMessage(
                                            "CcJpegUtils.writeThumbImageToStream: "
                                                + "Create HQ Thumb from: "
                                                + metaData.getFile().getAbsolutePath()
                                                + img.getHeight() + "," + ayx);
                                }
                                // Dropping img together with useOriginal = true makes the final
                                // call read and scale the original file, under a semaphore permit.
                                img = null;
                                useOriginal = true;
                            }
                        } catch (OutOfMemoryError e) {
                            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                                GenLog.dumpException(e);
                            } else {
                                GenLog.dumpExceptionError(
                                        "CcJpegUtils.writeThumbImageToStream.OutOfMemoryError", e);
                            }
                            // This IOException is caught by the catch just below. An out-of-memory
                            // error while decoding the embedded thumb is therefore only logged,
                            // and processing continues with img and useOriginal as they were.
                            throw new IOException(
                                    "CcJpegUtils.writeThumbImageToStream.OutOfMemoryError");
                        }
                    } catch (Exception e) {
                        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                            GenLog.dumpExceptionError("CcJpegUtils.writeThumbImageToStreamImage1 "
                                    + metaData.getFileName(), e);
                        }
                        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                            GenLog.dumpException(e);
                        }
                    }
                }
            } catch (Exception e) {
                if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                    GenLog.dumpExceptionError("CcJpegUtils.writeThumbImageToStreamImage2 "
                            + metaData.getFileName(), e);
                }
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpException(e);
                }
            }
        }

        // If the embedded thumb was missing or failed to decode, img is null here. The call then
        // reads and scales the original file instead.
        return writeThumbImageToStream(
                out,
                metaData.getFile(),
                ayx,
                useOriginal || img == null,
                img,
                quality,
                method);
    }


    /**
     * Skaliert img bzw. das Bild aus der Datei auf die Hoehe ayx und schreibt
     * das Thumb in den Stream.
     *
     * @param out zu beschreibender Stream
     * @param jpegFile Bilddatei als File Objekt
     * @param ayx Y-Groesse des Thumb, die x groesse wird daraus errechnet. Das
     *          Orginal Bild wird bei Skalierung nicht gestreckt.
     * @param useOriginal true: ist img null, wird das Bild aus jpegFile gelesen
     * @param img bereits vorhandenes Bild oder null
     * @return true, wenn das Thumb geschrieben wurde
     */
    public boolean writeThumbImageToStream(OutputStream out, File jpegFile, int ayx,
            boolean useOriginal, BufferedImage img) {
        return writeThumbImageToStream(out, jpegFile, ayx, useOriginal, img,
                IMAGEIO_DEFAULT_QUALITY, SCALR_DEFAULT);
    }

    /**
     * Skaliert img bzw. das Bild aus der Datei auf die Hoehe ayx und schreibt
     * das Thumb in den Stream.
     *
     * @param out zu beschreibender Stream
     * @param jpegFile Bilddatei als File Objekt
     * @param ayx Y-Groesse des Thumb, die x Groesse wird daraus errechnet. Das
     *          Orginal Bild wird bei Skalierung nicht gestreckt.
     * @param useOriginal true: ist img null, wird das Bild aus jpegFile gelesen
     * @param img bereits vorhandenes Bild oder null
     * @param quality Qualitaet der Komprimierung 0 < x <= 1
     * @return true, wenn das Thumb geschrieben wurde
     */
    public boolean writeThumbImageToStream(OutputStream out, File jpegFile, int ayx,
            boolean useOriginal, BufferedImage img, float quality) {
        return writeThumbImageToStream(out, jpegFile, ayx, useOriginal, img, quality, SCALR_DEFAULT);
    }

    /**
     * Skaliert img bzw. das Bild aus der Datei auf die Hoehe ayx und schreibt
     * das Thumb in den Stream.
     *
     * @param out zu beschreibender Stream
     * @param jpegFile Bilddatei als File Objekt
     * @param ayx Y-Groesse des Thumb, die x Groesse wird daraus errechnet. Das
     *          Original Bild wird bei Skalierung nicht gestreckt.
     * @param useOriginal true: ist img null, wird das Bild aus jpegFile gelesen
     * @param img bereits vorhandenes Bild oder null
     * @param method Scalr-Methode SPEED, BALANCED, QUALITY, AUTOMATIC,
     *          ULTRA
     * @return true, wenn das Thumb geschrieben wurde
     */
    public boolean writeThumbImageToStream(OutputStream out, File jpegFile, int ayx,
            boolean useOriginal, BufferedImage img, String method) {
        return writeThumbImageToStream(out, jpegFile, ayx, useOriginal, img,
                IMAGEIO_DEFAULT_QUALITY, method);
    }

    /**
     * Skaliert img bzw. das Bild aus der Datei auf die Hoehe ayx und schreibt
     * das Thumb in den Stream.
     *
     * @param out zu beschreibender Stream
     * @param jpegFile Bilddatei als File Objekt
     * @param ayx Y-Groesse des Thumb, die x Groesse wird daraus errechnet. Das
     *          Original Bild wird bei Skalierung nicht gestreckt.
     * @param useOriginal true: ist img null, wird das Bild aus jpegFile gelesen
     * @param img bereits vorhandenes Bild oder null
     * @param quality Qualitaet der Komprimierung 0 < x <= 1
     * @param method Scalr-Methode SPEED, BALANCED, QUALITY, AUTOMATIC,
     *          ULTRA
     * @return true, wenn das Thumb geschrieben wurde
     */
    private boolean writeThumbImageToStream(OutputStream out, File jpegFile, int ayx,
            boolean useOriginal, BufferedImage img, float quality, String method) {
        try {
            BufferedImage scaledImg;

            // A permit is taken only when the original file must be decoded. Scaling an image that
            // was passed in, or the embedded thumb, runs without a permit.
            if (useOriginal && img == null) {
                // acquire is outside the inner try, so release in finally runs only after a permit
                // was actually obtained. An interrupt while waiting is caught by the outer catch
                // and ends in false.
                sem.acquire();
                try {
                    BufferedImage orgImg = rotateIfRequired(readImage(jpegFile),
                            getJpgOrientation(jpegFile));

                    // FIT_TO_HEIGHT makes the result exactly ayx high and keeps the aspect ratio.
                    // Example: a 4000x3000 original with ayx 150 gives about 200x150.
                    scaledImg = Scalr.resize(
                            orgImg,
                            getMethodFromString(method),
                            Scalr.Mode.FIT_TO_HEIGHT,
                            ayx);
                    // Clearing the reference lets the full-size original be collected before the
                    // JPEG encoding allocates more memory.
                    orgImg = null;

                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpDebugMessage(
                                "CcJpegUtils.writeThumbImageToStreamImage1:"
                                        + " cx=" + scaledImg.getWidth()
                                        + " cy=" + scaledImg.getHeight());
                    }

                    writeImage(scaledImg, out, quality);
                    return true;
                } catch (OutOfMemoryError e) {
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpException(e);
                    } else {
                        GenLog.dumpExceptionError(
                                "CcJpegUtils.writeThumbImageToStream1.OutOfMemoryError", e);
                    }
                    // The converted IOException is caught by the outer catch, so an out-of-memory
                    // error ends in a false return rather than an exception.
                    throw new IOException(
                            "CcJpegUtils.writeThumbImageToStream1.OutOfMemoryError");
                } finally {
                    sem.release();
                }
            }

            if (img == null) {
                return false;
            }

            scaledImg = Scalr.resize(
                    img,
                    getMethodFromString(method),
                    Scalr.Mode.FIT_TO_HEIGHT,
                    ayx);

            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage(
                        "CcJpegUtils.writeThumbImageToStreamImage2:"
                                + " cx=" + scaledImg.getWidth()
                                + " cy=" + scaledImg.getHeight());
            }

            writeImage(scaledImg, out, quality);

        } catch (Exception e) {
             if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                    GenLog.dumpExceptionError("CcJpegUtils.writeThumbImageToStreamImage3 "
                            + jpegFile.getAbsolutePath(), e);
             }
             if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            }
             return false;
        }

        return true;
     }

    /**
     * Erzeugt ein skaliertes Image aus img. Dabei ist zu beachten, dass dies
     * nicht von der Semaphoren abgesichert ist.
     *
     * @param img Bild als BufferedImage
     * @param cx X Groesse der Ausgabegrafik
     * @param cy Y Groesse der Ausgabegrafik
     * @return Skaliertes Bild
     */
    private static BufferedImage getScaledImage(BufferedImage img, int cx, int cy) {
        return getScaledImage(img, cx, cy, SCALR_DEFAULT);
    }

    /**
     * Erzeugt ein skaliertes Image aus img. Dabei ist zu beachten, dass dies
     * nicht von der Semaphoren abgesichert ist.
     *
     * @param img Bild als BufferedImage
     * @param cx X Groesse der Ausgabegrafik
     * @param cy Y Groesse der Ausgabegrafik
     * @param method Scalr-Methode SPEED, BALANCED, QUALITY, AUTOMATIC,
     *          ULTRA
     * @return Skaliertes Bild
     */
    private static BufferedImage getScaledImage(BufferedImage img, int cx, int cy, String method) {
        BufferedImage scaledImg;

        // If the source and target disagree on landscape versus portrait, the target box is
        // turned. Example: a 4000x3000 source with target 300x400 is scaled into 400x300. A square
        // counts as not landscape.
        if (isLandscape(img.getWidth(), img.getHeight())
                != isLandscape(cx, cy)) {
            int tmp = cx;
            cx = cy;
            cy = tmp;
        }

        // Scalr keeps the aspect ratio, so the result fits inside cx x cy but can be smaller in
        // one dimension.
        scaledImg = Scalr.resize(
                img,
                getMethodFromString(method),
                cx,
                cy);

        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage(
                    "CcJpegUtils.getScaledImage:"
                    + " cx=" + scaledImg.getWidth()
                    + " cy=" + scaledImg.getHeight());
        }

        return scaledImg;
    }

    /**
     * Erzeugt ein skaliertes Image aus img. Dabei ist zu beachten, dass dies
     * nicht von der Semaphoren abgesichert ist.
     *
     * @param img Bild als BufferedImage
     * @param cx X Groesse der Ausgabegrafik
     * @param cy Y Groesse der Ausgabegrafik
     * @return Skaliertes Bild
     */
    private static BufferedImage createScaledImage(BufferedImage img, int cx, int cy) {
        // The target is drawn to exactly cx x cy with no aspect correction, so differing ratios
        // distort the image.
        BufferedImage scaledImg = new BufferedImage(cx, cy, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2dResize = scaledImg.createGraphics();
        g2dResize.setRenderingHint(
                  RenderingHints.KEY_INTERPOLATION,
                  RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2dResize.drawImage(img, 0, 0, cx, cy, null);
        g2dResize.dispose();
        return scaledImg;
    }

    /**
     * Only strictly wider counts as landscape, so a square box or image is treated as portrait.
     */
    private static boolean isLandscape(int cx, int cy) {
        return cx > cy;
    }

    /**
     * Fuehrt die Komprimierung und das Schreiben des Bildes in den OutputStream aus.
     * @param img zu schreibendes Bild
     * @param out Ziel-Stream
     * @param quality Qualitaet der Komprimierung 0 < x <= 1
     * @throws Exception Fehler beim Schreiben
     */
    public final void writeImage(BufferedImage img, OutputStream out, float quality)
            throws Exception {
        // The first registered JPEG writer is used. Compression is set explicitly so that quality
        // applies. Quality is a fraction from 0 to 1, where the default 0.7 means 70 %.
        Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName("jpeg");
        ImageWriter writer = iter.next();
        if (writer == null) {
            return;
        }
        ImageWriteParam iwp = writer.getDefaultWriteParam();
        iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        iwp.setCompressionQuality(quality);
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcJpegUtils.writeImage: Setting jpg compression quality to: "
                                    + quality);
        }
        // Output is buffered through a memory cache stream. The flush is needed before dispose and
        // close so the encoded bytes reach out. Closing ios does not close out, so the caller
        // still owns out.
        ImageOutputStream ios = new MemoryCacheImageOutputStream(out);
        writer.setOutput(ios);
        writer.write(null, new IIOImage(img, null, null), iwp);
        ios.flush();

        writer.dispose();
        ios.close();

    }

    /**
     * Fuehrt die Komprimierung und das Schreiben des Bildes in den OutputStream aus.
     * @param img zu schreibendes Bild
     * @param out Ziel-Stream
     * @throws Exception Fehler beim Schreiben
     */
    public final void writeImage(BufferedImage img, OutputStream out) throws Exception {
        writeImage(img, out, IMAGEIO_DEFAULT_QUALITY);
    }

    /**
     * Gibt die Skalierungsmethode ueber den uebergebenen String zurueck.
     * @param method SPEED, BALANCED, QUALITY, AUTOMATIC, ULTRA
     * @return  Skalierungsmethode wie scalr Method
     */
    public static Scalr.Method getMethodFromString(String method) {
        // Matching ignores case. null or any unknown name gives AUTOMATIC, and "ULTRA" maps to
        // ULTRA_QUALITY.
        if ("AUTOMATIC".equalsIgnoreCase(method)) {
            return Scalr.Method.AUTOMATIC;
        } else if ("BALANCED".equalsIgnoreCase(method)) {
            return Scalr.Method.BALANCED;
        } else if ("QUALITY".equalsIgnoreCase(method)) {
            return Scalr.Method.QUALITY;
        } else if ("SPEED".equalsIgnoreCase(method)) {
            return Scalr.Method.SPEED;
        } else if ("ULTRA".equalsIgnoreCase(method)) {
            return Scalr.Method.ULTRA_QUALITY;
        } else {
            return Scalr.Method.AUTOMATIC;
        }
    }

    /**
     * Ausgabe der JPG-Orientation als Zahl.
     * 1    0 degrees: the correct orientation, no adjustment is required.
     * 2    0 degrees, mirrored: image has been flipped back-to-front.
     * 3  180 degrees: image is upside down.
     * 4  180 degrees, mirrored: image has been flipped back-to-front and is upside down.
     * 5  90 degrees: image has been flipped back-to-front and is on its side.
     * 6  90 degrees, mirrored: image is on its side.
     * 7  270 degrees: image has been flipped back-to-front and is on its far side.
     * 8  270 degrees, mirrored: image is on its far side.
     *
     * @param jpgFile Bilddatei
     * @return Orientation als Zahl, 1 wenn sie nicht gelesen werden kann
     */
    public static final int getJpgOrientation(File jpgFile) {
        // The result is 1 whenever the metadata cannot be read. That covers an unreadable file, a
        // missing EXIF IFD0 directory (dir is then null and the resulting exception is caught) and
        // a missing orientation tag.
        int or = 1;
        try {
            ExifIFD0Directory dir
                = ImageMetadataReader.readMetadata(jpgFile)
                    .getFirstDirectoryOfType(ExifIFD0Directory.class);

            // getInt throws when the tag is missing, which leaves the default of 1.
            or = dir.getInt(ExifIFD0Directory.TAG_ORIENTATION);

        } catch (Exception e) {
            // do nothing
        }
        return or;
    }

    /**
     * Rotiert bei Bedarf das Bild anhand der Angabe in getJpgOrientation.
     * 
     * @param img    Bild zum Rotieren
     * @param orientation Ausrichtung
     * @return Rotiertes Bild falls die Orientation einen Wert groesser 1 besitzt.
     */
    public static final BufferedImage rotateIfRequired(BufferedImage img, int orientation) {
        // Values 1, 0 or negative, or above 8, return the same image object unchanged. This
        // includes the default of 1 that getJpgOrientation gives when nothing can be read.
        if (orientation < 2 || orientation > 8) {
            return img;
        }


        try {

            int w = img.getWidth();
            int h = img.getHeight();

            int newW = w;
            int newH = h;

            AffineTransform t = new AffineTransform();

            // Each case builds the transform in the order the calls appear. AffineTransform
            // concatenates them, so the last call is applied to the points first. Reordering
            // scale, translate and rotate changes the result. The translate moves the turned or
            // mirrored image back into the positive quadrant so it lands inside the destination.
            switch (orientation) {
                case 2:
                    //horizontal flip
                    t.scale(-1.0, 1.0);
                    t.translate(-w, 0);
                    newW = h;
                    newH = w;
                    break;

                case 3:
                    //180 rotate left
                    t.translate(w, h);
                    t.rotate(Math.PI);
                    newW = h;
                    newH = w;
                    break;

                case 4:
                    //vertical flip
                    t.scale(1.0, -1.0);
                    t.translate(0, -h);
                    newW = h;
                    newH = w;
                    break;

                case 5:
                    //vert flip + 90 rotate right
                    t.rotate(-(Math.PI / 2));
                    t.scale(-1.0, 1.0);
                    break;

                case 6:
                    //90 rotate right
                    t.translate(h, 0);
                    t.rotate(Math.PI / 2);
                    break;

                case 7:
                    //horiz flip + 90 rotate right
                    t.scale(-1.0, 1.0);
                    t.translate(-h, 0);
                    t.translate(0, w);
                    t.rotate(3 * Math.PI / 2);
                    break;

                case 8:
                    //90 rotate left
                    t.translate(0, w);
                    t.rotate(3 * Math.PI / 2);
                    break;

                default:
                    return img;
            }

            AffineTransformOp op = new AffineTransformOp(t, AffineTransformOp.TYPE_BILINEAR);
            // The destination is created with width newH and height newW. For orientations 5 to 8
            // that is h wide and w tall, the swapped size a quarter turn needs. For 2 to 4 the
            // values were already swapped above, so the destination keeps the source size w x h.
            // Change the switch and this line together.
            return op.filter(img, new BufferedImage(newH, newW, img.getType()));
        } catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            }
            return img;
        }
    }

    private BufferedImage readImage(File aFile)
            throws IOException {
        // The reflective lookup runs once per instance. Its outcome is cached in hasCcJpeg,
        // ccJpegObject and ccJpegMethod. Once false it stays false, and every later read goes
        // through ImageIO.
        if (hasCcJpeg == null) {
            try {
                Constructor<?> ctor = Class.forName("de.elbevia.jpeg.CcJpeg")
                    .getConstructor(Boolean.TYPE);
                ccJpegObject = ctor.newInstance(false);
                ccJpegMethod = ccJpegObject.getClass().getMethod("getUnscaledImage", File.class);
                hasCcJpeg = true;
                GenLog.dumpInfoMessage("CcJpegUtils.readImage: Using CcJpeg");
            } catch (ClassNotFoundException | NoSuchMethodException | SecurityException
                | InstantiationException | IllegalAccessException
                | IllegalArgumentException | InvocationTargetException ex) {
                hasCcJpeg = false;
                GenLog.dumpInfoMessage("CcJpegUtils.readImage: Using ImageIO");
            }
        }

        if (hasCcJpeg) {
            try {
                return (BufferedImage) ccJpegMethod.invoke(ccJpegObject, aFile);
            } catch (IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
                // A reflective failure on invoke switches this instance to ImageIO for good. Any
                // other exception is logged and only this call falls back to ImageIO.
                hasCcJpeg = false;
                GenLog.dumpInfoMessage("CcJpegUtils.readImage: Using ImageIO");
            } catch (Exception e) {
                GenLog.dumpException(e);
            }
            // Both fallback paths read with ImageIO. ImageIO returns null when no reader
            // recognises the file, and callers then fail on the null image.
            return ImageIO.read(aFile);
        } else {
            return ImageIO.read(aFile);
        }
    }
}
