package net.brarara.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetrische Verschluesselung (AES-128, ECB) mit einem aus dem Schluesseltext abgeleiteten
 * Schluessel (die ersten 16 Bytes von SHA-256 des Textes in UTF-8).
 */
public class GenSimpleSymCrypt {
	private final SecretKeySpec key;

	public GenSimpleSymCrypt(String keyText) {
		try {
			// UTF-8 is fixed, so the same key text gives the same key on every platform.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
			byte[] k = new byte[16];
			// SHA-256 yields 32 bytes. Only the first 16 are kept, which gives a 128-bit AES key.
			System.arraycopy(digest, 0, k, 0, 16);
			this.key = new SecretKeySpec(k, "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** @param padded PKCS5-Padding (true) oder Daten in ganzen Bloecken (false) */
	public byte[] decrypt(byte[] data, boolean padded) throws GeneralSecurityException {
		// Without padding, the data length must be a multiple of 16, otherwise doFinal throws.
		Cipher cipher = Cipher.getInstance(padded ? "AES/ECB/PKCS5Padding" : "AES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(data);
	}
}
