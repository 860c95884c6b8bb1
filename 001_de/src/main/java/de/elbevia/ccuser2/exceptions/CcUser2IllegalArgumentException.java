/*
 * Reports rejected arguments, with a default text and named texts for specific cases, all loaded
 * from the Res bundle when the class initializes.
 */
package de.elbevia.ccuser2.exceptions;

import java.util.ResourceBundle;

/**
 * Thrown if arguments are invalid.
 */
public class CcUser2IllegalArgumentException
  extends CcUser2Exception
{

  //------------------------------------------------------------------------
  static private final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.ccuser2.Res");

  private static final String DEFAULT = res.getString("IllegalArgumentException.Default");

  /**
   * These public texts are meant as pMessage for the two-argument constructor, which joins each
   * one to a detail with a single space.
   */
  public static final String SET_CANT_BE_EMPTY = res.getString("IllegalArgumentException.RoleSetCantBeEmpty");

  public static final String CANT_BE_NULL = res.getString("IllegalArgumentException.CantBeNull");

  public static final String INVALID_PASSWORD = res.getString("IllegalArgumentException.InvalidPassword");

  public static final String INVALID_PASSWORD_TO_SHORT = res.getString("IllegalArgumentException.InvalidPasswordToShort");

  public static final String INVALID_PASSWORD_TO_LONG = res.getString("IllegalArgumentException.InvalidPasswordToLong");

  public static final String INVALID_CHARS_IN_ID = res.getString("IllegalArgumentException.InvalidCharsInID");



  //------------------------------------------------------------------------
  public CcUser2IllegalArgumentException()
  {
    super(DEFAULT);
  }
  //------------------------------------------------------------------------
  /**
	 * @param pMessage  the detail message; if null, CANT_BE_NULL is used.
	 */
  public CcUser2IllegalArgumentException(String pMessage)
  {
    // A null message is replaced with CANT_BE_NULL, so new
    // CcUser2IllegalArgumentException((String) null) carries the cannot-be-null text instead of a
    // null message.
    super(pMessage!=null?pMessage:CANT_BE_NULL);
  }
  //------------------------------------------------------------------------
  public CcUser2IllegalArgumentException(String pMessage, String pDetail)
  {
    // No null substitution happens here: a null message gives a text that starts with the word
    // null.
    super(pMessage + " " + pDetail);
  }

}
