package net.obrilin.varpool;

/**
 * General exception of the Varpool package.
 */

public class VarpoolException extends Exception
{
    public VarpoolException (String s)
	{
	super(s);
	}


    /**
     * Rethrows unchecked, keeping the class name in the message, for callers that cannot declare
     * VarpoolException.
     */
    public void generateRuntimeException()
	{
	throw(new RuntimeException(getClass().getName()+": "+getMessage()));
	}
}
