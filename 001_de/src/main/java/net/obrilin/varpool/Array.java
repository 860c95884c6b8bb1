package net.obrilin.varpool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//=================================================================
/**
 * The Array class is provided for Varpool-internal use. Programmers
 * should not invoke this class.
 */
public class Array extends Variable
{
  private Class initialObjectClass = null;
  private Object initialObject;
	private final List values =
	  Collections.synchronizedList(new ArrayList());
	

	/**
	 * Creates a new instance of Array.
	 */
	Array(Varpool varpool, String name)
	{
    super(varpool, name);
	}

  // ==========================================================
	// COLLECTION RELATED METHODS
	// ==========================================================

	/**
	 * Returns the value of an ArrayMember specified by <code>index</code>
	 *
	 * @param index the value's index
	 *
	 * @exception OutOfBoundsException if <code>index</code> is smaller
	 * than 0 or equal or larger than <code>size</code>.
	 */
	public Object getValue(int index)
	  throws OutOfBoundsException
	{
		if (index < 0 || index >= values.size())
			throw new OutOfBoundsException(
			  "Requested index " + index + " is not in" +
			  " [0, " + (values.size() - 1) + "].");
		return values.get(index);
	}

	/**
	 * Sets a new value to an ArrayMember specified by <code>index</code>
	 * or to the end of the ArrayMember
	 *
	 * @param index the position of the ArrayMember value to set, or -2 to append
	 * @param value the new value for that variable
	 *
	 * @return the value previously stored at <code>index</code>, or null
	 *
	 * @exception TypeMismatchException if <code>value</code> is not of the 
	 * same class as an already present array member value.
	 * @exception OutOfBoundsException if <code>index</code> is negative
	 * other than -2.
	 */
	public Object setValue(int index, Object value)
	  throws IllegalOperationException,
      OutOfBoundsException,
      TypeMismatchException
	{
	  // The class of the first value assigned fixes the member class for the lifetime of this
	  // Array. The check runs before the index is validated, so a rejected index still locks the
	  // class.
	  if (initialObjectClass == null)
    {
      initialObjectClass = value.getClass();
	    initialObject = value;
    }
    // The test is exact class identity, so a subclass instance is rejected as well.
    if (initialObjectClass != value.getClass())
    {
      throw new TypeMismatchException(
        "Tried to set illegal class <" + value.getClass() + "> " +
        "in array of type <" + initialObjectClass + ">.");
    }
    Object oldObject = null;
    if (index == VarpoolConsts.APPEND_AT_END_OF_ARRAY) // append
      values.add(value);
    else if (index >= 0)
    {
      // fill gaps (if any exist)
      int missingElemNumber = index - values.size() + 1;
      for (int i=0; i<missingElemNumber; i++)
        values.add(null);
      oldObject = values.set(index, value);
    }
    else
      throw new OutOfBoundsException(
        "Desired index " + index + " is negative!");

    return oldObject;
	}

	/**
	 * Returns the size of an array.
	 */
	public int size()
	{
	  return values.size();
	}
  
  //=====================================
  // PROTECTED METHODS
  //=====================================
  protected int type()
  {
    // The type comes from the first value ever set. It stays the same even after that value is
    // overwritten.
    return AbstractVarpool.type(initialObject);
  }      
}
