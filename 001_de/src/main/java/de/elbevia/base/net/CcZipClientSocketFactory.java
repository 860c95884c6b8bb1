/*
 * Hands RMI client connections out as CcZipSocket instances, so the calling side reads and writes
 * through the CcZip stream wrappers. It is serializable so that RMI can ship it with a remote
 * stub.
 */
package de.elbevia.base.net;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

import net.brarara.util.GenLog;

public class CcZipClientSocketFactory implements RMIClientSocketFactory, Serializable {

  /**
   * Instantiates a client socket.
   */
  @Override
  public Socket createSocket(String host, int port) throws IOException {
    if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
      GenLog.dumpInfoMessage("CcZipClientSocketFactory.createSocket: host=" + host + " port=" + port);
    }
    return new CcZipSocket(host, port);
  }

}
