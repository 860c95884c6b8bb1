/*
 * Computes MD5 checksums as 32 lowercase hex characters. An instance gathers bytes or UTF-8 text
 * through update, and getHashString returns the result and starts over. The static File variant
 * feeds a whole file through a fresh instance.
 */
package net.brarara.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5-Pruefsummen als Hex-Text (32 Kleinbuchstaben): fuer eine Datei (getHashString(File)) oder
 * ueber Text, der mit update gesammelt wird.
 */
public class MD5Loader {
	/**
	 * Collects everything passed to update until the next getHashString.
	 */
	private MessageDigest md;

	public MD5Loader() {
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Any Java platform must provide MD5, so this case is turned into an unchecked error.
			throw new IllegalStateException(e);
		}
	}

	/** Haengt den Text (UTF-8) an. */
	public void update(String text) {
		try {
			// UTF-8 makes the checksum independent of the platform's default charset.
			md.update(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void update(byte[] data, int offset, int length) {
		md.update(data, offset, length);
	}

	/** Pruefsumme des bisher Gesammelten; danach beginnt die Sammlung neu. */
	public String getHashString() {
		// digest() resets md, so the next update starts a new checksum.
		return toHex(md.digest());
	}

	public static String getHashString(File file) throws IOException {
		MD5Loader md5 = new MD5Loader();
		InputStream in = new FileInputStream(file);
		try {
			// The file is read in 8192-byte blocks. The stream is closed even when reading fails.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md5.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return md5.getHashString();
	}

	private static String toHex(byte[] digest) {
		StringBuffer sb = new StringBuffer(digest.length * 2);
		for (int i = 0; i < digest.length; i++) {
			// & 0xf drops the sign extension of negative bytes. Each byte becomes two digits, high
			// half first: byte -1 gives "ff" and byte 10 gives "0a".
			sb.append(Character.forDigit((digest[i] >> 4) & 0xf, 16));
			sb.append(Character.forDigit(digest[i] & 0xf, 16));
		}
		return sb.toString();
	}
}
