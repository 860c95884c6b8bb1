/*
 * Reads a properties set and answers, through isValid, whether its key, version, hardware id and
 * product name match this installation, caching the answer; the getOptional* readers return their
 * defaults unless that check passes. Entry names are given interleaved with filler characters and
 * reduced by extract, and checkParamName then finds them with or without a leading '$'. The key
 * check decrypts the stored key with mapToOrigin and compares it with getCalcValue, a hash over
 * all '$'-prefixed values. With the File constructor, init must run before anything else to load
 * the file. isExpired reads its date entries regardless of validity, and dumpIfAllowed decides
 * whether caught exceptions are logged.
 */
package de.elbevia.base;

import java.io.File;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import net.brarara.util.GenLog;
import net.brarara.util.GenParameterProperties;
import net.brarara.util.GenSimpleRSACrypt;

/**
 * Manager for properties file.
 * 
 */
public class CcPropertiesManager {
    /**
     * Prefix that marks the entries feeding getCalcValue; checkParamName adds or strips it when a
     * name is not found.
     */
    private final char paramPrefix = '$';

    private final String productName;
    /**
     * Required version; values below 1 for both turn the version check off, see isVersionValid.
     */
    private final int majorVersion, minorVersion;
    /**
     * Either a directory, replaced during init by the properties file inside it, or the file
     * itself; null when built from a Properties object.
     */
    private File path = null;

    /**
     * Null until init for the File constructor and set back to null if loading fails; the readers
     * then fail and fall back to false or their default.
     */
    private GenParameterProperties properties = null;

    /**
     * Null means not yet computed; once isValid sets it, it is never cleared, so later changes to
     * the properties do not alter the result.
     */
    private volatile Boolean valid = null;
    /**
     * Expiry moment, computed on the first isExpired call and reused afterwards.
     */
    private volatile GregorianCalendar expiredDate = null;
    
    /**
     * The null check runs only after the delegated constructor has finished, but a null path still
     * ends in NullPointerException.
     */
    public CcPropertiesManager(String productName, int majorVersion, int minorVersion, File path) {
        this(productName, majorVersion, minorVersion, path, null);
        if (path == null){
            throw new NullPointerException("path == null");
        }
    }
    
    public CcPropertiesManager(String productName, int majorVersion, int minorVersion, Properties properties) {
        this(productName, majorVersion, minorVersion, null, properties);
        if (properties == null){
            throw new NullPointerException("properties == null");
        }
    }    
    
    private CcPropertiesManager(String productName, int majorVersion, int minorVersion, File path, Properties properties) {
        this.productName = productName;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.path = path;
        // A given Properties object is wrapped in a new GenParameterProperties, so no file is read
        // and init leaves it as is.
        this.properties = (properties != null) ? new GenParameterProperties(properties) : null;
    }
    
    
    /**
     * Initialisation.
     * 
     * @return this
     * @throws Exception
     */
    public CcPropertiesManager init() throws Exception {
        if(properties == null) {
            try {
                properties = new GenParameterProperties();
                // The file name inside the directory comes from extract applied to a fixed string.
                if (path.isDirectory()) {
                    path = new File(path.getAbsolutePath() + File.separator + extract("L.i.c.e.n.s.e...p.r.o.p.e.r.t.i.e.s"));
                }
                // A missing file is not an error: properties stays empty, so the key check fails
                // and isValid returns false.
                if (path.exists()) {
                    properties.loadFromFile(path);
                }
            } catch (Exception ex) {
                properties = null;
                dumpIfAllowed("CcPropertiesManager.init", ex);
            }
        }

        return this;
    }

    /**
     * Unique Hardware ID.
     * 
     * @return hardware id or null
     */
    public String getHardwareId() {
        try {
            return CcSystemInfo.getSerialNumber();
        } catch (Exception ex) {
            dumpIfAllowed("CcPropertiesManager.getHardwareId", ex);

            return null;
        }
    }

