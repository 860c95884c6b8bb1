package com.daltelin.core.util.ini;

/**
 * A parameter file that cannot be read as one: an option without its value, or a nested
 * parameter file that is not there.
 */
public class IllegalPFException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Only the message is kept; no cause is attached.
     */
    public IllegalPFException(String message)
    {
        super(message);
    }
}
