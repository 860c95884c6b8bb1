package de.elbevia.image.util;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.sun.media.jai.codec.ByteArraySeekableStream;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;
import java.awt.image.ShortLookupTable;
import java.awt.image.renderable.ParameterBlock;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

import net.brarara.util.GenLog;

/**
 * set of image tools
 */
public class ImageUtil {
  public static final String TYPE_JPEG = "jpeg";
  public static final String TYPE_TIFF = "tiff";

  /**
   * encodes a buffered image to a JPEG compressed image
   * @param bufimg   image to encode
   * @param quality  quality of the compressed image (from 0.0 (not usable) to 1.0 (best))
   * @return         byte array containing the encoded image as JPEG image
   */
  public static final byte[] encode2JPEG(BufferedImage bufimg, float quality) {
    // A null image yields null rather than an empty array.
    if (bufimg == null) return null;
    ByteArrayOutputStream outfile = null;
    try {
      outfile = new ByteArrayOutputStream();

      JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(outfile);

      // This gives defaults based on the BufferedImage
      JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bufimg);
      param.setQuality(quality, false);      // a value from 0 to 1
      encoder.setJPEGEncodeParam(param);     // set the params on your encoder
      encoder.encode(bufimg);

      outfile.close();
    }
    catch (IOException iox) {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
        GenLog.dumpException(iox);
      }
      else {
        GenLog.dumpExceptionError("ImageUtil.encode2JPEG", iox);
      }
    }
    // On an IOException the bytes written so far are still returned, so a caller can get a
    // truncated or empty JPEG instead of null.
    return outfile.toByteArray();
  }

  public static final RenderedOp decodeByte2Rendered(byte[] content) {
    if (content == null) {
      return null;
    }
    RenderedOp image = null;
    ByteArraySeekableStream bais = null;
    try {
      bais = new ByteArraySeekableStream(content);
    }
    catch (IOException iox) {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
        GenLog.dumpException(iox);
      }
      else {
        GenLog.dumpExceptionError("ImageUtil.decodeByte2Rendered", iox);
      }
    }
    ParameterBlock pbLoad = new ParameterBlock();
    pbLoad.add(bais);
    // A failed stream creation leaves bais null, and that null is passed on to the "stream"
    // operation unchanged.
    image = JAI.create("stream", pbLoad);
    pbLoad = null;
    bais   = null;
    return image;
  }


  /**
   * convert a byte array to a buffered image
   * @param content assumes that the content is in a standard graphic format (JPEG, TIFF)
   * @return        image of the byte array based content
   */
  public static final BufferedImage decodeByte2Buffered(byte[] content) {
    if (content == null) {
      GenLog.dumpMessage("leer");
      return null;
    }
    // Throws if the decode returns null, because getAsBufferedImage is called without a check.
    return decodeByte2Rendered(content).getAsBufferedImage();
  }


  /**
   * Converts in place: the given image is modified and returned, not copied. percentGray is handed
   * to GrayFilter as its brightness percentage.
   */
  public static final BufferedImage filterColorToGray(BufferedImage img, int percentGray) {
    if (img == null) return null;
    GrayFilter filter = new GrayFilter(true, percentGray);
    for (int x=0; x<img.getWidth(); x++) {
      for (int y=0; y<img.getHeight(); y++) {
        // The coordinates passed to filterRGB are ignored here; only the pixel value matters.
        img.setRGB(x, y, filter.filterRGB(0, 0, img.getRGB(x, y)));
      }
    }
    return img;
  }

  /**
   * change a gray value image to black pixels and white pixels
   *
   * @param src  image in gray values
   * @return     new image as black and white
   */
  public static final BufferedImage filterGrayToBw(BufferedImage src) {
    if (src == null) return null;
      // the lookup table
      short[] brighten = new short[256];
      for (int pixel = 0; pixel < 256; pixel++) {
          brighten[pixel] = (pixel < 128 ? (short)0 : (short)255);
      }

      // create the operation
      LookupTable    lookupTable = new ShortLookupTable(0, brighten);
      LookupOp       op          = new LookupOp(lookupTable, null);

      // filter
      return op.filter(src, null);
  }

  public static final BufferedImage resizeImage(BufferedImage src, int newWidth, int newHeight) {
    if (src == null) return null;
    // SCALE_FAST trades quality for speed; the result is always opaque RGB, so any alpha is lost.
    Image resampledImage = src.getScaledInstance(newWidth, newHeight, Image.SCALE_FAST);
    BufferedImage bi = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);

    Graphics2D g2_1 = bi.createGraphics();
    AffineTransform at = new AffineTransform();
    // A unit scale makes this an identity transform; the resizing itself is done by
    // getScaledInstance.
    at.scale(1.0, 1.0);
    g2_1.drawImage(resampledImage, at, null);
    return bi;
  }

  public static final BufferedImage resizeImage(Image imgIn, int newWidth, int newHeight) {
    if (imgIn == null) return null;
    Image resampledImage = imgIn.getScaledInstance(newWidth, newHeight, Image.SCALE_FAST);
    BufferedImage bi = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);

    Graphics2D g2_1 = bi.createGraphics();
    AffineTransform at = new AffineTransform();
    at.scale(1.0, 1.0);
    g2_1.drawImage(resampledImage, at, null);
    return bi;
  }

  public static final BufferedImage rotateImage(BufferedImage src, int angle) {
    if (src == null) return null;
    // Angles 0 and 360 return the source object itself, not a copy.
    if ((angle == 0) || (angle == 360)) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
          GenLog.dumpDebugMessage("ImageUtil.rotateImage(1): "+angle);
        }
      return src;
    }

    // Only quarter turns are supported; any other angle yields null.
    if ((angle != 90)
     && (angle != 180)
     && (angle != 270)
     ) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
          GenLog.dumpDebugMessage("ImageUtil.rotateImage(2): "+angle);
        }
      return null;
    }

    int srcWidth  = src.getWidth();
    int srcHeight = src.getHeight();
    int srcSize   = Math.max(srcWidth, srcHeight);

    // A square canvas of the larger side holds the image in every orientation. For 300x200,
    // srcSize is 300.
    BufferedImage tmpimage = new BufferedImage(srcSize, srcSize, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2 = tmpimage.createGraphics();
    AffineTransform at = new AffineTransform();

    at.rotate(angle*Math.PI/180, srcWidth / 2.0, srcHeight / 2.0);
    // d1 and d2 are the offsets of the rotated corners; translating by their negatives moves the
    // rotated image back to the origin so it starts at (0,0).
    Point2D p1 = at.transform(new Point2D.Double(0, 0), null);
    Point2D p2 = at.transform(new Point2D.Double(srcWidth, srcHeight), null);
    double d1 = Math.min(p1.getY(), p2.getY());
    double d2 = Math.min(p1.getX(), p2.getX());

    AffineTransform translate = new AffineTransform();
    translate.translate(-d2, -d1);
    at.preConcatenate(translate);

    g2.drawImage(src, at, null);



    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
      GenLog.dumpDebugMessage("ImageUtil.rotateImage: rotation done!");
    }

    if ((angle == 90)
    ||  (angle == 270)) {
      // Quarter turns swap the sides: a 300x200 source yields a 200x300 result.
      return tmpimage.getSubimage(0, 0, srcHeight, srcWidth);
    }
    else
    if ((angle == 0)
    ||  (angle == 180)
    ||  (angle == 360)) {
      // Only 180 can reach this branch, since 0 and 360 returned earlier.
      return tmpimage.getSubimage(0, 0, srcWidth, srcHeight);
    }
    return null;
  }

  /**
   * Unlike the BufferedImage version, no angle is rejected up front; an angle outside 90, 180, 270
   * and 360 is rotated but null is returned.
   */
  public static final ImageIcon rotateImage(ImageIcon src, int angle) {
    if (src == null) return null;

    int srcWidth  = src.getIconWidth();
    int srcHeight = src.getIconHeight();
    int srcSize   = Math.max(srcWidth, srcHeight);

    BufferedImage tmpimage = new BufferedImage(srcSize, srcSize, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2 = tmpimage.createGraphics();
    AffineTransform at = new AffineTransform();

    // Math.toRadians gives the same value as angle*PI/180 in the other overload.
    at.rotate(Math.toRadians(angle), srcWidth / 2.0, srcHeight / 2.0);
    Point2D p1 = at.transform(new Point2D.Double(0, 0), null);
    Point2D p2 = at.transform(new Point2D.Double(srcWidth, srcHeight), null);
    double d1 = Math.min(p1.getY(), p2.getY());
    double d2 = Math.min(p1.getX(), p2.getX());

    AffineTransform translate = new AffineTransform();
    translate.translate(-d2, -d1);
    at.preConcatenate(translate);

    g2.drawImage(src.getImage(), at, null);
    if ((angle == 90)
    ||  (angle == 270)) {
      return new ImageIcon(tmpimage.getSubimage(0, 0, srcHeight, srcWidth));
    }
    else
    if ((angle == 180)
    ||  (angle == 360)) {
      return new ImageIcon(tmpimage.getSubimage(0, 0, srcWidth, srcHeight));
    }
    return null;
  }

  /**
   * Deep copies through Java serialization; any failure, including a non-serializable argument,
   * returns null silently.
   */
  public static Object cloneImage(Object inImage) {
    Object  image = null;
    try {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(outputStream);
      oos.writeObject(inImage);
      oos.flush();
      ByteArrayInputStream bis = new ByteArrayInputStream(outputStream.toByteArray());
      ObjectInputStream ois = new ObjectInputStream(bis);
      image = ois.readObject();
      ois.close();
      oos.close();
    }
    catch (Exception cx) {}
    return image;
  }

  public static BufferedImage getImageBytesfromUrl(URL url) {
   byte[]            result = null;
   int               len    = 0;
   int               pos    = 0;
   URLConnection     conn = null;
   BufferedInputStream bis = null;
   BufferedImage image = null;
   if (url != null)
   try {
     conn = url.openConnection();

     bis = new BufferedInputStream(conn.getInputStream());

     // The buffer starts at one million bytes and grows by the same step each time a read fills
     // it.
     result = new byte[1000000];
     // pos holds the number of bytes of the last read, len the total read so far
     while ((pos = bis.read(result, len, result.length-len)) > -1) {
       // A read that fills the remaining space triggers growth before the next read, so the next
       // read never gets a zero-length slot.
       if (pos == (result.length-len)) {
         byte[] tmp = result;
         result = new byte[tmp.length + 1000000];
         System.arraycopy(tmp, 0, result, 0, tmp.length);
       }
       len += pos;
     }
   }
   catch (Exception exb) {
     if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
       GenLog.dumpException(exb);
     }
     else {
       GenLog.dumpExceptionError("ImageUtil.getImageBytesfromUrl", exb);
     }
     len = 0;
   }
   finally {
     if (bis != null) {
       try {
         bis.close();
       }
       catch (IOException iox) {
       }
     }
   }
   // An empty or unreadable response yields null.
   if (len > 0) {
     byte[] newresult = new byte[len];
     System.arraycopy(result, 0, newresult, 0, len);
     image = ImageUtil.decodeByte2Buffered(newresult);
   }
   return image;
 }

 /**
  * Convert an <code>Image</code> object into a
  * <code>BufferedImage</code> object of type
  * <code>TYPE_INT_ARGB</code>.
  *
  * @param src the Image to convert.
  * @param comp
  * @return the converted <code>BufferedImage</code>.
  */
  public static BufferedImage createBufferedImage(Image src,Component comp) {
    return createBufferedImage(src, BufferedImage.TYPE_INT_ARGB, comp);
  }

 /**
  * Convert an <code>Image</code> object into a
  * <code>BufferedImage</code> object of type <code>type</code>.
  *
  * @param src the Image to convert.
  * @param type an image type defined in the
  *                 <code>BufferedImage</code> class
  * @param comp
  * @return the converted <code>BufferedImage</code>.
  */
  public static BufferedImage createBufferedImage(Image src,int type,Component comp) {
    // Waits until the image is fully loaded so that width and height are known; comp only serves
    // as the tracker's owner.
    MediaTracker t = new MediaTracker(comp);
    t.addImage(src, 0);
    try {
      // After an interrupt the copy still goes ahead, possibly from a partly loaded image.
      t.waitForID(0);
    }
    catch (InterruptedException ex) {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
        GenLog.dumpException(ex);
      }
      else {
        GenLog.dumpExceptionError("ImageUtil.createBufferedImage", ex);
      }
    }

    BufferedImage res = new BufferedImage(
      src.getWidth(null),
      src.getHeight(null),
      type);
    res.getGraphics().drawImage(src, 0, 0, null);
    return res;
  }

 /**
  * Convert an <code>Image</code> object into a
  * <code>BufferedImage</code> object.
  *
  * @param image the Image to convert.
  * @return the converted <code>BufferedImage</code>.
  */
  public static BufferedImage toBufferedImage(Image image) {
    BufferedImage bufferedImage;

    // A BufferedImage is returned as is, without copying.
    if (image instanceof BufferedImage) {
      bufferedImage = (BufferedImage) image;
    } else {

      // This code ensures that all the pixels in the image are loaded
      image = new javax.swing.ImageIcon(image).getImage();

      // Transparent pixels are not detected; the image is treated as opaque
      boolean hasAlpha = false;

      // Create a buffered image with a format that's compatible with the screen
      bufferedImage = null;
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      try {
        // Determine the type of transparency of the new buffered image
        int transparency = Transparency.OPAQUE;
        if (hasAlpha) {
          transparency = Transparency.BITMASK;
        }

        // Create the buffered image
        GraphicsDevice gs = ge.getDefaultScreenDevice();
        GraphicsConfiguration gc = gs.getDefaultConfiguration();
        bufferedImage = gc.createCompatibleImage(
            image.getWidth(null), image.getHeight(null), transparency);
      } catch (Exception e) {
        //The system does not have a screen
      }

      // The default RGB fallback is used when no screen configuration is available.
      if (bufferedImage == null) {
        // Create a buffered image using the default color model
        int type = BufferedImage.TYPE_INT_RGB;
        if (hasAlpha) {
          type = BufferedImage.TYPE_INT_ARGB;
        }
        bufferedImage =
            new BufferedImage(image.getWidth(null), image.getHeight(null), type);
      }

      // Copy image to buffered image
      Graphics g = bufferedImage.createGraphics();

      // Paint the image onto the buffered image
      g.drawImage(image, 0, 0, null);
      g.dispose();
    }

    return bufferedImage;
  }


  /**
   * Reads a 1-bit BMP from a file; for any other bit depth it returns null. The header values are
   * read little-endian.
   */
  public static CcBmpImage loadMonochromebitmap(String fileName) throws Exception {
    FileInputStream fileInputStream = null;
    CcBmpImage bmpImage = null;

    fileInputStream = new FileInputStream(fileName);
    byte[] bmp_file_header = new byte[14];
    // The return value of read is not checked, so a short file leaves the remaining header bytes
    // zero.
    fileInputStream.read(bmp_file_header, 0, 14);
 /*
    bytes 0-1 : should always be 0x4D42 or 19778, otherwise this is not a bmp file.
    bytes 2-5 : size of the bmp file.
    bytes 6-9 : reserved.
    bytes 10-13 : the byte offset of the byte where image data (pixel map) is found in the bmp file
*/
    byte[] bmp_dib_header = new byte[40];
    fileInputStream.read(bmp_dib_header, 0, 40);
 /*
 bytes 0-3    	    : size of this header (should be 40)
 bytes 4-7    	    : bitmap width in pixels
 bytes 8-11   	    : bitmap height in pixels
 bytes 12-13  	    : number of color planes being used, must be 1
 bytes 14-15  	    : number of bits per pixel 1,4,8,16,24
 bytes 16-19  	    : compression method, normaly NONE found at 0
 bytes 20-23  	    : size of the raw data in the pixel array
 bytes 24-27  	    : horizontal resolution of the image, in pixels per metre (76 dpi = 3000 pixels per metre).
 bytes 28-31  	    : vertical resolution of the image, in pixels per metre (typically the same value as horizontal resolution is used).
 bytes 32-35  	    : number of colors in the color palette, normaly 0 if using a full palette.
 bytes 36-39  	    : number of important colors being used. Typically this is used as the number of colours needed (normally 0).
 */
    int bmp_file_size   = (int)((bmp_file_header[2]&0xFF) |
                                (bmp_file_header[3]&0xFF) << 8 |
                                (bmp_file_header[4]&0xFF) << 16 |
                                (bmp_file_header[5]&0xFF) << 24);
    int bmp_dib_size    = (int)((bmp_dib_header[0]&0xFF) |
                                (bmp_dib_header[1]&0xFF) << 8 |
                                (bmp_dib_header[2]&0xFF) << 16 |
                                (bmp_dib_header[3]&0xFF) << 24);
    int bmp_width       = (int)((bmp_dib_header[4]&0xFF) |
                                (bmp_dib_header[5]&0xFF) << 8 |
                                (bmp_dib_header[6]&0xFF) << 16 |
                                (bmp_dib_header[7]&0xFF) << 24);
    int bmp_height      = (int)((bmp_dib_header[8]&0xFF) |
                                (bmp_dib_header[9]&0xFF) << 8 |
                                (bmp_dib_header[10]&0xFF) << 16 |
                                (bmp_dib_header[11]&0xFF) << 24);
    int bmp_no_of_pln   = (int)(bmp_dib_header[12]&0xFF) |
                               (bmp_dib_header[13]&0xFF) << 8;
    int bmp_bits_p_pixel= (int)(bmp_dib_header[14]&0xFF) |
                               (bmp_dib_header[15]&0xFF) << 8;
    // Unlike the other fields, these bytes are not masked, so sign extension can alter the value;
    // it is not used afterwards.
    int bmp_type        = (int)bmp_dib_header[19] << 24 |
                               bmp_dib_header[18] << 16 |
                               bmp_dib_header[17] << 8 |
                               bmp_dib_header[16];
    int bmp_s_raw_data  = (int)(bmp_dib_header[20]&0xFF) |
                               (bmp_dib_header[21]&0xFF) << 8 |
                               (bmp_dib_header[22]&0xFF) << 16 |
                               (bmp_dib_header[23]&0xFF) << 24;
    int bmp_hori_res    = (int)(bmp_dib_header[24]&0xFF) |
                               (bmp_dib_header[25]&0xFF) << 8 |
                               (bmp_dib_header[26]&0xFF) << 16 |
                               (bmp_dib_header[27]&0xFF) << 24;
    int bmp_vert_res    = (int)(bmp_dib_header[28]&0xFF) |
                               (bmp_dib_header[29]&0xFF) << 8 |
                               (bmp_dib_header[30]&0xFF) << 16 |
                               (bmp_dib_header[31]&0xFF) << 24;
    int bmp_no_colors   = (int)(bmp_dib_header[32]&0xFF) |
                               (bmp_dib_header[33]&0xFF) << 8 |
                               (bmp_dib_header[34]&0xFF) << 16 |
                               (bmp_dib_header[35]&0xFF) << 24;
    int bmp_imp_colors  = (int)(bmp_dib_header[36]&0xFF) |
                               (bmp_dib_header[37]&0xFF) << 8 |
                               (bmp_dib_header[38]&0xFF) << 16 |
                               (bmp_dib_header[39]&0xFF) << 24;
    // skip the 8 bytes of the two-entry palette before the pixel data
    byte[] pads = new byte[8];
    // 14 + 40 + 8 = 62 bytes are consumed in total; the pixel data is assumed to follow directly,
    // and the offset field is never consulted.
    fileInputStream.read(pads, 0, 8);
    if (bmp_bits_p_pixel == 1) {
      long remaining = fileInputStream.getChannel().size() - fileInputStream.getChannel().position();
      // The declared raw-data size must fit into what remains of the file, so a corrupt header
      // cannot force a huge allocation.
      if (bmp_s_raw_data < 0 || bmp_s_raw_data > remaining) {
        fileInputStream.close();
        throw new IOException("ImageUtil.loadMonochromebitmap: invalid size of raw data: " + bmp_s_raw_data);
      }
      byte[] imagedata = new byte[bmp_s_raw_data];
      fileInputStream.read(imagedata);
      fileInputStream.close();
      // The height is stored as read; BMP uses its sign to mark row order, so callers must handle
      // that sign.
      bmpImage = new CcBmpImage(bmp_width, bmp_height, imagedata);
    }
    else {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
        GenLog.dumpDebugMessage("ImageUtil.loadMonochromebitmap:");
      }
    }
    // For 1-bit files the stream is already closed here and is closed a second time, which
    // FileInputStream permits.
    fileInputStream.close();
    fileInputStream = null;
    return bmpImage;
  }

}
