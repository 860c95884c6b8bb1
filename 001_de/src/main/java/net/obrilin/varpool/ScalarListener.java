package net.obrilin.varpool;

/**
 * Interface for classes who receives informations about modifications
 */
 

public interface ScalarListener
{
    /**
     * Called with the variable name and its value after the change.
     */
    public abstract void varpoolVarChanged(ScalarChangedEvent e);
}
