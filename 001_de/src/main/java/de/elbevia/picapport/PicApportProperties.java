/*
 * Keeps the program's settings in two layers. The inherited table is read by the getters and also
 * holds this run's -p overrides; the stored Properties mirror the file and are all that
 * savePropFile writes. init must run first: it fills stored from the file and the defaults, copies
 * it into the table, applies the arguments, compiles the path filters and loads the licence. The
 * typed getters pass the DEFAULTS entry of their key as the fallback, and the setters go through
 * setStored, so a change reaches both layers.
 */
package de.elbevia.picapport;

import de.elbevia.base.CcPropertiesManager;
import de.elbevia.imageutils.CcJpegUtils;
import de.elbevia.picapport.cache.PicApportPhotoCache;
import de.elbevia.picapport.directoryservices.RootFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Pattern;

import net.brarara.util.GenLog;
import net.brarara.util.GenProperties;

/**
 * The settings of PicApport: picapport.properties in the home folder (or the file given with
 * -configfile=), completed by defaults, and overridden for this run by arguments of the form
 * -p&lt;key&gt;=&lt;value&gt; (for example -pgui.enabled=false). The file gets the loaded values,
 * the defaults and the values changed through the setters; an override is never written back.
 * Root folders are kept as robot.root.&lt;id&gt;=&lt;path&gt;, path filters as
 * robot.pathfilter.&lt;n&gt;=&lt;regular expression&gt;.
 */
public class PicApportProperties extends GenProperties {

    public static final String KEY_GUI_ENABLED = "gui.enabled";
    public static final String KEY_SERVER_PORT = "server.port";
    public static final String KEY_SERVER_SSL = "server.ssl";
    public static final String PREFIX_ROOT = "robot.root.";
    public static final String PREFIX_PATHFILTER = "robot.pathfilter.";

    /**
     * An argument counts only if it starts with -p and has = after at least one key character:
     * -pthumb.height=200 sets thumb.height to 200, while -p=x and -pfoo without = are ignored.
     */
    private static final String ARG_PREFIX = "-p";

    /**
     * Key and default of every setting that is written to a new file. The server port is not
     * here, since its default depends on server.ssl; settings not listed default to "".
     */
    private static final String[][] DEFAULTS = {
        {KEY_GUI_ENABLED, "true"},
        {"gui.hideintray", "true"},
        {KEY_SERVER_SSL, "false"},
        {"server.ssl.keystore", "picapport.jks"},
        {"server.ssl.password", ""},
        {"server.cookie.timeout", "2592000"},
        {"server.allowofflinemode", "false"},
        {"server.demomode", "false"},
        {"robot.rescan.minutes", "5"},
        {"mail.rescan.minutes", "9"},
        {"mail.check.fingerprint", "true"},
        {"db.maxupdatesbeforereopen", "1000"},
        {"imageio.maxconcurrent", "4"},
        {"thumb.height", "150"},
        {"thumb.mode", "1"},
        {"foto.thumb.quality", "0.7"},
        {"foto.jpg.quality", "0.8"},
        {"foto.jpg.scalemethod", CcJpegUtils.SCALR_DEFAULT},
        {"foto.jpg.usecache", "1"},
        {"foto.jpg.cache.path", PicApportPhotoCache.DIRECTORY_CACHE},
        {"foto.jpg.cache.width", "1920"},
        {"foto.jpg.cache.height", "1080"},
        {"foto.jpg.cache.freespace.percentage", "10"},
        {"autoupdate.photobuffer", "100"},
        {"client.timeout.short.millis", "5000"},
        {"client.timeout.long.millis", "30000"},
        {"client.defaultviewtime.millis", "7000"},
        {"client.numthumbsbeforepause", "50"},
        {"client.cssthumbheight", "100"},
        {"client.viewer.maxzoom", "3"},
        {"client.viewer.snapview", "true"},
        {"client.loadoriginalwithgesture", "false"},
        {"client.theme", "a"},
        {"geo.maxmarkers", "500"},
        {"geo.clustersize", "40"},
        {"geo.markermargin", "10"},
        {"geo.maxzoom", "15"},
        {"geo.distancekm.default", "5"},
        {"likes.tag.useridprefix", "Likes/"},
        {"upload.path", "$UID$/$YYYY$-$MM$-$DD$"},
        {"upload.tag", "Upload"},
        {"upload.tag.prefix", "PicApport"},
        {"upload.tag.useridprefix", "User:"},
        {"upload.maxfilesize.mb", "20"},
        {"upload.maxmemorysize", "1048576"},
        {"upload.maxrequestsize", "104857600"},
        {"upload.maxparalleluploads", "3"},
        {"user.encryption.iterations", "1000"},
        {"user.password.min", "4"},
        {"user.password.max", "64"},
        {"user.log.access", "false"},
    };

