/*
 * Callback that receives a queued object and exposes the listener it wraps.
 */
package de.elbevia.base;

public interface CcListener {

  public void   invokeListener(Object o);
  public Object getOriginListener();

}
