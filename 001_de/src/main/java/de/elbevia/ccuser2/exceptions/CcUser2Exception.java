package de.elbevia.ccuser2.exceptions;

/**
 * Base exception of CcUser2.
 */

public class CcUser2Exception extends Exception
{
//-----------------------------------------------------------------------
    /** Creates a new instance of CcUser2Exception. */
    public CcUser2Exception()
    {
    }

//-----------------------------------------------------------------------
    /**
     * Constructs an instance of <code>CcUser2Exception</code> with the specified detail message.
     * @param pMessage  the detail message.
     */
    public CcUser2Exception(String pMessage)
    {
        // Root of the checked exceptions here; callers can catch this to handle all of them.
        super(pMessage);
    }

//-----------------------------------------------------------------------
    public CcUser2Exception(Throwable pCause)
    {
        // The message becomes the cause's toString, or null when the cause is null.
        super(pCause);
    }

//-----------------------------------------------------------------------
    public CcUser2Exception(String pMessage, Throwable pCause)
    {
        // Keeps both the message and the cause for the stack trace.
        super(pMessage, pCause);
    }


}
