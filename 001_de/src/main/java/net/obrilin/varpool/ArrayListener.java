package net.obrilin.varpool;

/**
 * Varpool event handler called when a Variable in the corresponding Varpool
 * changes.
 *
 * @see ArrayChangedEvent
 * @see Varpool
 */
public interface ArrayListener
{
    /**
     * Called when an array variable changed.
     *
     * @param event the Varpool Variable changed event
     *
     * @see ArrayChangedEvent
     */
   public void varpoolVarChanged(ArrayChangedEvent event);
}
