/*
 * Wraps an RSA key pair with its crypt setting, and computes the public modulus and exponent once
 * in the constructor as lowercase hex strings. The private key is exposed only with protected
 * access.
 */
package de.elbevia.ccuser2.clientcrypt;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

public class CcUser2ClientCryptKeyPair {
	
	private KeyPair keypair;
	private String modulus;
	private String exponent;
	private CcUser2CryptSetting setting;
	

	public CcUser2ClientCryptKeyPair(KeyPair keyPair,
		                             CcUser2CryptSetting theCryptSetting)
	{
    	this.keypair=keyPair;
    	// A public key that is not RSA fails this cast with a ClassCastException.
    	this.modulus = ((RSAPublicKey)keyPair.getPublic()).getModulus().toString(16);
    	// The hex string has no prefix or padding, so exponent 65537 becomes "10001".
    	this.exponent = ((RSAPublicKey)keyPair.getPublic()).getPublicExponent().toString(16); 
    	this.setting=theCryptSetting;
    }
	
	public PublicKey getPublic() {
		return this.keypair.getPublic();
	}
	
	protected PrivateKey getPrivate() {
		return this.keypair.getPrivate();
	}
	
	public String getPublicExponent() {
		return this.exponent;
	}
	
	public String getPublicModulus() {
		return this.modulus;
	}
	
	public CcUser2CryptSetting getSetting(){
		return this.setting;
	}

}
