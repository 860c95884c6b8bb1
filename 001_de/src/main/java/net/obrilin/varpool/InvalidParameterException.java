package net.obrilin.varpool;

/**
 * This exception is thrown if a parameter has not a valid value.
 */


public class InvalidParameterException  extends VarpoolException
{
    /**
     * Creates a new exception
     * @param s Exception message
     */
    public InvalidParameterException(String s)
	{
	// Carries only a message describing the bad parameter.
	super(s);
	}
}