    /**
     * Set by the constructor, not by init, so getInstance returns the last object built,
     * initialised or not, and null before any exists.
     */
    private static PicApportProperties instance;

    private File picApportHome;
    private File configFile;
    /** What savePropFile writes: the file's values, the defaults and the setters' changes. */
    private final Properties stored = new Properties();
    /**
     * init replaces the whole list instead of changing it in place, and the field is volatile, so
     * readers without the lock see either the old list or the complete new one.
     */
    private volatile List<Pattern> pathFilters = new ArrayList<>();
    /**
     * Null until init has loaded it.
     */
    private volatile CcPropertiesManager licence;
    /**
     * Kept only in memory and starts at 0 for each object, so the first getNewGlobalVid returns 1.
     */
    private int globalVid = 0;

    public static PicApportProperties getInstance() {
        return instance;
    }

    public PicApportProperties() {
        instance = this;
    }

    /**
     * Loads the settings. A missing file, or a file lacking some defaults, is written back.
     *
     * @param home the PicApport home folder
     * @param propFile the properties file
     * @param args the program arguments; those starting with -p set a value for this run
     */
    public synchronized void init(File home, File propFile, String[] args) throws Exception {
        picApportHome = home;
        configFile = propFile;
        // Both layers are emptied first, so a second init keeps no keys from an earlier file or
        // earlier arguments.
        clear();
        stored.clear();
        if (propFile.exists()) {
            try (InputStream in = new FileInputStream(propFile)) {
                stored.load(in);
            }
        }
        boolean missing = false;
        // Each default missing from the file is added to stored and marks the file to be written
        // back; a key that is present with an empty value counts as present and is kept.
        for (String[] d : DEFAULTS) {
            if (!stored.containsKey(d[0])) {
                stored.setProperty(d[0], d[1]);
                missing = true;
            }
        }
        // This runs after the defaults are filled, so server.ssl is always present here: true, in
        // any case and with spaces trimmed, gives 443, anything else 80.
        if (!stored.containsKey(KEY_SERVER_PORT)) {
            boolean ssl = Boolean.parseBoolean(stored.getProperty(KEY_SERVER_SSL).trim());
            stored.setProperty(KEY_SERVER_PORT, ssl ? "443" : "80");
            missing = true;
        }
        // The file values enter the table before the arguments, so a -p value wins over the file;
        // arguments never reach stored.
        putAll(stored);
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (arg.startsWith(ARG_PREFIX) && eq > ARG_PREFIX.length()) {
                setProperty(arg.substring(ARG_PREFIX.length(), eq).trim(), arg.substring(eq + 1).trim());
            }
        }
        // Filters are compiled from the table, so a -p argument can add or replace one for this
        // run. Keys are sorted as text, so robot.pathfilter.10 comes before robot.pathfilter.2,
        // and an invalid regular expression makes Pattern.compile throw and init fail.
        List<Pattern> filters = new ArrayList<>();
        for (String key : keysWithPrefix(PREFIX_PATHFILTER)) {
            filters.add(Pattern.compile(getProperty(key)));
        }
        pathFilters = filters;
        licence = new CcPropertiesManager("PicApport", PicApport.getVersionMajor(),
                PicApport.getVersionMinor(), home).init();
        // The file is written only when init added a key, and then only with stored, so no -p
        // value ends up in it.
        if (missing) {
            savePropFile();
        }
    }

    /**
     * Writes the stored settings to the properties file.
     */
    public synchronized void savePropFile() throws Exception {
        // Missing parent folders are created first; the file is then rewritten as a whole, with
        // the version string as its header comment.
        File parent = configFile.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(configFile)) {
            stored.store(out, "PicApport " + PicApport.getVersionString());
        }
    }

    /**
     * Sets a value for this run and for the file.
     */
    private synchronized void setStored(String key, String value) {
        // Setting stored before the table means savePropFile writes the new value even though the
        // table is the layer the getters read.
        stored.setProperty(key, value);
        setProperty(key, value);
    }

    private synchronized void removeStored(String key) {
        stored.remove(key);
        remove(key);
    }

    /**
     * A linear search of DEFAULTS; keys not listed give "", so intOf, longOf and doubleOf need a
     * numeric DEFAULTS entry for their key, or parsing the fallback throws.
     */
    private static String getDefault(String key) {
        for (String[] d : DEFAULTS) {
            if (d[0].equals(key)) {
                return d[1];
            }
        }
        return "";
    }

    /**
     * The fallback is parsed on every call, even when the key is set; if thumb.height is absent,
     * this gives 150.
     */
    private int intOf(String key) {
        return getOptionalInt(key, Integer.parseInt(getDefault(key)));
    }

    private long longOf(String key) {
        return getOptionalLong(key, Long.parseLong(getDefault(key)));
    }

    private double doubleOf(String key) {
        return getOptionalDouble(key, Double.parseDouble(getDefault(key)));
    }

    private boolean booleanOf(String key) {
        return getOptionalBoolean(key, Boolean.parseBoolean(getDefault(key)));
    }

    private String stringOf(String key) {
        return getOptionalString(key, getDefault(key));
    }

    /**
     * The matching keys of the table come back sorted as text; an empty prefix gives every key.
     */
    private synchronized List<String> keysWithPrefix(String prefix) {
        TreeSet<String> keys = new TreeSet<>();
        for (Object key : keySet()) {
            if (key.toString().startsWith(prefix)) {
                keys.add(key.toString());
            }
        }
        return new ArrayList<>(keys);
    }

    public void printInitialValues() {
        GenLog.dumpFormattedMessage("PicApport config file: " + PicApportUtil.getAbsolutePath(configFile));
        for (String key : keysWithPrefix("")) {
            // A key containing "password" with a nonempty value is shown as ***; an empty value is
            // shown as it is.
            String value = key.contains("password") && getProperty(key).length() > 0 ? "***" : getProperty(key);
            GenLog.dumpFormattedMessage("PicApport property " + key + "=" + value);
        }
    }

    public File getConfigFile() {
        return configFile;
    }

    public File getPicApportHome() {
        return picApportHome;
    }

    public File getFileInPicApportHome(String name) {
        return new File(picApportHome, name);
    }

    /**
     * A file name setting is taken relative to the home folder unless it is absolute.
     */
    private File getHomeRelativeFile(String value) {
        // The default keystore name picapport.jks becomes a file in the home folder, while an
        // absolute path is kept as given.
        File f = new File(value);
        return f.isAbsolute() ? f : getFileInPicApportHome(value);
    }

    //--- licence -------------------------------------------------------------

    /**
     * True when a valid, unexpired licence file lies in the home folder.
     */
    public boolean isReady() {
        // The field is copied into a local once, so the null test and both calls use the same
        // object even if init replaces it meanwhile.
        CcPropertiesManager l = licence;
        return l != null && l.isValid() && !l.isExpired();
    }

    /**
     * A value of the licence file, or null without a valid licence.
     */
    public String getVal(String key) {
        CcPropertiesManager l = licence;
        return l != null ? l.getOptionalString(key, null) : null;
    }

    //--- roots and filters ---------------------------------------------------

    public RootFolder[] getRoots() {
        List<RootFolder> roots = new ArrayList<>();
        // Each robot.root.<id> key gives a RootFolder whose id is the rest of the key, so
        // robot.root.2=/photos gives id 2 and the folder /photos; the order follows the key text.
        for (String key : keysWithPrefix(PREFIX_ROOT)) {
            roots.add(new RootFolder(key.substring(PREFIX_ROOT.length()), new File(getProperty(key).trim())));
        }
        return roots.toArray(new RootFolder[roots.size()]);
    }

    public String[] getRootFileNames() {
        RootFolder[] roots = getRoots();
        String[] names = new String[roots.length];
        for (int i = 0; i < roots.length; i++) {
            names[i] = PicApportUtil.getAbsolutePath(roots[i].getFolder());
        }
        return names;
    }

    /**
     * Replaces the root folders, for this run and in the file.
     */
    public synchronized void setRoots(RootFolder[] roots) {
        // Every old root key is removed from both layers before the new keys are set, so a dropped
        // root does not remain; the file changes only when savePropFile is called later.
        for (String key : keysWithPrefix(PREFIX_ROOT)) {
            removeStored(key);
        }
        for (RootFolder root : roots) {
            setStored(PREFIX_ROOT + root.getId(), PicApportUtil.getAbsolutePath(root.getFolder()));
        }
    }

    public boolean hasPathFilters() {
        return !pathFilters.isEmpty();
    }

    public List<Pattern> getPathFiltersPatterns() {
        return pathFilters;
    }

    //--- gui and server ------------------------------------------------------

    public boolean isGuiEnabled() {
        return booleanOf(KEY_GUI_ENABLED);
    }

    public boolean isGuiHideInTray() {
        return booleanOf("gui.hideintray");
    }

    public int getServerPort() {
        // This fallback applies only when server.port is missing from the table, and it follows
        // the SSL setting read at that moment.
        return getOptionalInt(KEY_SERVER_PORT, getServerSSL() ? 443 : 80);
    }

    public void setServerPort(int port) {
        setStored(KEY_SERVER_PORT, Integer.toString(port));
    }

    public boolean getServerSSL() {
        return booleanOf(KEY_SERVER_SSL);
    }

    public void setServerSSL(boolean ssl) {
        setStored(KEY_SERVER_SSL, Boolean.toString(ssl));
    }

    public String getServerProtocol() {
        return getServerSSL() ? "https" : "http";
    }

    public String getServerSSLKeystore() {
        return PicApportUtil.getAbsolutePath(getHomeRelativeFile(stringOf("server.ssl.keystore")));
    }

    public String getServerSSLPassword() {
        return stringOf("server.ssl.password");
    }

    public int getServerCookieTimeout() {
        return intOf("server.cookie.timeout");
    }

    /**
     * The address put in front of shared links, or null to take the one of the request.
     */
    public String getServerExternalAddressForSharedLinks() {
        // server.externaladdress has no DEFAULTS entry, so it reads as "" unless set, and "" is
        // returned as null.
        String address = stringOf("server.externaladdress");
        return address.length() > 0 ? address : null;
    }

    public boolean isAllowOfflineMode() {
        return booleanOf("server.allowofflinemode");
    }

    public boolean isDemoMode() {
        return booleanOf("server.demomode");
    }

    /**
     * Synchronized, so callers on different threads never get the same number.
     */
    public synchronized int getNewGlobalVid() {
        return ++globalVid;
    }

    //--- crawler, mail, database ---------------------------------------------

    public int getRobotRescanInMinutes() {
        return intOf("robot.rescan.minutes");
    }

    public int getMailRescanInMinutes() {
        return intOf("mail.rescan.minutes");
    }

    public boolean getMailCheckFingerprint() {
        return booleanOf("mail.check.fingerprint");
    }

    public int getMaxUpdatesBeforeReopen() {
        return intOf("db.maxupdatesbeforereopen");
    }

    //--- images --------------------------------------------------------------

    public int getMaxConcurrentImageIO() {
        return intOf("imageio.maxconcurrent");
    }

    public int getThumbHeight() {
        return intOf("thumb.height");
    }

    public int getThumbMode() {
        return intOf("thumb.mode");
    }

    public float getFotoThumbQuality() {
        // The value is read as a double and narrowed to float, so 0.7 comes back as the nearest
        // float.
        return (float) doubleOf("foto.thumb.quality");
    }

    public float getFotoJpgQuality() {
        return (float) doubleOf("foto.jpg.quality");
    }

    public String getFotoJpgScaleMethod() {
        return stringOf("foto.jpg.scalemethod");
    }

    /**
     * 0: no cache, 1: cache filled when a photo is shown, 2: also filled when a photo is indexed.
     */
    public int getFotoJpgUseCache() {
        return intOf("foto.jpg.usecache");
    }

    public String getFotoJpgCachePath() {
        return PicApportUtil.getAbsolutePath(getHomeRelativeFile(
                stringOf("foto.jpg.cache.path")));
    }

    public int getFotoJpgCacheWidth() {
        return intOf("foto.jpg.cache.width");
    }

    public int getFotoJpgCacheHeight() {
        return intOf("foto.jpg.cache.height");
    }

    public int getFotoJpgCacheFreeSpacePercentage() {
        return intOf("foto.jpg.cache.freespace.percentage");
    }

    public int getAutoUpdatePhotoBuffer() {
        return intOf("autoupdate.photobuffer");
    }

    //--- web client ----------------------------------------------------------

    public int getClientTimeoutShortMillis() {
        return intOf("client.timeout.short.millis");
    }

    public int getClientTimeoutLongMillis() {
        return intOf("client.timeout.long.millis");
    }

    public int getClientDefaultViewTimeMillis() {
        return intOf("client.defaultviewtime.millis");
    }

    public int getNumThumbsBeforePause() {
        return intOf("client.numthumbsbeforepause");
    }

    public int getClientCssThumbHeight() {
        return intOf("client.cssthumbheight");
    }

    public int getClientViewerMaxzoom() {
        return intOf("client.viewer.maxzoom");
    }

    public boolean getClientViewerSnapview() {
        return booleanOf("client.viewer.snapview");
    }

    public boolean getClientLoadOriginalWithGesture() {
        return booleanOf("client.loadoriginalwithgesture");
    }

    public String getDefaultTheme() {
        // A stored value that is not one lower case letter, such as "ab", falls back to theme a.
        String theme = parseTheme(stringOf("client.theme"));
        return theme != null ? theme : "a";
    }

    /**
     * A theme is a single lower case letter; anything else gives null.
     */
    public static String parseTheme(String theme) {
        // The value is trimmed before the check and is returned trimmed, so " b " gives "b".
        return theme != null && theme.trim().matches("[a-z]") ? theme.trim() : null;
    }

    public int getGeoMaxMarkers() {
        return intOf("geo.maxmarkers");
    }

    public int getGeoClusterSize() {
        return intOf("geo.clustersize");
    }

    public int getGeoMarkerMargin() {
        return intOf("geo.markermargin");
    }

    public int getGeoMaxZoom() {
        return intOf("geo.maxzoom");
    }

    public int getGeoDistanceKmDefault() {
        return intOf("geo.distancekm.default");
    }

    public String getLikesTagUseridprefix() {
        return stringOf("likes.tag.useridprefix");
    }

    //--- uploads -------------------------------------------------------------

    /**
     * The folder uploads go to: upload.root, else the first root folder, else uploads in the
     * home folder.
     */
    public String getUploadRoot() {
        // upload.root is returned as written, without being resolved against the home folder.
        String root = stringOf("upload.root");
        if (root.length() > 0) {
            return root;
        }
        String[] roots = getRootFileNames();
        // The first root is the one with the lowest key as text, from getRoots.
        return roots.length > 0 ? roots[0] : PicApportUtil.getAbsolutePath(getFileInPicApportHome("uploads"));
    }

    public String getUploadPath() {
        return stringOf("upload.path");
    }

    public String getUploadTag() {
        return stringOf("upload.tag");
    }

    public String getUploadTagPrefix() {
        return stringOf("upload.tag.prefix");
    }

    public String getUploadTagUseridprefix() {
        return stringOf("upload.tag.useridprefix");
    }

    public int getUploadMaxFilesizeMB() {
        return intOf("upload.maxfilesize.mb");
    }

    public long getUploadMaxFilesizeBytes() {
        // The long factors keep the product from overflowing int: 20 MB gives 20*1024*1024 =
        // 20971520 bytes.
        return getUploadMaxFilesizeMB() * 1024L * 1024L;
    }

    public int getUploadMaxMemorysize() {
        return intOf("upload.maxmemorysize");
    }

    public long getUploadMaxRequestsize() {
        return longOf("upload.maxrequestsize");
    }

    public int getUploadMaxParallelUploads() {
        return intOf("upload.maxparalleluploads");
    }

    //--- users ---------------------------------------------------------------

    public int getUserEncryptionIterations() {
        return intOf("user.encryption.iterations");
    }

    public int getUserPasswordMin() {
        return intOf("user.password.min");
    }

    public int getUserPasswordMax() {
        return intOf("user.password.max");
    }

    public boolean getUserLogAccess() {
        return booleanOf("user.log.access");
    }
}
