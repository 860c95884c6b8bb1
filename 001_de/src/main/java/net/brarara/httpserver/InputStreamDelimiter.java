/*
 * Limits the total bytes read from a wrapped stream to a set budget and throws an IOException once
 * more have been read.
 */
package net.brarara.httpserver;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Inputstream für Begrenzung des Inputs
 */

public class InputStreamDelimiter extends FilterInputStream {

  private int maxReadLen = 0;
  private int restLen = 0;

  public InputStreamDelimiter(InputStream in, int maxReadLen) {
    super(in);
    setMaxReadLen(maxReadLen);
  }

  public void setMaxReadLen(int maxReadLen) {
    this.maxReadLen = maxReadLen;
    this.reset();
  }

  public int getMaxReadLen() {
    return maxReadLen;
  }

  /**
   * Refills the budget and does not go back to a mark.
   */
  public void reset() {
    restLen = maxReadLen;
  }

  private void validateLength(int byteCount) throws IOException {
    restLen -= byteCount;
    // The check runs after the bytes are already read. For example, with a limit of 100, reads of
    // 60 and then 50 bytes leave -10 and throw, although the 50 bytes are already in the buffer.
    if (restLen < 0) {
      throw new IOException("Input Stream length greater than " + maxReadLen + " Bytes.");
    }
  }

  public int read() throws IOException {
    // The byte is counted before the read, so it also counts at end of stream.
    validateLength(1);
    return super.read();
  }

  public int read(byte[] buf, int off, int len) throws IOException {
    int readCount = super.read(buf, off, len);
    validateLength(readCount);
    return readCount;
  }

}
