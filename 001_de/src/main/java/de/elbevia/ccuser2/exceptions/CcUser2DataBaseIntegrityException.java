/*
 * Unlike the other CcUser2 exceptions, this one extends RuntimeException, so it is unchecked and
 * need not be declared or caught; its texts come from the Res bundle.
 */
package de.elbevia.ccuser2.exceptions;

import java.util.ResourceBundle;

/**
 * Thrown if the database integrity is violated.
 */
public class CcUser2DataBaseIntegrityException
  extends RuntimeException
{

static private final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.ccuser2.Res");

  //------------------------------------------------------------------------
  private static final String DEFAULT =  res.getString("CcUser2DataBaseIntegrityException.Default");

  //------------------------------------------------------------------------
  public CcUser2DataBaseIntegrityException()
  {
    super(DEFAULT);
  }

  //------------------------------------------------------------------------
  public CcUser2DataBaseIntegrityException(String pDetail)
  {
    // Appends the detail to the default text after a single space.
    super(DEFAULT + " " + pDetail);
  }

  //------------------------------------------------------------------------
  public CcUser2DataBaseIntegrityException(String pMessage, String pDetail)
  {
    super(pMessage + " " + pDetail);
  }

}
