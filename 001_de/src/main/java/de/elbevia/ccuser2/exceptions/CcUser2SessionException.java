package de.elbevia.ccuser2.exceptions;

/**
 * Thrown on session errors.
 */
public class CcUser2SessionException
  extends CcUser2Exception
{

//-----------------------------------------------------------------------
    /** Creates a new instance of CcUser2SessionException. */
    public CcUser2SessionException()
    {
    }

//-----------------------------------------------------------------------
    /**
     * Constructs an instance of <code>CcUser2SessionException</code> with the specified detail message.
     * @param pMessage  the detail message.
     */
    public CcUser2SessionException(String pMessage)
    {
        // Base for session errors such as CcUser2InvalidSessionException.
        super(pMessage);
    }

//-----------------------------------------------------------------------
    public CcUser2SessionException(Throwable pCause)
    {
        // Without a message, getMessage comes from the cause, or is null when the cause is null.
        super(pCause);
    }

//-----------------------------------------------------------------------
    public CcUser2SessionException(String pMessage, Throwable pCause)
    {
        // Keeps both the message and the cause.
        super(pMessage, pCause);
    }

}
