/*
 * Server socket that hands each accepted connection back as a CcZipSocket, whose streams use the
 * CcZip wrappers.
 */
package de.elbevia.base.net;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class CcZipServerSocket extends ServerSocket {

  public CcZipServerSocket(int port) throws IOException {
    super(port);
  }

  @Override
  public Socket accept() throws IOException {
    // An unconnected CcZipSocket is passed to implAccept, which attaches it to the incoming
    // connection.
    Socket socket = new CcZipSocket();
    implAccept(socket);
    return socket;
  }


}
