/*
 * Signals rejected credentials, with texts from the Res bundle: a default text plus texts for
 * inactive and expired realms that callers pass in as messages. It can also wrap a cause.
 */
package de.elbevia.ccuser2.exceptions;

import java.util.ResourceBundle;

/**
 * Thrown if user credentials are wrong.
 */
public class CcUser2AuthenticationException
  extends CcUser2Exception
{

  static private final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.ccuser2.Res");

  //------------------------------------------------------------------------
  private static final String DEFAULT = res.getString("AuthenticationException.Default");

  /**
   * Public so callers can pass it as pMessage: new CcUser2AuthenticationException(IS_INACTIVE,
   * detail) gives the inactive text, one space, then the detail.
   */
  public static final String IS_INACTIVE = res.getString("AuthenticationException.RealmIsInactive");

  public static final String IS_EXPIRED = res.getString("AuthenticationException.RealmIsExpired");

  //------------------------------------------------------------------------
  public CcUser2AuthenticationException()
  {
    super(DEFAULT);
  }

  //------------------------------------------------------------------------
  public CcUser2AuthenticationException(String pMessage, String pDetail)
  {
    super(pMessage + " " + pDetail);
  }

  /**
   * Constructs an instance of <code>CcUser2AuthenticationException</code> with the specified detail message.
   * @param pMessage  the detail message.
   */
  public CcUser2AuthenticationException(String pMessage)
  {
    // Uses the message as given, with no default prefix and no null substitution.
    super(pMessage);
  }

  public CcUser2AuthenticationException(Throwable pCause)
  {
    super(pCause);
  }

  public CcUser2AuthenticationException(String pMessage, Throwable pCause)
  {
    super(pMessage, pCause);
  }
}
