/*
 * Callback told when a guarded remote object is lost and when it is reconnected.
 */
package de.elbevia.base.net;

import java.rmi.Remote;

public interface CcRemoteObjectGuardListener {

    public void remoteObjectDisconnected();

    public void remoteObjectReconnected(Remote remoteObj);
}
