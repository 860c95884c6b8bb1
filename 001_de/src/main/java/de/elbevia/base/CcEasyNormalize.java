/*
 * Reversibly transforms text with a per-type pair of keys. The forward direction runs
 * StringUtil.checkEx with the type's keys, Base64-encodes the UTF-8 result and replaces each '='
 * with '*'; the reverse direction undoes these steps in the opposite order. The int-type overload
 * only selects the key pair, and one type also adds or strips a fixed wrapper around the text.
 * main round-trips a sample string through two types and logs the results.
 */
package de.elbevia.base;

import net.brarara.util.Base64;
import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

public class CcEasyNormalize
{
	/**
	 * Type codes accepted by the int overload of doWork; any other value returns the text
	 * unchanged.
	 */
	public final static int LDAP_SYSTEM_USER_TYPE	     = 1;
	public final static int DB_SYSTEM_USER_TYPE	     	  = 2;
	public final static int PEGPARAMETER_TYPE	  	        = 3;
	public final static int CC_NBA_USER_TYPE	             = 4;

	/**
	 * First key of each type, passed as param1 to StringUtil.checkEx and uncheckEx.
	 */
	public final static String LDAP_SYSTEM_USER_PARAM1    = "LDAP_SYSTEM_USER_PARAM1";
	public final static String DB_SYSTEM_USER_PARAM1      = "DB_SYSTEM_USER_PARAM1";
	public final static String PEGPARAMETER_PARAM1        = "PEGPARAMETER_PARAM1";
	public final static String CC_NBA_USER_PARAM1         = "CC_NBA_USER_PARAM1";

	/**
	 * Second key of each type, passed as param2.
	 */
	final static public char[] LDAP_SYSTEM_USER_PARAM2    = ("").toCharArray();
	final static public char[] DB_SYSTEM_USER_PARAM2      = ("<DB_SYSTEM_USER_KEY>").toCharArray();
	final static public char[] PEGPARAMETER_PARAM2        = ("<PEGPARAMETER_KEY>").toCharArray();
	final static public char[] CC_NBA_USER_PARAM2         = ("<CC_NBA_USER_KEY>").toCharArray();


  /**
   ***************************************************************************
   *  Execute a work
   *
   *  @param textString to rework
   *  @param encrypt (true=normalize, false=denormalize)
   *  @param type of mode
   *  @return result
   ***************************************************************************
   */
	public final static String doWork(String textString, boolean encrypt, int type)
	{
		String  text = textString;
		switch (type)
		{
			case LDAP_SYSTEM_USER_TYPE:
			{
				text = doWork(text, encrypt,
										LDAP_SYSTEM_USER_PARAM1, LDAP_SYSTEM_USER_PARAM2);
			}
			break;
			case DB_SYSTEM_USER_TYPE:
			{
				text =  doWork(text, encrypt,
										DB_SYSTEM_USER_PARAM1, DB_SYSTEM_USER_PARAM2);
			}
			break;
			case PEGPARAMETER_TYPE:
			{
				if ( ! encrypt)
				{
					// Drops two leading and two trailing characters before reversing, so the input
					// needs at least four characters or substring throws.
					text = text.substring(2, text.length()-2);
				}
				text =  doWork(text, encrypt,
										PEGPARAMETER_PARAM1, PEGPARAMETER_PARAM2);
				if (encrypt)
				{
					// Appends ":]" after encoding.
					text = "" + text + ":]";
				}
			}
			break;
			case CC_NBA_USER_TYPE:
			{
				// Returns directly, with the same result the other cases reach at the final
				// return.
				return doWork(text, encrypt,
										CC_NBA_USER_PARAM1, CC_NBA_USER_PARAM2);
			}
			default:
			{
				// Do nothing
			}
		}
		return text;
	}


  /**
   ***************************************************************************
   *  Execute a work
   *
   *  @param textString to rework
   *  @param encrypt (true=normalize, false=denormalize)
   *  @param param1 key1 for rework
   *  @param param2 key2 for rework
   *  @return result
   ***************************************************************************
   */
	public final static String doWork(String textString, boolean encrypt,
										String param1, char[] param2)
	{
		String text = textString;
		// null and empty input are returned unchanged without touching the keys.
		if (text == null || text.length() < 1)
		{
			return text;
		}
		try
		{
			if (encrypt)
			{
				text = StringUtil.checkEx(param1, text, param2);
				// Each Base64 padding '=' becomes '*'; the reverse branch turns '*' back into '='
				// before decoding.
				text =  StringUtil.substString(Base64.encodeBytes(text.getBytes("UTF-8"))
																			,  "=", "*");
			}
			else
			{
				text =  StringUtil.substString(text, "*", "=");
				byte[] textBytes = text.getBytes();
				text = new String(Base64.decode(textBytes, 0, textBytes.length)
																			,  "UTF-8");
				text = StringUtil.uncheckEx(param1, text, param2);
			}
		}
		catch (Exception ex)
		{
			// On failure the exception is logged and the text from the last completed step is
			// returned, which is neither null nor necessarily the input.
			GenLog.dumpException (ex);
		}
		return text;
	}

  /**
   ***************************************************************************
   *  Implements the main function
   *
   *  @param args not used
   ***************************************************************************
   */
  public static void main(String[] args)
  {
  	try
  	{
  		{
				// A sample with umlauts, sharp s and punctuation checks that the UTF-8 step
				// round-trips non-ASCII characters.
				String original = "HalliHallo\u00e4\u00f6\u00fc\u00d6\u00c4\u00dc\u00df01234567890-.,_:;?=)(&%$\u00a7!";
				String cyper = doWork(original, true, CcEasyNormalize.LDAP_SYSTEM_USER_TYPE);
				GenLog.dumpFormattedMessage ("crypt:<" + cyper + ">");
				GenLog.dumpFormattedMessage ("decrypt:<" + doWork(cyper, false, CcEasyNormalize.LDAP_SYSTEM_USER_TYPE) + ">");
				GenLog.dumpFormattedMessage ("Orig   : " + original);
			}
			{
				String original = "HalliHallo\u00e4\u00f6\u00fc\u00d6\u00c4\u00dc\u00df01234567890-.,_:;?=)(&%$\u00a7!";
				String cyper = doWork(original,  true, CcEasyNormalize.DB_SYSTEM_USER_TYPE);
				GenLog.dumpFormattedMessage ("crypt:<" + cyper + ">");
				GenLog.dumpFormattedMessage ("decrypt:<" + doWork(cyper, false, CcEasyNormalize.DB_SYSTEM_USER_TYPE) + ">");
				GenLog.dumpFormattedMessage ("Orig   : " + original);
			}
		}
  	catch (Exception ex)
		{
  		GenLog.dumpException(ex);
		}
    }
}
