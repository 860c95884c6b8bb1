/*
 * Reports an invalid encryption, either with a default text from the Res bundle or with a message
 * joined to a detail by one space.
 */
package de.elbevia.ccuser2.exceptions;

import java.util.ResourceBundle;

/**
 * Thrown if an encryption is invalid.
 */
public class CcUser2InvalidEncryptionException
  extends CcUser2Exception
{

static private final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.ccuser2.Res");

  //------------------------------------------------------------------------
  private static final String DEFAULT = res.getString("CcUser2InvalidEncryptionException.Default");

  //------------------------------------------------------------------------
  public CcUser2InvalidEncryptionException()
  {
    super(DEFAULT);
  }

  public CcUser2InvalidEncryptionException(String pMessage, String pDetail)
  {
    // A null part shows up in the text as the word null.
    super(pMessage + " " + pDetail);
  }

}
