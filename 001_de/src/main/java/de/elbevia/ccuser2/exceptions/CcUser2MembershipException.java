/*
 * Reports illegal membership relations, using the Res bundle for a default text and for the
 * BETWEEN and CANTUNASSIGN texts that callers pass as messages.
 */
package de.elbevia.ccuser2.exceptions;

import java.util.ResourceBundle;

/**
 * Thrown in case of illegal membership-relations.
 */
public class CcUser2MembershipException
  extends CcUser2Exception
{

static private final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.ccuser2.Res");

  //------------------------------------------------------------------------
  private static final String DEFAULT =  res.getString("MembershipException.Default");

  public static final String BETWEEN =  res.getString("MembershipException.Between");

  public static final String CANTUNASSIGN =  res.getString("MembershipException.CantUnassign");

  //------------------------------------------------------------------------
  public CcUser2MembershipException()
  {
    super(DEFAULT);
  }

  //------------------------------------------------------------------------
  public CcUser2MembershipException(String pDetail)
  {
    // With a detail, the default text stays in front, so the message reads default text, one
    // space, detail.
    super(DEFAULT + " " + pDetail);
  }

  //------------------------------------------------------------------------
  public CcUser2MembershipException(String pMessage, String pDetail)
  {
    // Use this form to put BETWEEN or CANTUNASSIGN in place of the default text.
    super(pMessage + " " + pDetail);
  }

}
