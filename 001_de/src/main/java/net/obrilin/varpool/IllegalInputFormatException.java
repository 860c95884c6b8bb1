package net.obrilin.varpool;

/**
 *
 * This exception is sent during the read ascii data process
 * if the internal reader hasn't the latest version of the ascii data format.
 *
 */


public class IllegalInputFormatException  extends VarpoolException
    {
    /**
     * Creates a new exception
     * @param s Exception message
     */
    public IllegalInputFormatException(String s)
    {
	// Carries only a message describing the format problem.
	super(s);
    }
    }
