package net.obrilin.varpool;

/**
 * This exception is thrown if the specified class doesn't match the class of
 * the data object of a Scalar or an Array instance.
 */
 

public class TypeMismatchException extends VarpoolException
    {
    /**
     * Creates a new exception
     * @param s Exception message
     */
    public TypeMismatchException(String s)
	{
	// Carries only a message naming both classes.
	super(s);
	}
    }