    /**
     * @return true if all parameter exist
     */
    public boolean exists() {
        try {
            // An object built from Properties (path null) always counts as existing; otherwise the
            // file must exist and loading must not have failed.
            return (path == null) || (path.exists() && properties != null);
        } catch (Exception ex) {
            dumpIfAllowed("CcPropertiesManager.exists", ex);

            return false;
        }
    }

    /**
     * @return true if all parameter are valid
     */
    public boolean isValid() {
        try {
            if (valid != null) {
                return ((Boolean) valid).booleanValue();
            }
            // The checks run in this order and stop at the first failure; each later check repeats
            // isKeyValid itself.
            boolean b = isKeyValid();
            if (b) {
                b = isVersionValid();
            }
            if (b) {
                b = isHardwareValid();
            }
            if (b) {
                b = isProductValid();
            }
            // volatile lets other threads see the cached value; two threads may both compute it,
            // with the same outcome.
            valid = new Boolean(b);

            return b;
        } catch (Exception ex) {
            // An unexpected exception caches false for the life of the object.
            valid = new Boolean(false);
            dumpIfAllowed("CcPropertiesManager.isValid", ex);

            return false;
        }
    }

    /**
     * @return true if key is valid
     */
    public boolean isKeyValid() {
        try {
            // The key entry is read under its exact extracted name, without checkParamName.
            String value = properties.getProperty(extract(/*Key*/
                            "K.e.y"));
            // mapToOrigin yields an empty string on failure, which fails the blank test; a
            // non-numeric result throws NumberFormatException, which is caught as false.
            value = mapToOrigin(value);
            if ((value != null) && (value.trim().length() > 0)) {
                return getCalcValue() == Integer.parseInt(value);
            }

            return false;
        } catch (Exception ex) {
            dumpIfAllowed("CcPropertiesManager.isKeyValid", ex);

            return false;
        }
    }

    /**
     * @return true if version is valid
     */
    public boolean isVersionValid() {
        try {
            if (!isKeyValid())
                return false;
            // When both required numbers are below 1, any stored version passes.
            if ((majorVersion < 1) && (minorVersion < 1)) {
                return true;
            }
            // A positive major with a negative minor compares the major number alone.
            if ((majorVersion > 0) && (minorVersion < 0)) {
                return properties.getOptionalInt(checkParamName(extract(/*VerMajor*/
                                "V.e.r.M.a.j.o.r"
                                    )), -1) >= majorVersion;
            }

            // Example: required 2.5 gives 2*1000+5 = 2005, and stored major 2 and minor 7 give
            // 2007, which passes; missing entries count as -1, so -1000 + -1 = -1001 fails any
            // positive requirement.
            return properties.getOptionalInt(checkParamName(extract(/*VerMajor*/
                                                                            "V.e.r.M.a.j.o.r"
                                                                                )),
                                             -1) *
                    1000 +
                    properties.getOptionalInt(checkParamName(extract(/*VerMinor*/
                                                                             "V.e.r.M.i.n.o.r"
                                                                                 )),
                                              -1) >= majorVersion * 1000 +
                    minorVersion;
        } catch (Exception ex) {
            dumpIfAllowed("CcPropertiesManager.isVersionValid", ex);

            return false;
        }
    }

    /**
     * @return true if hardwareid is valid
     */
    public boolean isHardwareValid() {
        try {
            if (!isKeyValid())
                return false;
            // Without a stored hardware id any machine passes; with one it must equal
            // CcSystemInfo.getSerialNumber exactly, and a null id from getHardwareId never
            // matches.
            if (!keyExists(/*HardwareId*/
                           "H.a.r.d.w.a.r.e.I.d")) {
                // no stored hardware id, so nothing to compare
                return true;
            }
            try {
                return properties.getOptionalString(
                               checkParamName(extract(/*HardwareId*/
                                                      "H.a.r.d.w.a.r.e.I.d")),
                               "?").equals(getHardwareId());
            } catch (Exception ex) {
                dumpIfAllowed("CcPropertiesManager.isHardwareValid-1", ex);

                return false;
            }
        } catch (Exception ex) {
            dumpIfAllowed("CcPropertiesManager.isHardwareValid-2", ex);

            return false;
        }
    }

