/*
 * Creates RMI listening sockets as CcZipServerSocket on the requested port. It pairs with
 * CcZipClientSocketFactory, so both ends of a remote connection pass their bytes through the CcZip
 * streams.
 */
package de.elbevia.base.net;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

import net.brarara.util.GenLog;

public class CcZipServerSocketFactory implements RMIServerSocketFactory, Serializable {

  /**
   * Instantiates a server socket.
   */
  @Override
  public ServerSocket createServerSocket(int port) throws IOException {
    if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
      GenLog.dumpInfoMessage("CcZipServerSocketFactory.createServerSocket: port=" + port);
    }
    return new CcZipServerSocket(port);
  }

}
