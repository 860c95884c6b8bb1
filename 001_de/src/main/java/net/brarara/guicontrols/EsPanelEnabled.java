package net.brarara.guicontrols;

/**
 * Implemented by objects that can supply an EsPanel to edit themselves within a container object.
 */
public interface EsPanelEnabled {
    
    /**
     * Returns a panel referencing the object
     */
    public EsPanel getPanel(Cloneable obj, Cloneable containerObj) throws Exception;
}
