package de.elbevia.base;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;
import net.oauth.signature.pem.PKCS1EncodedPublicKeySpec;

/**
 * Static AES and RSA helpers. Each key generator is created once per JVM on first use and then
 * shared by all callers.
 */
public class CcCryptUtils {
	private static final Object sem=new Object();
	private static volatile KeyGenerator aesKeyGenerator = null;
	private static volatile KeyPairGenerator rsaKeyGen = null;
	private static int aesKeyNumBits = -1;
	private static int rsaKeyNumBits = -1;
	
	/**
	 * Liefere Standard AES Key mit 128 Bits
	 * @return Generierter AES Key
	 * @throws GeneralSecurityException Fehler bei der Generierung
	 */
	public static SecretKey generateAesKey() throws GeneralSecurityException {
		return generateAesKey(128);
	}
	
	
	/**
	 * Liefere einen AES Key bestimmter Länge 
	 * @param aesKeyNumBitsArg Wunschlänge in Bits für den AES Key
	 *                         akzeptierte Wunschlängen hängen von verwendeter Crypto Provider Version ab
	 * @return Generierter AES Key
	 * @throws GeneralSecurityException Fehler bei der Generierung
	 * @throws IllegalArgumentException Anfrage für AES Key mit anderer Bit Länge als beim ersten Aufruf
	 */
	public static SecretKey generateAesKey(int aesKeyNumBitsArg) throws GeneralSecurityException {

		SecretKey aesKey = null;
		// Double-checked locking. aesKeyNumBits is written before the volatile generator field, so
		// a thread that sees a non-null generator also sees the matching bit count.
		if(aesKeyGenerator == null) {
			synchronized(CcCryptUtils.class) {
				if(aesKeyGenerator == null) {
					KeyGenerator generator = KeyGenerator.getInstance("AES");
					generator.init(aesKeyNumBitsArg);
					aesKeyNumBits = aesKeyNumBitsArg;
					aesKeyGenerator = generator;
				}
			}
		}
		// The first call fixes the AES key length for the whole JVM. For example, generateAesKey()
		// asks for 128 bits, so it throws after an earlier generateAesKey(256). If init fails, the
		// generator stays null and the next call tries again.
		if(CcCryptUtils.aesKeyNumBits != aesKeyNumBitsArg) {
			throw new IllegalArgumentException("different number of bits! current=" + aesKeyNumBits + " new=" + aesKeyNumBitsArg);
		}
		aesKey = aesKeyGenerator.generateKey();
		
		return aesKey;
	}
	
	
	/**
	 * Liefere Standard RSA Key Pair mit 1024 Bits
	 * @return RSA Key Pair
	 * @throws GeneralSecurityException Fehler bei der Generierung, z.B. ungültige Bit Länge wird angefordert
	 */
	public static KeyPair generateRsaKey() throws GeneralSecurityException {
		return generateRsaKey(1024);
	}
	
	
	/**
	 * Liefere einen RSA Key bestimmter Länge
	 * @param rsaKeyNumBitsArg Wunschlänge in Bits für den RSA Key
	 *                         akzeptierte Wunschlängen hängen von verwendeter Crypto Provider Version ab
	 * @return RSA Key Pair
	 * @throws GeneralSecurityException Fehler bei der Generierung, z.B. ungültige Bit Länge wird angefordert
	 */
	public static KeyPair generateRsaKey(int rsaKeyNumBitsArg) throws GeneralSecurityException {
		
		KeyPair rsaKey = null;
		if(rsaKeyGen == null) {
			synchronized(CcCryptUtils.class) {
				if(rsaKeyGen == null) {
					KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
					generator.initialize(rsaKeyNumBitsArg);
					rsaKeyNumBits=rsaKeyNumBitsArg;
					rsaKeyGen = generator;
				}
			}
		}
		// Same rule as for AES: only the key length given on the first call is accepted from then
		// on.
		if(CcCryptUtils.rsaKeyNumBits != rsaKeyNumBitsArg) {
			throw new IllegalArgumentException("different number of bits! current=" + rsaKeyNumBits + " new=" + rsaKeyNumBitsArg);
		}
		rsaKey = rsaKeyGen.genKeyPair();
		
		return rsaKey;
	}
	
	
	/**
	 * Verschlüsseln mit RSA Public Key (X.509, PKCS#8 oder PKCS#1 kodiert)
	 * @param rsaKeyBytes Public Key
	 * @param clearTextBytes Klartext
	 * @return Verschlüsselte Daten
	 * @throws GeneralSecurityException Fehler bei der Verschlüsselung
	 */
	public static byte[] cryptWithRsa(byte[] rsaKeyBytes,byte[] clearTextBytes) throws GeneralSecurityException {
		
		// get public key
		PublicKey publicKey=null;
		// Key formats are tried in order: X.509, then PKCS#8, then PKCS#1. Only the last attempt's
		// failure reaches the caller, and a PKCS#1 parse error is wrapped in
		// GeneralSecurityException.
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		try {
			publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(rsaKeyBytes));
		} catch(InvalidKeySpecException ignore) {
		}
		if(publicKey == null) {
			try {
				publicKey = keyFactory.generatePublic(new PKCS8EncodedKeySpec(rsaKeyBytes));
			} catch(InvalidKeySpecException ignore) {
			}
		}
		if(publicKey == null) {
			try {
				publicKey = keyFactory.generatePublic(new PKCS1EncodedPublicKeySpec(rsaKeyBytes).getKeySpec());
			} catch(IOException ex) {
				GenLog.dumpException(ex);
				throw new GeneralSecurityException("cryptWithRsa",ex);
			}
		}
		
