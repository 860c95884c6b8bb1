package de.elbevia.ccuser2.clientcrypt;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Encapsulation of the cryption settings used for clientside
 * cryption with CcUser2.
 */
public final class CcUser2CryptSetting 
    implements Cloneable,  Serializable
{
	
    /**
     * Maps identifiers such as "rsa_1024" to the built-in instances. It is filled only through
     * createSingleton while the class initialises.
     */
    private static final ConcurrentHashMap<String,CcUser2CryptSetting> cache = new ConcurrentHashMap<String,CcUser2CryptSetting>(2);
	
    /**
     * Internal cryption method. 
     * Only "RSA" is supported at the moment (so it's standard).
     */
    private final String method;


    /**
     *  The bits used by the cryption scheme. 
     *  (Built in are 512 and 1024) 
     */
    private final int bits;


    
    // The built in RSA scheme with 1024Bit
    public final static CcUser2CryptSetting RSA_1024=createSingleton("rsa_1024","RSA",1024);
    
    // The built in RSA scheme with 512Bit
    public final static CcUser2CryptSetting RSA_512=createSingleton("rsa_512","RSA",512);

    
    /**
     * Constructor of an CcUser2 Crypt Setting.
     * 
     * @param theMethod The cryption method name
     * @param theBits   The bits used for the cryption
     */
    public CcUser2CryptSetting(String theMethod, int theBits) {
    	// No validation is done here. bits goes directly to KeyPairGenerator.initialize as the key
    	// size.
    	this.method=theMethod;
    	this.bits=theBits;
    }
    

   
    
    
    /**
     * Returns the cryption method.
     * 
     * At the moment only "RSA" is the internal supported cryption method.
     * 
     * @return the method as String (e.g. RSA)
     */
    public String getMethod() {
    	return this.method;
    }

    /**
     * Returns the bits used by the cryption method.
     * 
     * (The built in settings use 1024 or 512)
     * 
     * @return bits as integer. (e.g. 1024)
     */
    public int getBits() {
    	return this.bits;
    }
    
    /**
     * put replaces any earlier setting stored under the same identifier.
     */
    private static CcUser2CryptSetting createSingleton(String identifier,
    		                            String methodName,
    		                             int bits)
    {
    	CcUser2CryptSetting id = new CcUser2CryptSetting(methodName,bits);
        cache.put(identifier,id);
        
    	return id;
    }


    @Override
    public Object clone(){
    	try {
    		// A shallow copy is enough here, because both fields are final and their types are
    		// immutable.
    		return super.clone();
    	} catch (CloneNotSupportedException ex) {
    		// Can not occur.
    		throw new InternalError();
    	}
    }
    
   
	@Override
	public int hashCode() {
		return super.hashCode();
	}

    
    public boolean equals(Object obj){
    	boolean result=false;
    	
    	if (this==obj) {
    		result=true;
    	} else if (obj instanceof CcUser2CryptSetting) {
    		CcUser2CryptSetting tmpCryptSetting = (CcUser2CryptSetting) obj;
   			if ((this.method== tmpCryptSetting.method) && 
   				(this.bits == tmpCryptSetting.bits))
   			{   
   				result=true;
   			}
    	}
    	return result;
    }    
}
