/*
 * Reports an unknown or duplicated id, with texts taken from the Res bundle.
 */
package de.elbevia.ccuser2.exceptions;

import java.util.ResourceBundle;

/**
 * Thrown if an id is unknown or duplicated.
 */
public class CcUser2InvalidIdException
  extends CcUser2Exception
{

static private final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.ccuser2.Res");

  private static final String DEFAULT = res.getString("InvalidIdException.Default");

  public static final String UNKNOWN_ID = res.getString("InvalidIdException.UnknownId");

  /**
   * No constructor uses it directly; pass it as pMessage to the two-argument form.
   */
  public static final String DUPLICATED_ID = res.getString("InvalidIdException.DuplicatedId");

  public CcUser2InvalidIdException()
  {
    super(DEFAULT);
  }

  public CcUser2InvalidIdException(String pId)
  {
    // No separator is added: for id 42 the message is UNKNOWN_ID directly followed by 42, so any
    // spacing has to be part of the bundle text.
    super(UNKNOWN_ID+ pId);
  }

  public CcUser2InvalidIdException(String pMessage, String pDetail)
  {
    super(pMessage + " " + pDetail);
  }

}
