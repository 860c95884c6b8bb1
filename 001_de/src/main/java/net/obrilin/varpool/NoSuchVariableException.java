package net.obrilin.varpool;

/**
 *
 * This exception is thrown if a variable couldn't be found of the specified
 * type.
 * 
 */
 

public class NoSuchVariableException  extends VarpoolException
    {
    /**
     * Creates a new exception
     * @param s Exception message
     */
    public NoSuchVariableException(String s)
	{
	// Carries only a message naming the missing variable.
	super(s);
	}
    }
