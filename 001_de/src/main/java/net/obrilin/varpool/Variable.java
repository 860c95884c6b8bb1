package net.obrilin.varpool;

/**
 * Implements a base class for the scalar and array values of a varpool
 */


abstract class Variable
{
    protected final String name;
    protected final Varpool vp;

    /**
     * Name and varpool are fixed for the life of the variable.
     */
    Variable(Varpool vp,String name)
	{
	this.vp=vp;
	this.name=name;
	}


    public final String getName()
	{
	return(name);
	}


    public final Varpool getVarpool()
	{
	return(vp);
	}


    /**
     * Returns the object which represents the value of this scalar.
     * @return the object value
     */
    public Object getValue()
	throws IllegalOperationException
	{
	// Every operation here throws; subclasses override only those their kind supports, so a caller
	// learns the kind by the exception.
	throw(new IllegalOperationException("Operation not supported by this type of variable."));
	}


    /**
     * Returns the object at the given position of an array.
     * @return the object value
     */
    public Object getValue(int artificialPositionNumber)
	throws IllegalOperationException, OutOfBoundsException
	{
	throw(new IllegalOperationException("Operation not supported by this type of variable."));
	}


    /**
     * Sets the value.
     * @param newValue which must have the same
     * object type for the scalar
     */
    public Object setValue(Object newValue)
	throws IllegalOperationException, TypeMismatchException
	{
	throw(new IllegalOperationException("Operation not supported by this type of variable."));
	}


    /**
     * Sets the value of an object of an array.
     * @param artificialPositionNumber an artificial number value of the selected element
     * @param newValue which must have the same object type as the array elements
     */
    public Object setValue(int artificialPositionNumber,Object newValue)
	throws IllegalOperationException, OutOfBoundsException, TypeMismatchException
	{
	throw(new IllegalOperationException("Operation not supported by this type of variable."));
	}


    public int size()
	throws IllegalOperationException
	{
	throw(new IllegalOperationException("Operation not supported by this type of variable."));
	}


    /**
     * Scalars override the scalar listener methods, arrays the array ones; the other pair keeps
     * throwing.
     */
    public void addScalarListener(ScalarListener listener)
	throws IllegalOperationException
	{
	throw(new IllegalOperationException("Operation not supported by this type of variable."));
	}


    public void removeScalarListener(ScalarListener listener)
	throws IllegalOperationException
	{
	throw(new IllegalOperationException("Operation not supported by this type of variable."));
	}


    public void addArrayListener(ArrayListener listener)
	throws IllegalOperationException
	{
	throw(new IllegalOperationException("Operation not supported by this type of variable."));
	}


    public void removeArrayListener(ArrayListener listener)
	throws IllegalOperationException
	{
	throw(new IllegalOperationException("Operation not supported by this type of variable."));
	}
}
