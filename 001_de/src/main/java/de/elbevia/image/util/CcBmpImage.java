/*
 * Holds a bitmap's width, height and raw pixel bytes, as the monochrome BMP loader fills them,
 * plus a second byte array that stays null until setCompleteBytes is called.
 */
package de.elbevia.image.util;

public class CcBmpImage {
  private int      width      = 0;
  private int      height     = 0;
  private byte[]   imageData  = null;
  private byte[]   completeBytes = null;


  public CcBmpImage(int width, int height, byte[] imageData) {
    super();
    this.width = width;
    this.height = height;
    this.imageData = imageData;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  /**
   * Returns the stored array itself, so a caller's changes reach this object.
   */
  public byte[] getImageData() {
    return imageData;
  }

  public void setCompleteBytes(byte[] completeBytes) {
    this.completeBytes = completeBytes;
  }

  public byte[] getCompleteBytes() {
    return completeBytes;
  }


}
