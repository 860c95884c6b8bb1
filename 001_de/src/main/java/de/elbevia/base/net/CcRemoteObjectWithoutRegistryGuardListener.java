/*
 * Callback for a registry-less guarded object, told only when it is lost.
 */
package de.elbevia.base.net;

public interface CcRemoteObjectWithoutRegistryGuardListener {
  public void remoteObjectDisconnected();
}
