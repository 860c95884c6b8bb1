/*
 * Hands out RSA key pairs for client-side encryption and decrypts what the browser sends back.
 * After init, a background thread keeps a cache of pre-generated pairs topped up. createKeyPair
 * takes the oldest cached pair, or generates one on the spot when the cache is empty. encrypt and
 * decrypt share two marker prefixes around PKCS#1 RSA ciphertext in Base64. getJs wraps the
 * bundled script with the active setting. init must run before any other call, because it creates
 * the cache and sets the sizes.
 */
package de.elbevia.ccuser2.clientcrypt;

import de.elbevia.ccuser2.CcUser2ConfigProperties;
import de.elbevia.ccuser2.CcUser2ManagerModel;
import de.elbevia.ccuser2.exceptions.CcUser2Exception;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidEncryptionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.LinkedList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.brarara.util.Base64;
import net.brarara.util.GenLog;

import org.apache.commons.io.IOUtils;

/**
 * CcUser2 provider plugin for clientside crypting
 */
public class CcUser2ClientCrypt 
    implements ICcUser2ClientCryptHandler
{

 	private CcUser2ConfigProperties props;
	/**
	 * Used unless init receives a CcUser2CryptSetting, which then sets the RSA key size for every
	 * generated pair.
	 */
	private static final CcUser2CryptSetting DEFAULT_CRYPT_SETTING = CcUser2CryptSetting.RSA_1024;
	private CcUser2CryptSetting crypt_setting = DEFAULT_CRYPT_SETTING;


	/**
	 * Used both to read the script resource and to turn plaintext into bytes before encryption.
	 */
	private static final String JS_CRYPT_FILE_ENCODING = "UTF-8";
	private static final String JS_CRYPT_FILE = "js/ccu_crypt.js";

	/**
	 * Placed in front of the Base64 ciphertext by encrypt; decrypt strips it if present but does
	 * not require it.
	 */
	private static final String IS_ENCRYPTED_PREFIX = "\t$wQ";
	/**
	 * Placed inside the plaintext before encryption; after decrypting, decrypt rejects any result
	 * that lacks it.
	 */
	private static final String WAS_ENCRYPTED_PREFIX = "\t$xQ";
	
	
	private static final String VERSION="v1.1";
	private String javascript=null;


    // KeyPair Cache for preparing KeyPairs
    private int KEYPAIR_MAX_CACHE_SIZE; 
    /**
     * Multiplied by 100 to give the refill thread's wait in milliseconds, so 50 gives 5000 ms.
     */
    private volatile int KEYPAIR_THREAD_INTERVAL;

    /**
     * Checked by the refill loop once per round; stopKeyPairGenThread clears it.
     */
    private volatile boolean running= true;
    /**
     * Guards cache changes and is the monitor the refill thread waits on.
     */
    private final Object lockObj = new Object();
    
    
    /**
     * Producers add at the front and createKeyPair takes from the back, so the oldest pair is
     * handed out first.
     */
    private LinkedList<CcUser2ClientCryptKeyPair> keyPair_cache =null;


	    
    public CcUser2ClientCrypt() {
    	super();
    	this.crypt_setting=DEFAULT_CRYPT_SETTING;
    }


	@Override
	public void init(CcUser2ManagerModel theModel, Object theSettings) 
		throws CcUser2Exception 
	{
    	this.props=theModel.getConfigProperties();
    	this.KEYPAIR_MAX_CACHE_SIZE=this.props.getClientcrypt_keypair_cache_size();
    	this.KEYPAIR_THREAD_INTERVAL=this.props.getClientcrypt_keypair_cache_thread_interval();
    	
		if ((theSettings!=null) && 
			(theSettings instanceof CcUser2CryptSetting)) {
			this.crypt_setting=(CcUser2CryptSetting)theSettings;
		}
		
	    // The cache must exist before preloading. Preloading runs on the caller's thread, so init
	    // blocks until the full cache size has been generated.
	    this.keyPair_cache= new LinkedList<CcUser2ClientCryptKeyPair>();
	    loadJavaScript();
		preLoadKeyPairs();
		this.startKeyPairGenThread();
	}


	@Override
	public void shutdown() throws CcUser2Exception {
		this.stopKeyPairGenThread();
		this.keyPair_cache=null;
		this.javascript=null;
	}
	


	@Override
	public String getVersion() {
		return VERSION;
	}


	/**
	 * Removal happens under the lock, so two callers never receive the same cached pair. On a
	 * miss, the slow generation runs on the caller's thread while holding the lock.
	 */
	public CcUser2ClientCryptKeyPair createKeyPair() {
		CcUser2ClientCryptKeyPair keyPair=null;

		synchronized(lockObj) {
		if(keyPair_cache.isEmpty()){
			keyPair=generateKeyPair();
		}
		else {
			keyPair = keyPair_cache.getLast();
			try {
				this.keyPair_cache.removeLast();
			} catch(Exception ex){
			}


		}
		}

		return keyPair;
	}
    
 
	public String decrypt(String encrypted, CcUser2ClientCryptKeyPair keyPair)
        throws CcUser2InvalidEncryptionException 
	{
		// Null input and input of 100 characters or fewer are returned unchanged as plaintext.
		String plaintext = encrypted;
	
		if ((encrypted!=null) && (encrypted.length()>100)){
			
			try {
				
				if(encrypted.startsWith(IS_ENCRYPTED_PREFIX)){
					encrypted=encrypted.substring(IS_ENCRYPTED_PREFIX.length());
				}
				
	    		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
	    		byte[] crypted=Base64.decode(encrypted);
	    		// Decrypted bytes are decoded with the platform default charset.
	    		String decrypted=new String(cipher.doFinal(crypted));
		        
	    		
	    		if(decrypted.startsWith(WAS_ENCRYPTED_PREFIX)){
	    			plaintext=decrypted.substring(WAS_ENCRYPTED_PREFIX.length());
	    		}
	    		else {
	    			//Must fail, the received data was not processed by our RSA-Crypt code
	    	        GenLog.dumpErrorMessage("CcUser2: decryption error");
	    	        throw new CcUser2InvalidEncryptionException();
	    		}		        
		
			} catch (NoSuchAlgorithmException e) {
				throw new CcUser2InvalidEncryptionException(e.getClass().getName(), e.getMessage());
			} catch (InvalidKeyException e) {
				throw new CcUser2InvalidEncryptionException(e.getClass().getName(), e.getMessage());
			} catch (NoSuchPaddingException e) {
				throw new CcUser2InvalidEncryptionException(e.getClass().getName(), e.getMessage());
			} catch (BadPaddingException e) {
				throw new CcUser2InvalidEncryptionException(e.getClass().getName(), e.getMessage());
			} catch (IllegalBlockSizeException e) {
				throw new CcUser2InvalidEncryptionException(e.getClass().getName(), e.getMessage());
			}
		}
		
		return plaintext;
	}
	

	public String encrypt(String input, PublicKey publicKey) {
		PublicKey myPublic=publicKey;
		String crypted=null;
		// PKCS#1 padding limits input to the key size in bytes minus 11. For RSA_1024 that is 117
		// UTF-8 bytes, including the 4-byte marker.
		input=WAS_ENCRYPTED_PREFIX+input;
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, myPublic);
			crypted=Base64.encodeBytes(cipher.doFinal(input.getBytes(CcUser2ClientCrypt.JS_CRYPT_FILE_ENCODING)));
			crypted=IS_ENCRYPTED_PREFIX+crypted;
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		return crypted;
	}


	public CcUser2ClientCryptJS getJs() throws CcUser2Exception {
		// Reloads the script if shutdown has cleared it.
		if (javascript==null) {
			loadJavaScript();
		}
		return new CcUser2ClientCryptJS(javascript,this.crypt_setting,VERSION);
	}
	
	
	@Override
	public boolean requiresFilesystem() {
		return false;
	}

    
	private void loadJavaScript() throws CcUser2Exception {
		
		try {
			// The relative path resolves against this class's package on the classpath, so no
			// filesystem access is needed.
			InputStream in = CcUser2ClientCrypt.class.getResourceAsStream(JS_CRYPT_FILE);
		    StringWriter output = new StringWriter();
			IOUtils.copy(in,output,JS_CRYPT_FILE_ENCODING);
			this.javascript=output.toString();
			in.close();		 
		} catch (IOException ex) {
			GenLog.dumpErrorMessage(ex.getMessage());
			throw new CcUser2Exception(ex.getMessage(),ex.getCause());
		}

	}
	
	
	
    /**
     * Adds one freshly generated pair per configured cache slot. A size of zero or less adds
     * nothing. A generation failure aborts init with a RuntimeException.
     */
    private void preLoadKeyPairs() {
        int cacheSize=this.KEYPAIR_MAX_CACHE_SIZE;
        
        for (int i=0;i<cacheSize;i++)
        {
        	KeyPair aKeyPair=null;
        	
	    	try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(this.crypt_setting.getBits());
                aKeyPair =generator.generateKeyPair();
                
	        } catch (Exception ex) {
	        	GenLog.dumpException(ex);
	            throw new RuntimeException("Can't start crypt module, please contact your system administrator");
	        }

            this.keyPair_cache.addFirst(new CcUser2ClientCryptKeyPair(aKeyPair,this.crypt_setting));

	    }

    }
    

    private void startKeyPairGenThread(){

       	(new Thread(new Runnable(){
			@Override
			public void run() {

				while (running) {
				
	            	// Keys are generated outside the lock, so consumers are not blocked during
	            	// slow RSA generation; only the insert is synchronized.
	            	while(keyPair_cache.size()<KEYPAIR_MAX_CACHE_SIZE) {
	            		CcUser2ClientCryptKeyPair aKeyPair = generateKeyPair();
	            		synchronized(lockObj) {
	                    keyPair_cache.addFirst(aKeyPair);
	            		}
	                }
	                //Sleep
	                synchronized(lockObj) {
			            try {
			            	// Waiting releases the lock. The thread wakes on timeout or on a
			            	// notify on lockObj, then checks the cache again. An interrupt is
			            	// printed and the loop goes on.
			            	lockObj.wait(KEYPAIR_THREAD_INTERVAL*100);
			            } catch (Exception ex) {
			            	ex.printStackTrace();
			            }
					}
				}
				
				
			}
        })).start();
    }
    
    
    
    public void stopKeyPairGenThread(){
        // Only clears the flag. The thread ends after its current wait and refill round finish.
        this.running = false;
    }
    
    
    
    /**
     * Used both on a cache miss and by the refill thread. A failure becomes an unchecked
     * RuntimeException.
     */
    private CcUser2ClientCryptKeyPair generateKeyPair(){
    	KeyPair aKeyPair =null;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(this.crypt_setting.getBits());
            aKeyPair =generator.generateKeyPair();
        } catch (Exception ex) {
        	GenLog.dumpException(ex);
        	throw new RuntimeException("Can't start crypt module, please contact your system administrator");
        }
        return new CcUser2ClientCryptKeyPair(aKeyPair,this.crypt_setting);
    }

    



	
	
}
