package net.obrilin.varpool;

/**
 * An event that is fired when a watched (or listened upon) Array-Varpoolvariable
 * changes its value. In this case it could be that the value of one of its 
 * indexed members has been modified.
 */
public class ArrayChangedEvent extends ScalarChangedEvent  
{
  /**
   * Left as 0 when the private constructor is used, since that one never sets it.
   */
  private int index = 0;

  private ArrayChangedEvent(Varpool varpool, String name, Object value)
  {
    super(varpool, name, value);
  }

    /**
     * Constructs an ArrayChangedEvent object.
     *
     * @param varpool the reference to the Varpool object containing the
     *        Variable object which fired this event
     * @param name the name of the variable which host the value which 
     *        caused this event
     * @param value the new value of the Variable in the corresponding Varpool
     * @param index the index of the element which was altered
     */
  public ArrayChangedEvent(Varpool varpool, String name, Object value, int index)
  {
    super(varpool, name, value);
    this.index = index;
  }

    /**
     * Returns the index of the Varpool member that has been changed
     * in an Array-Varpoolvariable.
     */
  public int getIndex()
  {
    return index;
  }
}
