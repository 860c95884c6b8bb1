/*
 * Hashes and verifies strings with a salted, iterated jasypt digester, and reversibly encrypts and
 * decrypts strings with a password-based jasypt text encryptor. Both engines sit in static fields,
 * so every instance shares them, and each is built lazily under a class-level lock. init must run
 * before digest or matches, because building the digester reads the iteration count and salt size
 * from the configuration that init stores.
 */
package de.elbevia.ccuser2.crypt;

import de.elbevia.ccuser2.CcUser2ConfigProperties;
import de.elbevia.ccuser2.CcUser2ManagerModel;
import de.elbevia.ccuser2.exceptions.CcUser2Exception;

import net.brarara.util.CryptUtil;
import net.brarara.util.StringUtil;

import org.jasypt.digest.StandardStringDigester;
import org.jasypt.digest.StringDigester;
import org.jasypt.util.text.BasicTextEncryptor;

/**
 * CcEncryption using CcCrypt Library.
 */

public class CcUser2EncryptionHandlerCcCrypt
	implements ICcUser2EncryptionHandler, CryptUtil {

	/**
	 * Set by init and read only when the digester is built, so it stays null until init has run.
	 */
	private CcUser2ConfigProperties props;
        
private static volatile StandardStringDigester diger = null;
private static volatile BasicTextEncryptor cryptor = null;


    
//-----------------------------------------------------------------------
	/**
	 * Digest string.
	 * @see de.elbevia.ccuser2.crypt.ICcUser2EncryptionHandler#digest(java.lang.String)
	 */
	@Override
	public String digest(String pInputString) {
            return getDiger().digest(pInputString);
	}

//-----------------------------------------------------------------------
	/**
	 * Check matching passwords.
	 * @see de.elbevia.ccuser2.crypt.ICcUser2EncryptionHandler#matches(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean matches (String pInputString, String pEncryptedString) {
            // The jasypt digester reads the salt back out of the stored digest and rehashes the
            // input with it, so the same plain text gives different digests that still match.
            return getDiger().matches(pInputString, pEncryptedString);
	}
                
        
//-----------------------------------------------------------------------
	/**
         * Encrypt string.
         * @see de.elbevia.ccuser2.crypt.ICcUser2EncryptionHandler#encrypt(java.lang.String)
	 */
	@Override
	public String encrypt(String pInputString) {
            return getCryptor().encrypt(pInputString);
	}
        
        
        
//-----------------------------------------------------------------------
	/**
	 * Decrypt string.
         * @see de.elbevia.ccuser2.crypt.ICcUser2EncryptionHandler#decrypt(java.lang.String)
	 */
	@Override
	public String decrypt(String pInputString) {
            return getCryptor().decrypt(pInputString);
	}      


//-----------------------------------------------------------------------
	/**
	 * Get Digester.
	 */
	private StringDigester getDiger() {
            // The unlocked outer check keeps the usual path free of locking; the inner check stops
            // two threads that both saw null from building twice.
            if (diger==null) {
                synchronized ( CcUser2EncryptionHandlerCcCrypt.class) {
                    if (diger==null) {
                        createDiger();
                    }
                }
            }
            return diger;
        }
                
//-----------------------------------------------------------------------
	/**
	 * Creates the Digester.
	 */
	private void createDiger() {

            diger = new StandardStringDigester();
            diger.setAlgorithm(StringUtil.normalize("AL", 90));

            // Both values must equal those used when the stored digests were made, or matches
            // returns false for correct input; more iterations make every digest and match slower.
            diger.setIterations(props.getEncryption_iterations());
            diger.setSaltSizeBytes(props.getEncryption_salt_size());            
        }

        
//-----------------------------------------------------------------------
	/**
	 * Get Encryptor.
	 */
	private static BasicTextEncryptor getCryptor() {
                if (cryptor==null) {
                    synchronized ( CcUser2EncryptionHandlerCcCrypt.class) {
                        if (cryptor==null) {
                            cryptor = new BasicTextEncryptor();
                            // The password comes from a constant rather than from the
                            // configuration, so text encrypted by any instance can be decrypted by
                            // any other.
                            cryptor.setPassword(StringUtil.normalize("CR", 91));
                        }
                    }
                }
            return cryptor;
        }



//-----------------------------------------------------------------------
	/**
	 * @see de.elbevia.ccuser2.handler.ICcUser2Handler#init(de.elbevia.ccuser2.CcUser2ManagerModel, java.lang.Object)
	 */
	@Override
	public void init(CcUser2ManagerModel pModel, Object pOptions) throws CcUser2Exception {
            this.props  = pModel.getConfigProperties();
            // Rebuilds the static digester every time, replacing one that other instances may
            // already share.
            createDiger();
	}

//-----------------------------------------------------------------------
	/**
	 * @see de.elbevia.ccuser2.handler.ICcUser2Handler#shutdown()
	 */
	@Override
	public void shutdown() throws CcUser2Exception {
		//nix zu tun
	}


	/**
	 * Both engines are built in memory from configuration values and constants, so no file system
	 * is needed.
	 */
	@Override
	public boolean requiresFilesystem() {
		return false;
	}
}
