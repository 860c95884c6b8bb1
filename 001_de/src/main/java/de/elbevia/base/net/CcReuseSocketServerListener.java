/*
 * Extends the socket server listener so it can be handed a new Socket.
 */
package de.elbevia.base.net;

import java.net.Socket;

public interface CcReuseSocketServerListener extends CcSocketServerListener {

    public void setNewSocket(final Socket newSocket);
}
