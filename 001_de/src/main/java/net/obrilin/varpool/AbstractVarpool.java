package net.obrilin.varpool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

import net.obrilin.basetypes.CPDate;
import net.obrilin.basetypes.CPTime;
import net.obrilin.basetypes.CPTimeStamp;
import net.obrilin.io.DataInputWrapper;
import net.obrilin.misc.CharChecker;

//===============================================================================

/**
 * Hashtable based implementation of {@link Varpool}.
 */
public class AbstractVarpool
  implements
    Varpool
{

  /**
   * Every char of an identifier after the first must pass this checker; the first char is checked
   * against ID_START_CHARS as well.
   */
  private final static CharChecker ID_CHARS = new CharChecker();
  private final static CharChecker ID_START_CHARS;

  private boolean prettyPrinting;
  private final Hashtable variables;
  private final ArrayList creationFollowers = new ArrayList();
  private final ArrayList deletionFollowers = new ArrayList();
  private final ArrayList alterationFollowers = new ArrayList();

  //=================================
  // STATIC INITIALISATION
  //=================================
  static
  {
    // chars allowed for identifiers
    ID_CHARS.addArea(CharChecker.DIGITS);
    ID_CHARS.addArea(CharChecker.LCLETTERS);
    ID_CHARS.addArea(CharChecker.UCLETTERS);
    ID_CHARS.addChar('$');
    ID_CHARS.addChar('_');
    ID_CHARS.addChar('-');

    // chars allowed for identifier start
    ID_START_CHARS = new CharChecker();
    // Only these five lines fill ID_START_CHARS, so digits are not legal as a first identifier
    // char while letters, '$', '_' and '-' are.
    ID_CHARS.addArea(CharChecker.DIGITS);
    ID_START_CHARS.addArea(CharChecker.LCLETTERS);
    ID_START_CHARS.addArea(CharChecker.UCLETTERS);
    ID_START_CHARS.addChar('$');
    ID_START_CHARS.addChar('_');
    ID_START_CHARS.addChar('-');
  }

  //	==========================================================
  // CONSTRUCTORS
  //	==========================================================

	/**
	 * Creates a new empty Varpool with default capacity.
	 */
  public AbstractVarpool()
  {
    this.variables = new Hashtable();
    this.prettyPrinting = false;
  }

	/**
	 * Creates a new empty Varpool with the specified initial capacity.
	 */
  public AbstractVarpool(int initialCapacity)
  {
    this.variables = new Hashtable(initialCapacity);
    this.prettyPrinting = false;
  }

	/**
	 * Creates a new Varpool object with the specified initial capacity and
	 * the specified load factor.
	 *
	 * @exception IllegalArgumentException if the initial capacity is less
	 * than zero, or if the load factor is not positive.
	 */
  public AbstractVarpool(
    int initialCapacity, float loadFactor)
  {
    super();
    this.variables = new Hashtable(initialCapacity, loadFactor);
    this.prettyPrinting = false;
  }

	/**
	 * Creates a new Varpool with same content as the specified Varpool and
   * default capacity. Nested Varpool values are cloned.
	 */
  public AbstractVarpool(Varpool varpool)
  {
    // Starts from an empty Hashtable, so the copy holds only what the loop below adds.
    this();

		Object varOrArray;
		Scalar scalar;
		Array array;
		Enumeration enumer = varpool.getVarEnumeration();
		try
		{
			// The first VarpoolException ends the copy and is rethrown to the caller as an
			// unchecked exception.
			while (enumer.hasMoreElements())
			{
				varOrArray = enumer.nextElement();
				if (varOrArray instanceof Scalar)
				{
					scalar = (Scalar)varOrArray;
					Object o = scalar.getValue();
					// A nested pool is replaced by its clone(), so the copy does not share that
					// pool. Other values, byte arrays included, are shared with the source.
					if (o instanceof Varpool)
						o = ((Varpool)o).clone();

					this.setValue(scalar.getName(), o);
				}
				else if (varOrArray instanceof Array)
				{
					array = (Array)varOrArray;
					int size = array.size();
	        String arrayName = array.getName();
					// Indices are written in order from 0, so each setValue extends the new array
					// by exactly one slot. A null member in the source reaches setValue and ends
					// the copy.
					for (int i=0; i < size; i++)
					{
						Object o = array.getValue(i);
						if (o instanceof Varpool)
							o = ((Varpool)o).clone();

						this.setValue(arrayName, i, o);
					}
				}
			}
		}
		catch (VarpoolException exc)
		{
			throw new RuntimeException("Varpool copy failed: " + exc.getMessage(), exc);
		}
  }
        
  public String toString()
  {
    final String oops = "FAILED TO SERIALIZE VARPOOL!";
    // Pretty mode is switched on only for this call; the finally block restores the caller's
    // setting even when serialisation fails.
    boolean oldPrettyMode = prettyPrinting;
    prettyPrinting = true;
    try
    {
      // Uses the platform default charset to turn the XML bytes into text.
      return new String(toByteArray());
    }
    catch (Exception exc)
    {
      return oops;
    }
    finally { prettyPrinting = oldPrettyMode; }
  }

  /**
   * If set to <code>true</code> (default is <code>false</code>), serialisation
   * output will be 'prettyfied' to increase readability.
   */
  public void setPrettyPrinting(boolean doPretty)
  {
    prettyPrinting = doPretty;
  }

  /**
   * Returns value of scalar variable named <code>name</code>.
   *
   * @throws NoSuchVariableException if a variable with that name doesnt
   * exist in this Varpool
   * @throws VarpoolException if this instance is an array instead of
   * a scalar variable.
   */
  public Object getValue(String name) throws VarpoolException
  {
    Variable var = this.getVariable(name);
    // Only Array is rejected here, so any other Variable subtype is treated as holding a single
    // value.
    if (var instanceof Array)
      throw new VarpoolException("Varpool.getValue(): " + name + " is not a Scalar or Varpool.");
    return var.getValue();
  }

  /**
   * Returns value of array position denoted by <code>name</code> and
   * <code>index</code>.
   *
   * @param name  name of a varpool array
   * @param index  an integer >= 0
   *
   * @throws NoSuchVariableException if a variable with that name doesnt
   * exist in this Varpool
   * @throws VarpoolException if this instance is a scalar instead of
   * an array variable.
   * @throws OutOfBoundsException if index is out of the array's range
   */
  public Object getValue(String name, int index) throws VarpoolException
  {
    Variable var = this.getVariable(name);
    // Index range checks are left to Array.getValue.
    if (var instanceof Array)
      return var.getValue(index);
    throw new VarpoolException("Varpool.getValue(): " + name + " is not an Array.");
  }

  public byte[] getBlob(String name) throws VarpoolException
  {
    Object o = getValue(name);
    if (o instanceof byte[])
      return (byte[])o;
    throw new VarpoolException("Varpool.getBlob: value is not byte[]");
  }

  public byte[] getBlob(String name, int index) throws VarpoolException
  {
    Object o = getValue(name, index);
    if (o instanceof byte[])
      return (byte[])o;
    throw new VarpoolException("Varpool.getBlob: value is not byte[]");
  }

  public boolean getBoolean(String name) throws VarpoolException
  {
    Object o = getValue(name);
    if (o instanceof Boolean)
      return ((Boolean)o).booleanValue();
    throw new VarpoolException("Varpool.getBoolean(): value is not a boolean");
  }

  public boolean getBoolean(String name, int index) throws VarpoolException
  {
    Object o = getValue(name, index);
    if (o instanceof Boolean)
      return ((Boolean)o).booleanValue();
    throw new VarpoolException("Varpool.getBoolean(): value is not a boolean.");
  }

  public CPDate getCPDate(String name) throws VarpoolException
  {
    Object o = getValue(name);
    if (o instanceof CPDate)
      return (CPDate)o;
    throw new VarpoolException("Varpool.getCPDate: value is not a CPDate");
  }

  public CPDate getCPDate(String name, int index) throws VarpoolException
  {
    Object o = getValue(name, index);
    if (o instanceof CPDate)
      return (CPDate)o;
    throw new VarpoolException("Varpool.getCPDate: value is not a CPDate.");
  }

  public CPTime getCPTime(String name) throws VarpoolException
  {
    Object o = getValue(name);
    if (o instanceof CPTime)
      return (CPTime)o;
    throw new VarpoolException("Varpool.getCPTime: value is not a CPTime");
  }

  public CPTime getCPTime(String name, int index) throws VarpoolException
  {
    Object o = getValue(name, index);
    if (o instanceof CPTime)
      return (CPTime)o;
    throw new VarpoolException("Varpool.getCPTime: value is not a CPTime.");
  }

  public CPTimeStamp getCPTimeStamp(String name) throws VarpoolException
  {
    Object o = getValue(name);
    if (o instanceof CPTimeStamp)
      return (CPTimeStamp)o;
    throw new VarpoolException("Varpool.getCPTimeStamp: value is not a CPTimeStamp");
  }

  public CPTimeStamp getCPTimeStamp(String name, int index) throws VarpoolException
  {
    Object o = getValue(name, index);
    if (o instanceof CPTimeStamp)
      return (CPTimeStamp)o;
    throw new VarpoolException("Varpool.getCPTimeStamp: value is not a CPTimeStamp.");
  }

  public double getDouble(String name) throws VarpoolException
  {
    Object o = getValue(name);
    if (o instanceof Double)
      return ((Double)o).doubleValue();
    throw new VarpoolException("Varpool.getDouble(): value is not a double.");
  }

  public double getDouble(String name, int index) throws VarpoolException
  {
    Object o = getValue(name, index);
    if (o instanceof Double)
      return ((Double)o).doubleValue();
    throw new VarpoolException("Varpool.getDouble(): value is not a double.");
  }

  public int getInt(String name) throws VarpoolException
  {
    Object o = getValue(name);
    if (o instanceof Integer)
      return ((Integer)o).intValue();
    throw new VarpoolException("Varpool.getInt(): value is not a int.");
  }

  public int getInt(String name, int index) throws VarpoolException
  {
    Object o = getValue(name, index);
    if (o instanceof Integer)
      return ((Integer)o).intValue();
    throw new VarpoolException("Varpool.getInt(): value is not a int.");
  }

  public String getString(String name) throws VarpoolException
  {
    Object o = getValue(name);
    if (o instanceof String)
      return (String)o;
    throw new VarpoolException("Varpool.getString(): value is not a String.");
  }

  public String getString(String name, int index) throws VarpoolException
  {
    Object o = getValue(name, index);
    if (o instanceof String)
      return (String)o;
    throw new VarpoolException("Varpool.getString(): value is not a String.");
  }

  public Varpool getVarpool(String name) throws VarpoolException
  {
    Object o = getValue(name);
    if (o instanceof Varpool)
      return (Varpool)o;
    throw new VarpoolException("Varpool.getVarpool(): value is not a Varpool.");
  }

  public Varpool getVarpool(String name, int index) throws VarpoolException
  {
    Object o = getValue(name, index);
    if (o instanceof Varpool)
      return (Varpool)o;
    throw new VarpoolException("Varpool.getVarpool(): value is not a Varpool.");
  }

	/**
	 * This method is equivalent to <code>setValue(name, (Object)date)</code>
	 *
	 * @exception InvalidParameterException if <code>date</code> is a null
	 * reference.
	 *
	 * @see #setValue(java.lang.String, java.lang.Object)
	 */
  public void setCPDate(String name, CPDate date)
    throws VarpoolException
  {
    setValue(name, date);
  }

	/**
	 * This method is equivalent to <code>setValue(name, (Object)time)</code>
	 *
	 * @exception InvalidParameterException if <code>time</code> is a null
	 * reference.
	 *
	 * @see #setValue(java.lang.String, java.lang.Object)
	 */
  public void setCPTime(String name, CPTime time)
    throws VarpoolException
  {
    setValue(name, time);
  }

	/**
	 * This method is equivalent to
   * <code>setValue(name, (Object)timestamp)</code>
	 *
	 * @exception InvalidParameterException if <code>timestamp</code> is a null
	 * reference.
	 *
	 * @see #setValue(java.lang.String, java.lang.Object)
	 */
  public void setCPTimeStamp(String name, CPTimeStamp timestamp)
    throws VarpoolException
  {
    setValue(name, timestamp);
  }

	/**
	 * This method is equivalent to <code>setValue(name, (Object)value)</code>
	 *
	 * @exception InvalidParameterException if <code>value</code> is a null
	 * reference.
	 *
	 * @see #setValue(java.lang.String, java.lang.Object)
	 */
  public void setString(String name, String value)
    throws VarpoolException
  {
    setValue(name, value);
  }

	/**
	 * Sets a new value to a scalar variable of the current Varpool.
	 *
	 * @param name the name of the variable
	 * @param value the new value for that variable
	 *
	 * @exception IllegalVarnameException if <code>name</code> is null or
	 * contains illegal chars.<br>
   * All identifiers supported by this varpool implementation must be
   * a Unicode sequence consisting of chars from sets
   * "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ$_-"
   * with the restriction that the first char of such a sequence cant be
   * a digit.
	 * @exception VarpoolException if <code>name</code> denotes an array.
   * @exception TypeMismatchException if <code>value</code> is not of
   * the same class as an already present scalar with that name.
	 * @exception InvalidParameterException if <code>value</code>
	 * is a null reference.
	 */
  public void setValue(String name, Object value)
    throws VarpoolException
  {
    // Null is refused for every typed setter that forwards here, because type checks and type
    // codes both rely on getClass() of the value.
    if (value == null)
      throw new InvalidParameterException("Varpool.setValue(): null is not a valid value.");
    checkIdentifier(name);
    // A new name creates a Scalar and fires a creation event. An existing Scalar is updated in
    // place, and a change event fires only if the value really changed.
    Variable var = (Variable)variables.get(name);
    if (var == null)
      store(new Scalar(this, name, value));
    else
    {
      if (var instanceof Scalar)
        setScalarValue((Scalar)var, value);
			else
        throw new VarpoolException("Varpool.setValue(): cant add value to array without index.");
    }
  }

	/**
	 * Sets a new value in an array variable of the current Varpool.<br>
   * If no variable named <code>name</code> exists, a new array will be
   * created as member with that name.
	 *
	 * @param name the name of the array variable
	 * @param index value >= 0, or -2 to append. If specified index doesnt
   * exist, array will be extended to meet the specified index, possibly filling
   * gaps with null-values.
	 * @param value the new value for that variable
	 *
	 * @exception IllegalVarnameException if <code>name</code> is null or
	 * contains illegal chars.<br>
   * All identifiers supported by this varpool implementation must be
   * a Unicode sequence consisting of chars from sets
   * "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ$_-"
   * with the restriction that the first char of such a sequence cant be
   * a digit.
	 * @exception VarpoolException if <code>name</code> denotes a scalar.
   * @exception TypeMismatchException if <code>value</code> is not of
   * the same class as an already present array in that variable.
   * @exception OutOfBoundsException if <code>index</code> is a negative value
   * other than -2.
	 * @exception InvalidParameterException if <code>value</code>
	 * is a null reference.
	 */
  public void setValue(String name, int index, Object value)
    throws VarpoolException
  {
    if (value == null)
      throw new InvalidParameterException("Varpool.setValue(): null is not a valid value.");
    checkIdentifier(name);
    // A missing array is built and given its first value before store(), so a creation listener
    // never sees an empty array. If that first setValue throws, nothing is stored.
    Variable var = (Variable)variables.get(name);
    if (var == null)
    {
      var = new Array(this, name);
      var.setValue(index, value);
      store(var);
    }
    else
    {
      if (var instanceof Array)
        setArrayValue((Array)var, index, value);
			else
        throw new VarpoolException("Varpool.setValue(): cant add indexed value to scalar");
    }
  }


	/**
	 * This method is equivalent to <code>setValue(name, (Object)value)</code>
	 *
	 * @exception InvalidParameterException if <code>value</code> is a null
	 * reference.
   * @see #setValue(java.lang.String, java.lang.Object)
	 */
  public void setBlob(String name, byte[] value)
    throws VarpoolException
  { setValue(name, value); }

	/**
	 * This method is equivalent to
   * <code>setValue(name, index, (Object)value)</code>
	 *
	 * @exception InvalidParameterException if <code>value</code> is a null
	 * reference.
   * @see #setValue(java.lang.String, int, java.lang.Object)
	 */
  public void setBlob(String name, int index, byte[] value)
    throws VarpoolException
  { setValue(name, index, value); }

	/**
	 * This method is equivalent to <code>setValue(name, (Object)value)</code>
	 *
   * @see #setValue(java.lang.String, java.lang.Object)
	 */
  public void setBoolean(String name, boolean value)
    throws VarpoolException
  { setValue(name, new Boolean(value)); }

	/**
	 * This method is equivalent to
   * <code>setValue(name, index, (Object)value)</code>
	 *
   * @see #setValue(java.lang.String, int, java.lang.Object)
	 */
  public void setBoolean(String name, int index, boolean value)
    throws VarpoolException
  { setValue(name, index, new Boolean(value)); }

	/**
	 * This method is equivalent to <code>setValue(name, (Object)value)</code>
	 *
   * @see #setValue(java.lang.String, java.lang.Object)
	 */
  public void setDouble(String name, double value)
    throws VarpoolException
  { setValue(name, new Double(value)); }

	/**
	 * This method is equivalent to
   * <code>setValue(name, index, (Object)value)</code>
	 *
   * @see #setValue(java.lang.String, int, java.lang.Object)
	 */
  public void setDouble(String name, int index, double value)
    throws VarpoolException
  { setValue(name, index, new Double(value)); }

	/**
	 * This method is equivalent to <code>setValue(name, (Object)value)</code>
	 *
   * @see #setValue(java.lang.String, java.lang.Object)
	 */
  public void setInt(String name, int value)
    throws VarpoolException
  { setValue(name, new Integer(value)); }

	/**
	 * This method is equivalent to
   * <code>setValue(name, index, (Object)value)</code>
	 *
   * @see #setValue(java.lang.String, int, java.lang.Object)
	 */
  public void setInt(String name, int index, int value)
    throws VarpoolException
  { setValue(name, index, new Integer(value)); }


	/**
	 * Returns a <u>shallow</u> clone of this Varpool, meaning the returned object
	 * is not another Varpool (or HashedVarpool for the matter) but rather
	 * the same class as returned by a default-factory query. Use
	 * {@link #deepClone()} to obtain a real Varpool clone.<br>
   *
   * @see #deepClone()
   */
  public Object clone()
  { return FACTORY.createVarpool(this); }

	/**
	 * Returns a <u>deep</u> clone of this Varpool, meaning all values are
	 * cloned as well.<br>
   * An instance of <code>HashedVarpool</code> will be
   * also exactly that for the clone, for all other cases, the returned instance
   * is queried from the default factory.
   *
   * @throws VarpoolException if a value doesnt support cloning.
   *
   * @see #clone()
	 */
  public Varpool deepClone()
    throws VarpoolException
  {
    // HashedVarpool keeps its own class in the copy. Every other pool type gets whatever the
    // default factory builds.
    Varpool result;
    if (this instanceof HashedVarpool)
      result = new HashedVarpool();
    else
      result = FACTORY.createVarpool();

		Object varOrArray;
		Scalar scalar;
		Array array;
		Enumeration enumer = getVarEnumeration();
		while (enumer.hasMoreElements())
		{
			varOrArray = enumer.nextElement();
			if (varOrArray instanceof Scalar)
			{
				scalar = (Scalar)varOrArray;
        // Every value goes through the static deepClone(Object), so any unsupported value class
        // makes the whole copy fail with a VarpoolException.
        result.setValue(scalar.getName(), deepClone(scalar.getValue()));
			}
			else if (varOrArray instanceof Array)
			{
				array = (Array)varOrArray;
				int size = array.size();
        String arrayName = array.getName();
				for (int i=0; i < size; i++)
          result.setValue(arrayName, i, deepClone(array.getValue(i)));
      }
    }
    return result;
  }

  //	==========================================================
  // COLLECTION RELATED METHODS
  //	==========================================================

	/**
	 * Removes a variable specified by <code>name</code> from this Varpool.
	 *
	 * @param name the name of the variable to be removed
	 *
	 * @exception NoSuchVariableException if no variable named <code>name</code>
	 * exists in this Varpool.
   * @exception NullPointerException if <code>name</code> is a null
	 * reference.
	 */
  public void delete(String name) throws VarpoolException
  {
    // The lookup comes before the removal so that a deletion event fires only for a name that was
    // really present.
    if (variables.containsKey(name))
    {
      Variable var = (Variable)variables.get(name);
      variables.remove(name);
      fireVarpoolEvent(VarpoolEvent.TYPE_DELETED, name); // deletion
    }
    else
      throw new NoSuchVariableException("Varpool.delete(): no variable with name: " + name);
  }

	/**
	 * Removes all elements from this Varpool.
   */
  public void deleteAll()
  {
    // Removes entries while iterating over a Hashtable enumeration, with one deletion event per
    // variable.
    for (Enumeration enumer = variables.elements(); enumer.hasMoreElements(); )
    {
      String name = ((Variable)(enumer.nextElement())).getName();
      variables.remove(name);
      fireVarpoolEvent(VarpoolEvent.TYPE_DELETED, name); // deletion
    }
  }

	/**
	 * Returns an enumeration of Variable types found in this Varpool.
	 */
  public Enumeration getVarEnumeration()
  {
    // This is a live view of the table, so entries added or removed during iteration can show up
    // in it.
    return variables.elements();
  }

	/**
	 * Returns a set of identifiers found in this Varpool.
	 */
  public Set getVarNames()
  {
    // The keySet is a live view. Removing names from it removes the variables too, and fires no
    // deletion events.
    return variables.keySet();
  }

	/**
	 * Returns the size of an array variable.<br>
   *
   * @throws VarpoolException if such an array variable does not exist.
	 */
  public int arraySize(String arrayName)
    throws VarpoolException
  {
    Object obj = variables.get(arrayName);
    if (obj instanceof Array)
      return ((Array)obj).size();
		throw new VarpoolException(arrayName + " doesnt denote an Array");
  }

	/**
	 * Returns the size of this Varpool (number of variables), this is <u>not</u>
   * the sum of value members found in array instances.
	 */
  public int size()
  {
    return variables.size();
  }

	/**
	 * Returns true if a variable denoted by <code>varName</code> exists in this
   * Varpool.
	 */
  public boolean existVar(String varName)
  {
    return variables.containsKey(varName);
  }

	/**
	 * Returns a type identification of a variable in this Varpool.
	 *
	 * @param name the name of a variable
   * @return 14 if <code>name</code> denotes an array, otherwise the type
   * code of the scalar value as returned by {@link #type(Object)}.
	 *
	 * @exception NoSuchVariableException if no variable named <code>name</code>
	 * exists in this Varpool.
	 */
  public int getType(String name)
    throws VarpoolException
  {
    Variable var = getVariable(name);
    // 14 is the array code, and it never collides with the scalar codes from type(Object).
    if (var instanceof Array)
      return ARRAY; // array
    return type(var.getValue());
  }

	/**
	 * Returns a type identification of the values of an array variable in
	 * this Varpool.
	 *
	 * @param name the name of a variable
   * @return the type code of the first value stored in that array, as
   * returned by {@link #type(Object)}.
	 *
	 * @exception NoSuchVariableException if no variable named <code>name</code>
	 * exists in this Varpool.
	 * @exception VarpoolException if variable named <code>name</code> is a scalar
   * instead of array.
	 */
  public int getArrayType(String name)
    throws VarpoolException
  {
    Variable var = getVariable(name);
    if (var instanceof Array)
      return ((Array)var).type();
    else
      throw new VarpoolException("Varpool.getArrayType(): " + name + " doesnt denote an array.");
  }

	/**
	 * Adds the specified <code>listener</code> to the specified
	 * <code>listenerType</code> list of this Varpool.
	 *
	 * @param listener the listener to be added
	 * @param listenerType bit mask: 1 for creation, 2 for deletion,
	 * 4 for change, or a bitwise or'ing of any of them.
	 *
	 * @exception RuntimeException if <code>listener</code> is a null
	 * reference.
	 */
  public void addVarpoolListener(
    VarpoolListener listener, int listenerType)
  {
    if (listener == null)
      throw new RuntimeException("Cannot insert/register a null-listener to any list");

    // The bits are tested separately, so a mask of 7 registers the listener in all three lists.
    // Adding the same listener twice puts it in a list twice.
    if ((listenerType & VarpoolEvent.TYPE_NEW) != 0)
    {
      creationFollowers.add(listener);
    }
    if ((listenerType & VarpoolEvent.TYPE_DELETED) != 0)
    {
      deletionFollowers.add(listener);
    }
    if ((listenerType & VarpoolEvent.TYPE_CHANGED) != 0)
    {
      alterationFollowers.add(listener);
    }
  }

	/**
	 * Removes the specified <code>listener</code> from the specified
	 * <code>listenerType</code> list of this Varpool.
	 *
	 * @param listener the listener to be removed
	 * @param listenerType bit mask: 1 for creation, 2 for deletion,
	 * 4 for change, or a bitwise or'ing of any of them.
	 *
	 * @exception RuntimeException if <code>listener</code> is a null
	 * reference or is not present in a selected list.
	 */
  public void removeVarpoolListener(
    VarpoolListener listener, int listenerType)
  {
    if (listener == null)
      throw new RuntimeException("Cannot insert/register a null-listener to any list");

    // Each selected list is handled in turn. If a later list lacks the listener, the lists already
    // handled stay modified.
    if ((listenerType & VarpoolEvent.TYPE_NEW) != 0)
    {
      if (creationFollowers.remove(listener) == false)
        throw new RuntimeException("Listener " + listener + " is not present in list of creation listeners");
      System.out.println("DEBUG: removed NEW listener");
    }
    if ((listenerType & VarpoolEvent.TYPE_DELETED) != 0)
    {
      if (deletionFollowers.remove(listener) == false)
        throw new RuntimeException("Listener " + listener + " is not present in list of deletion listeners");
      System.out.println("DEBUG: removed DEL listener");
    }
    if ((listenerType & VarpoolEvent.TYPE_CHANGED) != 0)
    {
      if (alterationFollowers.remove(listener) == false)
        throw new RuntimeException("Listener " + listener + " is not present in list of change listeners");
      System.out.println("DEBUG: removed CHANGE listener");
    }
  }

	/**
   * Adds a ScalarListener instance for the variable named <code>name</code>.
	 * 
	 * @param name the name of the variable which should be listened upon.
	 * @param listener a ScalarListener which will be notified on
	 * value alterations for the respective Variable.
	 * @exception NoSuchVariableException if the variable specified by
	 * <code>name</code> doesnt exist in this varpool.
	 */
  public void addVarpoolVarListener(
    String name, ScalarListener listener)
    throws VarpoolException
  {
    getVariable(name).addScalarListener(listener);
  }

	/**
   * Removes a ScalarListener instance for the variable named
   * <code>name</code>.
	 * 
	 * @param name the name of the variable which was formerly listened upon.
	 * @param listener a ScalarListener instance to be removed
	 * from the list
	 * @exception NoSuchVariableException if the variable specified by
	 * <code>name</code> doesnt exist in this varpool.
	 */
  public void removeVarpoolVarListener(
    String name, ScalarListener listener)
    throws VarpoolException
  {
    getVariable(name).removeScalarListener(listener);
  }

	/**
	 * This is currently not supported
   *
	 * @throws RuntimeException
	 */
  public void addVarpoolVarListener(
    String name, ArrayListener listener)
  {
    throw new RuntimeException("Array Listeners are not yet supported");
  }

	/**
	 * This is currently not supported
	 * 
	 * @throws RuntimeException
	 */
  public void removeVarpoolVarListener(
    String name, ArrayListener listener)
  {
    throw new RuntimeException("Array Listeners are not yet supported");
  }

  //	==========================================================
  // SERIALIZING AND DESERIALIZING METHODS
  //	==========================================================

  /**
   * @throws IOException encapsulating a varpool exception.
   */
    public void writeExternal(ObjectOutput out)
	    throws IOException
    {
	    // writeExternal and readExternal both use the XML text form, so externalized pools are
	    // read back with XMLReader.
	    try { writeAscii(out); }
	    catch (VarpoolException exc)
      {
		    throw new IOException("Varpool.writeExternal: varpool exception: " +
			    exc.getMessage());
      }
    }

  /**
   * @throws IOException in case of IO problems
   */
  public void writeAscii(DataOutput out)
    throws IOException, VarpoolException
  {
    XMLWriter.write(this, out, prettyPrinting);
  }

  /**
   * Writes the stream representation of a Varpool without its header.
   */
  public void writeAsciiWithoutHeader(
    DataOutput out, boolean withComment)
    throws IOException, VarpoolException
  {
    XMLWriter.writeWithoutHeader(this, out, withComment);
  }

  /**
   * Returns the byte representation of this Varpool.
   */
  public byte[] toByteArray()
    throws VarpoolException
  {
    try
    {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // The DataOutputStream is never flushed before the buffer is read. Its only direct target is
      // the ByteArrayOutputStream.
      this.writeAscii(new DataOutputStream(bos));
      return bos.toByteArray();
    }
    catch (IOException exc)
    {
      throw new VarpoolException("Varpool.toByteArray(): IOException: " +
	  	exc.getMessage());
    }

  }

  /**
	 * Serializes this varpool handling all potential exceptions.
   */
  public void dump()
  {
    dump(System.out);
  }

	/**
	 * Serializes this varpool handling all potential exceptions.
   */
  public void dump(PrintStream ps)
  {
    boolean oldPrettyPrinting = prettyPrinting;
    prettyPrinting = true;
    // All exceptions are swallowed, and pretty mode is restored in the finally block.
    try { writeAscii(new DataOutputStream(ps)); }
    catch (Exception exc) {}
    finally { prettyPrinting = oldPrettyPrinting; }
  }

  /**
	 * Reads the XML content delivered by specified <code>in</code> object as
   * value content into this instance.
	 */
  public void readExternal(ObjectInput in)
    throws IOException,
      ClassNotFoundException,
      StreamCorruptedException
  {
    try { readAscii(in); }
    catch (VarpoolException exc)
    {
      throw new IOException("Varpool.readExternal: VarpoolException : " +
	  	exc.getMessage());
    }
  }

  /**
	 * Reads the XML content delivered by <code>in</code> into this instance.
	 *
   * @param in the input to read from
	 *
   * @exception IOException in case of parsing errors
	 */
  public void readAscii(DataInput in)
    throws IOException, VarpoolException
  {
    XMLReader.read(this, new DataInputWrapper(in));
  }

  /**
	 * Reads the XML content delivered by <code>in</code> into this instance.
	 *
   * @param in the Java native InputStream
	 *
   * @exception IOException in case of parsing errors
	 */
  public void readAscii(InputStream in)
    throws IOException, VarpoolException
  {
    XMLReader.read(this, in);
  }

  /**
	 * Parses the <code>inTagsString</code> as XML subtags to be inserted
   * into the current instance. The string is wrapped into a UTF-8 encoded
   * XML document before parsing.
	 *
   * @param inTagsString the content of subtags to be parsed
	 *
   * @exception IOException in case of parsing errors
	 *
   * @see #readAscii(InputStream)
	 */
  public void readAscii(String inTagsString)
    throws IOException, VarpoolException
  {
    // The fragment gets an XML declaration and an <r> root element, so a bare sequence of variable
    // tags parses as one document. For example, "<a/>" becomes "<?xml ...?><r><a/></r>".
    StringBuffer buff = new StringBuffer(
      "<?xml version=\"1.0\" encoding=\"utf-8\"?><r>")
      .append(inTagsString)
      .append("</r>");

    // The text is encoded as UTF-8 to match the encoding named in the declaration.
    ByteArrayInputStream bis = new ByteArrayInputStream(buff.toString().
      getBytes("UTF-8"));
    readAscii(bis);
  }

  //	=============================================
  // PROTECTED METHODS
  //	=============================================
  protected void checkIdentifier(String name)
    throws IllegalVarnameException
  {
    if (name == null)
      throw new IllegalVarnameException(
        "Varpool.checkIdentifier: null is not a valid name for a variable.");
    if (name.length() < 1)
      throw new IllegalVarnameException(
        "Varpool.checkIdentifier: variable name must contain one char at a minimum.");
    // The first char must pass both checkers, and every char, the first included, must pass
    // ID_CHARS.
    if (ID_START_CHARS.isLegal(name.charAt(0)) &&
        ID_CHARS.isLegal(name))
      return;
    throw new IllegalVarnameException(
      "Varpool.checkIdentifier: variable name contains illegal char: " + name);
  }

  /**
   * Notifies the listeners registered for <code>eventType</code>
   * (1 creation, 2 deletion, 4 change).
   */
  protected void fireVarpoolEvent(
    int eventType,
    String name)
  {
    ArrayList listenerList = null;
    // These codes match the listener bit masks: 1 creation, 2 deletion, 4 change. Any other code
    // notifies no one.
    switch (eventType)
    {
        case VarpoolEvent.TYPE_NEW:
            listenerList = creationFollowers;
            break;
        case VarpoolEvent.TYPE_DELETED:
            listenerList = deletionFollowers;
            break;
        case VarpoolEvent.TYPE_CHANGED:
            listenerList = alterationFollowers;
            break;
        default:
            return; // unknown event type
    }

    VarpoolEvent varpoolEvent = new VarpoolEvent(this, eventType, name);
    // Listeners run on the caller's thread, in the order they were registered. If one throws, the
    // rest are not called.
    for (Object listener : listenerList)
      ((VarpoolListener)listener).varpoolChanged(varpoolEvent);
  }

  //	==========================================================
  // PRIVATE METHODS
  //	==========================================================

  private Variable getVarByName(String name)
    throws NoSuchVariableException
  {
		Variable var = (Variable)variables.get(name);
		if (var == null)
			throw new NoSuchVariableException("Variable named '" + name + "' not found.");
    return var;
  }

  private void store(Variable var)
  {
    // put() replaces any existing entry under the same name and still fires a creation event.
    variables.put(var.getName(), var);
    fireVarpoolEvent(VarpoolEvent.TYPE_NEW, var.getName()); // creation
  }

  private Variable getVariable(String name) throws VarpoolException
  {
    Variable var = (Variable)variables.get(name);
    if (var == null)
      throw new NoSuchVariableException("Variable <" + name + "> does not exist");
    return var;
  }

  private void setScalarValue(Scalar scalar, Object value)
    throws TypeMismatchException
  {
    // Array.setValue and Scalar.setValue return the previous value. The comparison is by identity,
    // so an equal but different object still counts as a change, and re-setting the very same
    // instance fires nothing.
    if (scalar.setValue(value) != value)
      fireVarpoolEvent(VarpoolEvent.TYPE_CHANGED, scalar.getName()); // change
  }

  private void setArrayValue(Array array, int index, Object value)
    throws VarpoolException
  {
    // A plain append returns null, so it always counts as a change.
    if (array.setValue(index, value) != value)
      fireVarpoolEvent(VarpoolEvent.TYPE_CHANGED, array.getName()); // change
  }

  //	==========================================================
  // STATIC PACKAGE METHODS
  //	==========================================================

    /**
     * Returns the type code of a value: 2 blob, 6 boolean, 11 date,
     * 10 timestamp, 5 double, 4 int, 13 string, 12 time, 7 varpool,
     * -1 otherwise.
     */
    protected static int type(Object obj)
    {
        // Type codes are 2 blob, 6 boolean, 11 date, 10 timestamp, 5 double, 4 int, 13 string, 12
        // time, 7 varpool and -1 for anything else. ClassMap uses the same numbers.
        if (obj instanceof byte[])
            return BLOB;
        if (obj instanceof Boolean)
            return BOOLEAN;
        if (obj instanceof CPDate)
            return DATE;
        if (obj instanceof CPTimeStamp)
            return DT;
        if (obj instanceof Double)
            return FP;
        if (obj instanceof Integer)
            return INTEGER;
        if (obj instanceof String)
            return STRING;
        if (obj instanceof CPTime)
            return TIME;
        if (obj instanceof Varpool)
            return VARPOOL;
        return UNKNOWN;
    }

  protected static Object deepClone(Object orig)
    throws VarpoolException
  {
    Object result = null;

    // These are independent ifs, not else-ifs. If a value matched two branches, the later one
    // would win.
    if (orig instanceof byte[])
    {
      byte[] origBytes = (byte[])orig;
      byte[] copyBytes = new byte[origBytes.length];
      System.arraycopy(origBytes, 0, copyBytes, 0, origBytes.length);
      result = copyBytes;
    }
    if (orig instanceof Boolean)
      result = new Boolean(((Boolean)orig).booleanValue());
    if (orig instanceof CPDate)
      result = new CPDate(((CPDate)orig).getCalendar());
    if (orig instanceof CPTimeStamp)
      result = new CPTimeStamp(((CPTimeStamp)orig).getCalendar());
    if (orig instanceof Double)
      result = new Double(((Double)orig).doubleValue());
    if (orig instanceof Integer)
      result = new Integer(((Integer)orig).intValue());
    if (orig instanceof String)
      result = new String((String)orig);
    if (orig instanceof CPTime)
      result = new CPTime(((CPTime)orig).getCalendar());
    // Nested pools are copied recursively, so a cycle of pools would recurse without end.
    if (orig instanceof Varpool)
      result = ((Varpool)orig).deepClone();

    // A null orig also ends up here, and orig.getClass() then throws NullPointerException.
    if (result == null)
      throw new VarpoolException("Deep clone failed because " +
          "value of class '" + orig.getClass() +
          "' doesnt support cloning.");
    return result;
  }
}