		// encrypt data
		byte[] cryptBytes=null;
		// "RSA" without mode and padding uses the provider's default transformation, and
		// decryptWithRsa relies on the same default. The input must fit into one RSA block, or
		// doFinal throws.
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		cryptBytes=cipher.doFinal(clearTextBytes);
		return cryptBytes;
	}
	
	
	/**
	 * Entschlüsseln mit RSA Private Key
	 *
	 * @param rsaKeyBytes Private Key
	 * @param encodedClearTextBytes Zu entschlüsselnde Daten
	 * @return Klartext
	 * @throws GeneralSecurityException Fehler bei der Entschlüsselung
	 */
	public static byte[] decryptWithRsa(byte[] rsaKeyBytes,byte[] encodedClearTextBytes) throws GeneralSecurityException {
		// get private key
		PrivateKey privateKey=null;
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		try {
			// A private key is tried as PKCS#8 first and then as X.509. Only the second failure is
			// reported.
			privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(rsaKeyBytes));
		} catch(InvalidKeySpecException ignore) {
		}
		if(privateKey == null) {
			try {
				privateKey = keyFactory.generatePrivate(new X509EncodedKeySpec(rsaKeyBytes));
			} catch(InvalidKeySpecException e) {
				throw new GeneralSecurityException( "decryptWithRsa", e );
			}
		}
		
		// decrypt data
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(encodedClearTextBytes);
	}
	
	
	/**
	 * Verschlüssel den gesamten Klartext
	 * @param aesKey AES Key
	 * @param clearTextBytes Zu verschlüsselnde Daten
	 * @return Verschlüsselte Daten
	 * @throws GeneralSecurityException Fehler bei der Verschlüsselung
	 */
	public static byte[] cryptWithAes(SecretKey aesKey, byte[] clearTextBytes) throws GeneralSecurityException {
		// A null clearTextBytes throws NullPointerException here, before any cipher work.
		return cryptWithAes(aesKey, clearTextBytes, 0, clearTextBytes.length);
	}
	
	/**
	 * Verschlüssel Teil des Klartextes
	 * @param aesKey AES Key
	 * @param clearTextBytes Zu verschlüsselnde Daten
	 * @param off Startoffset
	 * @param len Anzahl Bytes zum Verschlüsseln
	 * @return Verschlüsselte Daten
	 * @throws GeneralSecurityException Fehler bei der Verschlüsselung
	 */
	public static byte[] cryptWithAes(SecretKey aesKey, byte[] clearTextBytes, int off, int len) throws GeneralSecurityException {

		byte[] decTextBytes=null;
		// for better performance cipher could be stored
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, aesKey);
		decTextBytes=cipher.doFinal(clearTextBytes,off,len);
		
		return decTextBytes;
	}
	
	public static byte[] decryptWithAes(SecretKey aesKey, byte[] encodedClearTextBytes) throws GeneralSecurityException {
		return decryptWithAes(aesKey, encodedClearTextBytes, 0, encodedClearTextBytes.length);
	}

	public static byte[] decryptWithAes(SecretKey aesKey, byte[] encodedClearTextBytes, int off, int len) throws GeneralSecurityException{
		// for better performance cipher could be stored
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// Must use the same transformation as cryptWithAes. Input whose length is not a multiple
		// of 16 or whose padding does not check out makes doFinal throw.
		cipher.init(Cipher.DECRYPT_MODE, aesKey);
		return cipher.doFinal(encodedClearTextBytes,off,len);
	}

	/**
	 * Get HashCode for single lines (better to use MD5 check if you have lots of data)
	 * @param lines Zeilen deren Hashcode berechnet werden soll
	 * @param factor Faktor für die obere Schranke (Integer.MAX_VALUE * factor)
	 * @param seed Startwert
	 * @return Hashcode
	 * @throws Exception Fehler bei der Berechnung
	 */
	public static final String getHashCode(String[] lines, final long factor, final long seed) throws Exception {
		if (lines == null) {
			throw new NullPointerException("lines are null");
		}
		
		// int times long is computed as long. With factor 2 the bound is 4294967294, and factor 0
		// makes the % below throw ArithmeticException.
		final long upperBound = (Integer.MAX_VALUE * factor);
		long hc = seed;
		for (int i = 0; i < lines.length; i++) {
			// Space, tab, LF and CR are mapped to empty strings before hashing. % keeps the sign
			// of the dividend, so a negative String.hashCode can make hc negative.
			hc = (hc + StringUtil.substString(lines[i], new String[] { " ", "\t", "\n", "\r" },
					new String[] { "", "", "", "" }).hashCode()) % upperBound;
		}
		// .. trotz upperBound liefert das System einen negativen Long Wert zurück
		String hashCode = "" + hc;
		
		return hashCode;
	}

	/**
	 * Hashcode für Bytes (wenn Datenmenge groß, besser MD5 verwenden)
	 * @param data Daten
	 * @param seed Startwert
	 * @return Hashcode
	 * @throws Exception Fehler bei der Berechnung
	 */
	public static final long getHashCode(byte[] data, final long seed) throws Exception {
		if (data == null) {
			throw new NullPointerException("datas is null");
		}
		
		long hashCode = seed, len = data.length;
		
		for (int i = 0; i < len; i++) {
			// Bytes are signed and weighted by position, so order matters. With seed 0, {1, -1}
			// gives 1*17 + (-1)*18 = -1.
			hashCode += data[i] * (17 + i);
		}
		
		return hashCode;
	}
}
