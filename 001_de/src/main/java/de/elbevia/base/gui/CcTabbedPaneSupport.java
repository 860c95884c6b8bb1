/*
 * Declares three no-argument callback methods that an implementing class must provide.
 */
package de.elbevia.base.gui;

public interface CcTabbedPaneSupport {
   public void seiteAufgeblaettert();
   public void seiteWeggeblaettert();
   public void containerDestroyed();
}
