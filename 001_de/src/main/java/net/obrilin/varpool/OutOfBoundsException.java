package net.obrilin.varpool;

/**
 *
 * This exception is thrown if the specified index value is out of bounds
 * of a varpool.
 * 
 */
 

public class OutOfBoundsException  extends VarpoolException
    {
    /**
     * Creates a new exception
     * @param s Exception message
     */
    public OutOfBoundsException(String s)
	{
	// Carries only a message describing the bad index.
	super(s);
	}
    }