    /**
     * @return true if product name is valid
     */
    public boolean isProductValid() {
        try {
            if (!isKeyValid())
                return false;
            // A null or blank product name accepts any stored name; otherwise a missing entry is
            // compared as "" and fails.
            if ((productName == null) || (productName.trim().length() <= 0))
                return true;

            return productName.equalsIgnoreCase(properties.getOptionalString(
                           checkParamName(extract(/*productName*/
                                                  "P.r.o.d.u.c.t.N.a.m.e")),
                           ""));
        } catch (Exception ex) {
            dumpIfAllowed("CcPropertiesManager.isProductValid", ex);

            return false;
        }
    }

    /**
     * Current date must not exceed parameter settings YYYY.MM.DD.
     * 
     * @return true if current date is expired
     */
    public boolean isExpired() {
        return isExpired(null);
    }

    /**
     * Given date must not exceed parameter settings YYYY.MM.DD.
     * 
     * @param date current date or null, if current date should be used
     * @return true if given date is expired
     */
    public boolean isExpired(GregorianCalendar date) {
        if (date == null) {
            date = new GregorianCalendar();
        }
        if (expiredDate == null) {
            // The start value 9999-01-01 stays when there is no year entry or properties is null,
            // because keyExists then returns false.
            expiredDate = new GregorianCalendar(9999, 0, 1, 0, 0, 0);
            // These entries are read straight from properties and do not depend on isValid.
            if (keyExists(/*YYYY.MM.DD*/
                          "Y.Y.Y.Y")) {
                if (keyExists(/*YYYY.MM.DD*/
                              "M.M")) {
                    expiredDate.set(Calendar.YEAR,
                                    properties.getOptionalInt(checkParamName(extract(/*YYYY.MM.DD*/
                                                                                             "Y.Y.Y.Y")),
                                                              9999));
                    if (keyExists(/*YYYY.MM.DD*/
                                  "D.D")) {
                        // Calendar months start at 0, hence minus one, and the day is raised by
                        // one so that expiry is midnight after the stated day. Example: 2030, 6,
                        // 15 gives 2030-06-16 00:00, so any time on 15 June is not yet expired;
                        // lenient rollover turns day 31+1 into the first of the next month.
                        expiredDate.set(Calendar.MONTH,
                                        properties.getOptionalInt(checkParamName(extract(/*YYYY.MM.DD*/
                                                                                                 "M.M")),
                                                                  0) - 1);
                        expiredDate.set(Calendar.DATE,
                                        properties.getOptionalInt(checkParamName(extract(/*YYYY.MM.DD*/
                                                                                                 "D.D")),
                                                                  1) + 1);
                    } else {
                        // Without a day, the month number is used unchanged as the 0-based index,
                        // which means the first day of the following month: 2030 and 6 give
                        // 2030-07-01.
                        expiredDate.set(Calendar.MONTH,
                                        properties.getOptionalInt(checkParamName(extract(/*YYYY.MM.DD*/
                                                                                                 "M.M")),
                                                                  0));
                    }
                } else {
                    // A year alone expires at the start of the next year: 2030 gives 2031-01-01.
                    expiredDate.set(Calendar.YEAR,
                                    properties.getOptionalInt(checkParamName(extract(/*YYYY.MM.DD*/
                                                                                             "Y.Y.Y.Y")),
                                                              9999) + 1);
                }
            }
        }

        // after() is strict, so the expiry moment itself still counts as not expired.
        return date.after(expiredDate);
    }

