package net.obrilin.varpool;

/**
 * Interface for classes who receives informations about modifications
 * of a varpool. This will work in the same way like Swing components.
 *
 */
 

public interface VarpoolListener
{
    /**
     * Receives new, changed or deleted notices filtered by the mask given when it was added.
     */
    public abstract void varpoolChanged(VarpoolEvent e);
}
