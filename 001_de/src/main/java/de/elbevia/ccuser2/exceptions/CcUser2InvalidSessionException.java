package de.elbevia.ccuser2.exceptions;

/**
 * Thrown if a session is invalid.
 */
public class CcUser2InvalidSessionException
  extends CcUser2SessionException
{

//-----------------------------------------------------------------------
    /** Creates a new instance of CcUser2InvalidSessionException. */
    public CcUser2InvalidSessionException()
    {
    }

//-----------------------------------------------------------------------
    /**
     * Constructs an instance of <code>CcUser2InvalidSessionException</code> with the specified detail message.
     * @param pMessage  the detail message.
     */
    public CcUser2InvalidSessionException(String pMessage)
    {
        // A subtype of CcUser2SessionException, so handlers catching session errors receive this
        // too.
        super(pMessage);
    }

//-----------------------------------------------------------------------
    public CcUser2InvalidSessionException(Throwable pCause)
    {
        // Without a message, getMessage comes from the cause, or is null when the cause is null.
        super(pCause);
    }

//-----------------------------------------------------------------------
    public CcUser2InvalidSessionException(String pMessage, Throwable pCause)
    {
        // Keeps both the message and the cause.
        super(pMessage, pCause);
    }

}
