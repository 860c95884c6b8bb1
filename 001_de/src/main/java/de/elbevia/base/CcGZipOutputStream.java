package de.elbevia.base;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/********************************************************************
GZIPOutputStream, dessen flush() den komprimierten Stream abschliesst
und danach den darunterliegenden Stream flusht.
********************************************************************/

public class CcGZipOutputStream extends GZIPOutputStream
{
  /**
   ***************************************************************************
   * CcGZipOutputStream

   * @param out OutputStream
   * @throws IOException
   ***************************************************************************
   */
  public CcGZipOutputStream(OutputStream out) throws IOException
  {
    super(out);
  }

  /**
   ***************************************************************************
   * CcGZipOutputStream

   * @param out OutputStream
   * @param size buffer size
   * @throws IOException
   ***************************************************************************
   */
  public CcGZipOutputStream(OutputStream out, int size) throws IOException
  {
    super(out, size);
  }

  /**
   ***************************************************************************
   * flush
   ***************************************************************************
   */
  @Override
  public synchronized void flush() throws IOException
  {
    finish();
    out.flush();
  }
}
