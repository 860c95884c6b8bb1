package com.orientechnologies.orient.rhino.internal;

/**
 * Base64 for the $binary extended type; hands on to {@link java.util.Base64}.
 */
public class Base64
{
	/**
	 * Decodes well-formed Base64, with or without line separators.
	 */
	public static byte[] decodeFast( String s )
	{
		// The MIME decoder skips line separators and any other character outside the Base64
		// alphabet.
		return java.util.Base64.getMimeDecoder().decode( s );
	}

	/**
	 * @param lineSep
	 *        True to break the output into lines of 76 characters
	 */
	public static String encodeToString( byte[] bytes, boolean lineSep )
	{
		// The basic encoder writes a single line. The MIME encoder breaks lines with CRLF.
		return ( lineSep ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder() ).encodeToString( bytes );
	}
}