    /**
     * Sets a value into a properties file.
     * 
     * @param key key
     * @param value value
     * @throws Exception if properties or path is null
     */
    public void setKeyValueAtProperties(String key, String value) throws Exception {
        if ((properties != null) && (path != null)) {
            try {
                // The key is reduced by extract but does not pass through checkParamName, so it is
                // stored under exactly the extracted name; errors while storing are only logged,
                // under dumpIfAllowed, and not rethrown.
                properties.setProperty(extract(key), value);
                properties.storeToFile(path);
            } catch (Exception ex) {
                dumpIfAllowed("CcPropertiesManager.setKeyValueAtProperties", ex);
            }
            return;
        }
        // Always reached for an object built from Properties, because path is null there.
        throw new Exception("properties or/and path is null");
    }

    /**
     * Returns a product name.
     * 
     * @return product name or null
     */
    public String getProductNameFromProperties() {
        // Like every getOptional* reader, this goes through isValid and returns the default while
        // the properties are not valid.
        return getOptionalString("P.r.o.d.u.c.t.N.a.m.e", null);
    }

    /**
     * Returns a major version.
     * 
     * @return major version or -1
     */
    public int getMajorVersionFromProperties() {
        return getOptionalInt("V.e.r.M.a.j.o.r", -1);
    }

    /**
     * Returns a minor version.
     * 
     * @return minor version or -1
     */
    public int getMinorVersionFromProperties() {
        return getOptionalInt("V.e.r.M.i.n.o.r", -1);
    }

    /**
     * Does a key/value pair exists.
     * 
     * @param key key
     * @return true or false
     */
    public boolean keyExists(String key) {
        try {
            // Example: the key "a.b.c" is looked up as "abc", or as "$abc" when "abc" is absent.
            return properties.keyExists(checkParamName(extract(key)));
        } catch (Exception ex) {
            dumpIfAllowed("CcPropertiesManager.keyExists", ex);

            return false;
        }
    }

    /**
     * Returns a value for a given key.
     * 
     * @param key
     * @param defaultValue
     * @return value
     */
    public boolean getOptionalBoolean(String key, boolean defaultValue) {
        try {
            // The stored value stays hidden behind the default unless the whole validity check
            // passes; the same holds for the readers below.
            if (!isValid())
                return defaultValue;

            return properties.getOptionalBoolean(checkParamName(extract(key)),
                                                 defaultValue);
        } catch (Exception ex) {
            dumpIfAllowed("CcPropertiesManager.getOptionalBoolean", ex);

            return defaultValue;
        }
    }

    /**
     * Returns a value for a given key.
     * 
     * @param key key
     * @param defaultValue default
     * @return value
     */
    public int getOptionalInt(String key, int defaultValue) {
        try {
            if (!isValid())
                return defaultValue;

            return properties.getOptionalInt(checkParamName(extract(key)),
                                             defaultValue);
        } catch (Exception ex) {
            dumpIfAllowed("CcPropertiesManager.getOptionalInt", ex);

            return defaultValue;
        }
    }

    /**
     * Returns a value for a given key.
     * 
     * @param key key
     * @param defaultValue default
     * @return value
     */
    public long getOptionalLong(String key, long defaultValue) {
        try {
            if (!isValid())
                return defaultValue;

            return properties.getOptionalLong(checkParamName(extract(key)),
                                              defaultValue);
        } catch (Exception ex) {
            dumpIfAllowed("CcPropertiesManager.getOptionalLong", ex);

            return defaultValue;
        }
    }

    /**
     * Returns a value for a given key.
     * 
     * @param key key
     * @param defaultValue default
     * @return value
     */
    public double getOptionalDouble(String key, double defaultValue) {
        try {
            if (!isValid())
                return defaultValue;

            return properties.getOptionalDouble(checkParamName(extract(key)),
                                                defaultValue);
        } catch (Exception ex) {
            dumpIfAllowed("CcPropertiesManager.getOptionalDouble", ex);

            return defaultValue;
        }
    }

