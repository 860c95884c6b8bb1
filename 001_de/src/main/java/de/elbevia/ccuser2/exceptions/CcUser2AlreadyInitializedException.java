/*
 * Signals that something is initialized a second time, with its default text taken from the shared
 * Res resource bundle.
 */
package de.elbevia.ccuser2.exceptions;

import java.util.ResourceBundle;

/**
 * Thrown if an instance is already initialized.
 */
public class CcUser2AlreadyInitializedException extends CcUser2Exception
{

  //------------------------------------------------------------------------
  static private final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.ccuser2.Res");

  /**
   * Looked up once when the class loads; a missing key throws MissingResourceException at that
   * point, on first use of the class.
   */
  private static final String DEFAULT =  res.getString("CcUser2AlreadyInitializedException.Default");

  //------------------------------------------------------------------------
  public CcUser2AlreadyInitializedException()
  {
    super(DEFAULT);
  }

  //------------------------------------------------------------------------
  public CcUser2AlreadyInitializedException(String pDetail)
  {
    // Puts the default text first, then one space, then the detail; a null detail shows up as the
    // word null.
    super(DEFAULT + " " + pDetail);
  }

  //------------------------------------------------------------------------
  public CcUser2AlreadyInitializedException(String pMessage, String pDetail)
  {
    super(pMessage + " " + pDetail);
  }

}
