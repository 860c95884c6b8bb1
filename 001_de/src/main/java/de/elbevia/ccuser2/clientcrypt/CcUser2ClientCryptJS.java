/*
 * Read-only holder that pairs a JavaScript source string with its version and the crypt setting it
 * belongs to.
 */
package de.elbevia.ccuser2.clientcrypt;

public class CcUser2ClientCryptJS {

	private String js;
	private String version;
	private CcUser2CryptSetting setting;

	/**
	 * Protected, so only this package or subclasses can create instances; the values are stored
	 * without checks.
	 */
	protected CcUser2ClientCryptJS(String javascript,
		                           CcUser2CryptSetting theCryptSetting,
			                       String theVersion)
	{
		this.js=javascript;
		this.version=theVersion;
		this.setting=theCryptSetting;
	}
	
	public String getJavascriptAsString() {
		
		return this.js;
		
	}
	
	public String getVersion() {
		return this.version;
	}
	
	public CcUser2CryptSetting getCryptSetting() {
		return this.setting;
	}

	
}
