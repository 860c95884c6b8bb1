package net.obrilin.varpool;

/**
 * Exception class for illegal variable names during the variable inserting or
 * modificating process.
 */


public class IllegalVarnameException extends VarpoolException
{
    /**
     * Creates a new exception
     * @param s Exception message
     */
    public IllegalVarnameException(String s)
	{
	// Carries only a message describing the rejected name.
	super(s);
	}
}
