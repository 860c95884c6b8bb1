/*
 * Declares password digest and match checks plus string encryption and decryption.
 */
package net.brarara.util;

public interface CryptUtil {
	String digest(String password);

	boolean matches(String password, String storedPassword);

	String encrypt(String input);

	String decrypt(String encrypted);

}
