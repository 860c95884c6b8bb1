/*
 * Reports failed saves, with a default text and a create-failed text loaded from the Res bundle.
 */
package de.elbevia.ccuser2.exceptions;

import java.util.ResourceBundle;

/**
 * Thrown on save errors.
 */
public class CcUser2PersistenceDataException
  extends CcUser2Exception
{

 //------------------------------------------------------------------------
  static private final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.ccuser2.Res");

  private static final String DEFAULT =  res.getString("CcUser2PersistenceDataException.Default");

  /**
   * Public so callers can pass it as the message, for example with the two-argument constructor to
   * add a detail.
   */
  public static final String CREATE_FAILED =  res.getString("CcUser2PersistenceDataException.Create");

  //------------------------------------------------------------------------
  public CcUser2PersistenceDataException()
  {
    super(DEFAULT);
  }

  //------------------------------------------------------------------------
  public CcUser2PersistenceDataException(String pMessage)
  {
    // Takes the message as given with no default prefix, unlike the two-argument form, which adds
    // a space and the detail.
    super(pMessage);
  }

  //------------------------------------------------------------------------
  public CcUser2PersistenceDataException(String pMessage, String pDetail)
  {
    super(pMessage + " " + pDetail);
  }

}
