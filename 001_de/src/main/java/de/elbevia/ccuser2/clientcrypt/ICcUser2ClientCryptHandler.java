/*
 * Contract for a handler that supplies the client-side crypt JavaScript and creates key pairs. It
 * encrypts text with a public key and decrypts it with a key pair, reporting failures through
 * CcUser2InvalidEncryptionException.
 */
package de.elbevia.ccuser2.clientcrypt;

import de.elbevia.ccuser2.exceptions.CcUser2Exception;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidEncryptionException;
import de.elbevia.ccuser2.handler.ICcUser2Handler;

import java.security.PublicKey;

public interface ICcUser2ClientCryptHandler 
      extends ICcUser2Handler
{
	
	
    public String getVersion();
    
	public CcUser2ClientCryptJS getJs() throws CcUser2Exception;

    public String decrypt(String encrypted, CcUser2ClientCryptKeyPair keyPair)
    	throws CcUser2InvalidEncryptionException;
	

	public String encrypt(String input, PublicKey publicKey) 
		throws CcUser2InvalidEncryptionException;
	
	public CcUser2ClientCryptKeyPair createKeyPair();
	
	
	
}
