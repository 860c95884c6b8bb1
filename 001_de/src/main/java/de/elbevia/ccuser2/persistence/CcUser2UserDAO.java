/*
 * Holds a user's password, a password-disabled flag, a last-login value, per-application access
 * tokens and a set of IP addresses, on top of the attributes and realm id from CcUser2DAO. A user
 * is built from explicit values, as a copy of another user, or from JSON. Token changes go through
 * the protected setToken and removeToken, while the IP address set stays null until it is set,
 * copied or loaded.
 */
package de.elbevia.ccuser2.persistence;

import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.ccuser2.persistence.dao.CcUser2DAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CcUser2UserDAO extends CcUser2DAO {

	private boolean isPasswordDisabled = false;
	/**
	 * Stays 0 until set, copied from another user or read from the "lastlogin" JSON key.
	 */
	private long lastlogin = 0;

	// Password
	private String password = null;

	// Acces Token per application
	private Map<String, String> tokenMap = new HashMap<>();

	/**
	 * Null until setIpAddresses, the copy constructor or JSON supplies a set, unlike the token map
	 * which starts empty.
	 */
	private Set<String> ipAddresses = null;


	/**
	 * Constructor
	 * @param id User
	 * @param password password
	 * @param isDisabled whether the password is disabled
	 * @param pTokens access tokens per application
	 * @throws CcUser2InvalidIdException
	 * @throws CcUser2IllegalArgumentException
	 */
	public CcUser2UserDAO(String id, String password, boolean isDisabled, HashMap<String, String> pTokens) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
    super(id);
    this.password = password;
    // putAll copies the entries, so later changes to pTokens do not reach this user.
    this.tokenMap.putAll(pTokens);
    this.isPasswordDisabled = isDisabled;
  }

  public CcUser2UserDAO(CcUser2UserDAO dao) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
		super(dao);

		Map<String, String> attributes = dao.getAttributes();
		if (attributes != null) {
      setAttributes(attributes);
    }

		// getIpAddresses returns null for a source without an address set, so the copy then keeps
		// null too.
		List<String> ipAddressList = dao.getIpAddresses();
		if (ipAddressList != null) {
		  setIpAddresses(ipAddressList);
		}

		this.password = dao.getPassword();
		this.isPasswordDisabled = dao.isPasswordDisabled();
		this.lastlogin = dao.getLastlogin();

		// setTokenMap builds a new map, so the two users do not share tokens.
		Map<String, String> toks = dao.getTokenMap();
		if (toks != null) {
      setTokenMap(toks);
    }
	}

  public CcUser2UserDAO(JSONObject json) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
    super(json);

    // This constructor itself reads only lastlogin, attributes and ipaddresses; password, tokens
    // and the disabled flag keep their initial values here.
    if (json.has("lastlogin")) {
      lastlogin = json.getLong("lastlogin");
    }

    if (json.has("attributes")) {
      this.attributes = new HashMap<>();
      JSONObject jsonAttrs = json.getJSONObject("attributes");
      Iterator iter = jsonAttrs.keys();
      while (iter.hasNext()) {
        String key = (String) iter.next();
        // Always true for a value returned by get, so each attribute is stored as its toString
        // form.
        if (jsonAttrs.get(key) instanceof Object) {
          this.attributes.put(key, jsonAttrs.get(key).toString());
        }
      }
    }

    if (json.has("ipaddresses")) {
      this.ipAddresses = new HashSet<>();
      JSONArray jsonArray = json.getJSONArray("ipaddresses");
      for (int i=0 ;i < jsonArray.length();i++) {
        this.ipAddresses.add(jsonArray.getString(i));
      }
    }

  }

  public String getFileSystemName() {
    return this.realmId.getKey();
  }

  public long getLastlogin() {
    return lastlogin;
  }

  public void setLastlogin(long lastlogin) {
    this.lastlogin = lastlogin;
  }

  public String getPassword() {
		return password;
	}

	/**
	 * @return the isPasswordDisabled
	 */
	public boolean isPasswordDisabled() {
    return isPasswordDisabled;
  }

  /**
  * @param isPasswordDisabled the isPasswordDisabled to set
  */
  public void setPasswordDisabled(boolean isPasswordDisabled) {
    this.isPasswordDisabled = isPasswordDisabled;
  }

  /**
   * Delegates with an empty application key, returning the token stored under that key or null
   * when none is stored.
   */
  public String getToken() {
	  return this.getAccessToken("");
  }

  public String getAccessToken(String applicationKey) {
    return this.tokenMap.get(applicationKey);
  }

  /**
   * Returns the live map; changes made through it alter this user's tokens.
   */
  public Map<String, String> getTokenMap() {
    return tokenMap;
  }

  protected void setToken(String token, String applicationKey) {
    this.tokenMap.put(applicationKey, token);
  }

  protected void removeToken(String applicationKey) {
    this.tokenMap.remove(applicationKey);
  }

  private void setTokenMap(Map<String, String> tokens) {
    this.tokenMap = new HashMap<>(tokens);
  }

  /**
   * Null when no set exists, otherwise a fresh unsorted list the caller may change.
   */
  public List<String> getIpAddresses() {
    if (ipAddresses == null) {
      return null;
    } else {
      return new ArrayList<>(ipAddresses);
    }
  }

  public void setIpAddresses(List<String> ipAddresses) {
    this.ipAddresses = new HashSet<>(ipAddresses);
  }

  /**
   * Returns false for a duplicate, and also when no set exists yet, since the resulting exception
   * is caught.
   */
  public boolean addIpAddress(String ipAddress) {
    boolean isOK = false;
    try {
      isOK = this.ipAddresses.add(ipAddress);
    } catch (Exception e) {
    }
    return isOK;
  }

  /**
   * Returns true only if the address was present; a missing set also yields false through the
   * caught exception.
   */
  public boolean removeIpAddress(String ipAddress) {
    boolean isOK = false;
    try {
      isOK = this.ipAddresses.remove(ipAddress);
    } catch (Exception e) {
    }
    return isOK;
  }



}
