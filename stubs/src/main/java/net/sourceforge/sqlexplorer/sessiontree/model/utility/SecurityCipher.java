// Stand-in for outside code that no registry serves (the SQL Explorer plug-in): only the members
// that 002_project calls, written from its callers.
package net.sourceforge.sqlexplorer.sessiontree.model.utility;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Scrambles stored passwords with a key: the password's bytes mixed with the key's, in Base64.
 */
public class SecurityCipher
{
	public static String Encrypt(String text, String key)
	{
		if (text == null)
			return null;
		return Base64.getEncoder().encodeToString(mix(text.getBytes(StandardCharsets.UTF_8), key));
	}

	public static String Decrypt(String text, String key)
	{
		if (text == null)
			return null;
		try
		{
			return new String(mix(Base64.getDecoder().decode(text), key), StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			return text;
		}
	}

	private static byte[] mix(byte[] bytes, String key)
	{
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		byte[] result = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			result[i] = (byte) (bytes[i] ^ (keyBytes.length == 0 ? 0 : keyBytes[i % keyBytes.length]));
		return result;
	}
}
