package de.elbevia.ccuser2.exceptions;

/**
 * Thrown if a method does not exist.
 */

public class CcUser2NoSuchMethodException extends CcUser2Exception
{
//-----------------------------------------------------------------------
  /**
   * Constructs an instance of <code>CcUser2NoSuchMethodException</code> with the specified detail message.
   * @param pMessage  the detail message.
   */
  public CcUser2NoSuchMethodException(String pMessage)
  {
    // This is the only constructor, so a message is always required.
    super(pMessage);
  }
}
