package net.obrilin.varpool;

/**
 *
 * This exception is thrown if the variable already exists in a
 * varpool.
 * 
 */
 

public class ExistingVariableException  extends VarpoolException
    {
    /**
     * Creates a new exception
     * @param s Exception message
     */
    public ExistingVariableException(String s)
	{
	// Carries only a message, like every VarpoolException subclass.
	super(s);
	}
    }
