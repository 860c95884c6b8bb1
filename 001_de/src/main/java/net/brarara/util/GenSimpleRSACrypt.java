package net.brarara.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * RSA ohne Padding mit einem oeffentlichen Schluessel (Modulus, Exponent): der Wert ist die
 * Hex-Zahl c, das Ergebnis der Text aus den Bytes von c^e mod n.
 */
public class GenSimpleRSACrypt {
	private final BigInteger modulus;
	private final BigInteger exponent;

	public GenSimpleRSACrypt(BigInteger modulus, BigInteger exponent) {
		this.modulus = modulus;
		this.exponent = exponent;
	}

	public String decryptStringWithNoPadding(String value) {
		// value is read as hex and surrounding whitespace is ignored. A leading '-' gives a
		// negative number.
		BigInteger c = new BigInteger(value.trim(), 16);
		byte[] bytes = c.modPow(exponent, modulus).toByteArray();
		int start = 0;
		// toByteArray may add a leading zero sign byte. All leading zero bytes are dropped, so
		// leading NUL characters of the text are lost too.
		while (start < bytes.length && bytes[start] == 0) {
			start++;
		}
		// Each byte becomes exactly one character.
		return new String(bytes, start, bytes.length - start, StandardCharsets.ISO_8859_1);
	}
}
