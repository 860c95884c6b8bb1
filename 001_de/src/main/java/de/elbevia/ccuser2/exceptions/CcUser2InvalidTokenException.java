package de.elbevia.ccuser2.exceptions;

/**
 * Thrown if a token is invalid.
 */
public class CcUser2InvalidTokenException
  extends CcUser2Exception
{

//-----------------------------------------------------------------------
    /** Creates a new instance of CcUser2InvalidTokenException. */
    public CcUser2InvalidTokenException()
    {
    }

//-----------------------------------------------------------------------
    /**
     * Constructs an instance of <code>CcUser2InvalidTokenException</code> with the specified cause.
     * @param pCause  the cause.
     */
    public CcUser2InvalidTokenException(Throwable pCause)
    {
        // The message comes from the cause's toString, or is null when the cause is null.
        super(pCause);
    }

//-----------------------------------------------------------------------
    public CcUser2InvalidTokenException(String pMessage, Throwable pCause)
    {
        // This class has no message-only constructor, so text without a cause uses this one with a
        // null cause.
        super(pMessage, pCause);
    }


}
