/*
 * Pairs an old value with a new value. Both setters return this same instance, so a difference can
 * be built by chaining, e.g. new GenDifference().setOldValue(a).setNewValue(b).
 */
package net.brarara.util;

/**
 *
 * <p><b>Title</b>: GenDifference.java</p>
 *
 * <p><b>Description</b>: Unterschied zweier Objekte
 *
 * </p>
 *
 */

public class GenDifference
{
  /** Das alte Object */
  private Object oldValue = null;

  /** Das neue Object */
  private Object newValue = null;

  /**
   * Both values stay null until a setter is called.
   */
  public GenDifference()
  {
    super();
  }

  public GenDifference( Object oldValue, Object newValue )
  {
    super();
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  public GenDifference setOldValue( Object oldValue )
  {
    this.oldValue = oldValue;
    return this;
  }

  public GenDifference setNewValue( Object newValue )
  {
    this.newValue = newValue;
    return this;
  }

  public Object getOldValue()
  {
    return this.oldValue;
  }

  public Object getNewValue()
  {
    return this.newValue;
  }

  public String getOldValueAsString()
  {
    // Returns null, not the text "null", when no old value is set.
    return ( this.oldValue != null ) ? this.oldValue.toString() : null;
  }

  public String getNewValueAsString()
  {
    return ( this.newValue != null ) ? this.newValue.toString() : null;
  }

}
