/*
 * Socket whose streams are wrapped in CcZipInputStream and CcZipOutputStream the first time each
 * is requested. Later calls return the same wrapper, so all readers and writers of one socket
 * share a single wrapper per direction.
 */
package de.elbevia.base.net;

import de.elbevia.base.CcZipInputStream;
import de.elbevia.base.CcZipOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import net.brarara.util.GenLog;

public class CcZipSocket extends Socket {
  /**
   * Cached wrappers, null until the first getInputStream or getOutputStream call creates them.
   */
  private InputStream in = null;
  private OutputStream out = null;

  public CcZipSocket() {
    super();
  }

  public CcZipSocket(String host, int port) throws IOException {
    super(host, port);
  }

  @Override
  public InputStream getInputStream() throws IOException {
    if (in == null) {
      if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
        GenLog.dumpInfoMessage("CcZipSocket.getInputStream: create zip stream...");
      }
      in = new CcZipInputStream(super.getInputStream());
    }
    return in;
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    if (out == null) {
      if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
        GenLog.dumpInfoMessage("CcZipSocket.getOutputStream: create zip stream...");
      }
      // The stored stream is whatever setFlushAlways(true) returns, after flush-always has been
      // switched on.
      out = new CcZipOutputStream(super.getOutputStream()).setFlushAlways(true);
    }
    return out;
  }

  @Override
  public synchronized void close() throws IOException {
    super.close();
  }
}
