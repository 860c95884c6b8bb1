package net.obrilin.varpool;

/**
 * This exception is thrown if the operation isn't supported
 * by this type of variable.
 * 
 */
 

public class IllegalOperationException  extends VarpoolException
    {
    /**
     * Creates a new exception
     * @param s Exception message
     */
    public IllegalOperationException(String s)
	{
	// Carries only a message naming the unsupported operation.
	super(s);
	}
    }