    /**
     * Returns a value for a given key.
     * 
     * @param key key
     * @param defaultValue default
     * @return value
     */
    public String getOptionalString(String key, String defaultValue) {
        try {
            if (!isValid())
                return defaultValue;

            return properties.getOptionalString(checkParamName(extract(key)),
                                                defaultValue);
        } catch (Exception ex) {
            dumpIfAllowed("CcPropertiesManager.getOptionalString", ex);

            return defaultValue;
        }
    }

    // Toggles the leading '$' if the given name is not found.
    //
    private String checkParamName(String param) {
        // The toggled name is returned even if it is absent too; an empty or blank name throws at
        // charAt, which the callers catch.
        if (!properties.keyExists(param)) {
            // The test trims, but substring(1) works on the untrimmed name.
            if (param.trim().charAt(0) == paramPrefix) {
                param = param.substring(1);
            } else {
                param = paramPrefix + param;
            }
        }

        return param;
    }

    // Keeps only the chars at even positions of the text.
    //
    private String extract(String value) {
        if (value != null) {
            StringBuffer sb = new StringBuffer(value.length());
            for (int i = 0; i < value.length(); i++) {
                // Example: "a.b.c" keeps indices 0, 2 and 4 and becomes "abc"; null is returned
                // unchanged.
                if (i % 2 == 0) {
                    sb.append(value.charAt(i));
                }
            }

            return sb.toString();
        }

        return value;
    }

    // Identification of a key.
    //
    private int getCalcValue() {
        // Values of '$'-prefixed keys are joined in the iteration order of the key set; other keys
        // do not affect the result.
        Set keys = properties.keySet();
        StringBuffer sb = new StringBuffer(256);
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof String) {
                String skey = obj.toString();
                if (skey.trim().charAt(0) == paramPrefix) {
                    sb.append(properties.getProperty(skey));
                }
            }
        }
        int wert = 0;
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            // Characters outside 32..122 are replaced by '*' before hashing.
            if (c < 32 || c > 122) {
                c = '*';
                sb.setCharAt(i,c);
            }
            // Even positions use 29*wert + c, odd ones 37*wert + 3*c. Example: "AB" gives 65 at
            // i=0, then 37*65 + 3*66 = 2603 at i=1; long inputs wrap around in int arithmetic.
            if(i%2==0) {
                wert = 29 * wert + c;
            }
            else {
                wert = 37 * wert + 3 * c;
            }
        }

        return Math.abs(wert);
    }

    // Maps given code to origin.
    //
    private String mapToOrigin(String value) {
        BigInteger bi1;
        BigInteger bi2;

        bi1 = new BigInteger(
                      "b971d62e7f89817a2a5eb097beb8c9e3efebbf06835664c562d9cbf6cf82650ae7",
                      16);
        bi2 = new BigInteger(
                      "d26ed50ef922e2bdb05ffed2debba3e6181a930fa8bb27af20f6cbadc1675000af",
                      16);
        // The second constant is passed first to GenSimpleRSACrypt, and decryption uses no
        // padding.
        GenSimpleRSACrypt cr = new GenSimpleRSACrypt(bi2, bi1);
        try {
            return cr.decryptStringWithNoPadding(value);
        } catch (Exception ex) {
            // Any failure, including a malformed value, yields "", so isKeyValid reports false;
            // the error is logged only at trace level 4.
            if (GenLog.isTracelevel(4)) {
                GenLog.dumpExceptionError("CcPropertiesManager.mapToOrigin",
                                          ex);
            }

            return "";
        }
    }

    // Dumps a throwable if the system property
    // de.elbevia.base.CcPropertiesManager.EnableDump is set
    //
    private void dumpIfAllowed(String s, Throwable ex) {
        // Any value of the property turns logging on; without it, every exception caught in this
        // class is dropped without a trace.
        if(System.getProperty("de.elbevia.base.CcPropertiesManager.EnableDump")!=null) {
            GenLog.dumpExceptionError(s,ex);
        }
    }
}
