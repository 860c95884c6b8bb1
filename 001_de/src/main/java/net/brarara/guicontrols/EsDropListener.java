package net.brarara.guicontrols;

import java.awt.Component;

/**
 * Interface to Drop Listener.
 */
public interface EsDropListener
{
  /**
   * Called when a Drop Operation is complete.
   * @param target the Component to operate.
   * @param dropData the Data
   */
  public void drop(Component target,
                   Object[] dropData);
}
