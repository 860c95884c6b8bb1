/*
 * Holds one visitor's logon state for the web server: who is logged on, how (password, access
 * token, shared link, IP address, token cookie or a built-in default account) and what the GUI may
 * show. Every logon path authenticates through the user manager and then goes through
 * setAuthenticatedUser, which resets shared-link state and loads the new-photo marker and the
 * design; failures end in clear(). Permission checks, the JSON sent to the client and the cached
 * directory filter all read that state. A token cookie built at logon waits in a field until
 * setCookieInResponse hands it out once.
 */
package de.elbevia.picapport.userservices;

import de.elbevia.ccuser2.CcUser2Manager;
import de.elbevia.ccuser2.authorization.permission.CcUser2PermissionChecker;
import de.elbevia.ccuser2.clientcrypt.CcUser2ClientCryptKeyPair;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidEncryptionException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.ccuser2.exceptions.CcUser2PersistenceDataException;
import de.elbevia.ccuser2.persistence.CcUser2UserDAO;
import de.elbevia.picapport.PicApportDirectoryFilter;
import de.elbevia.picapport.PicApportFotoList;
import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.PicApportStatus;
import de.elbevia.picapport.db.DbWrapper;
import de.elbevia.picapport.db.PicApportDBService;
import de.elbevia.picapport.directoryservices.RootFolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.SortedMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.brarara.util.GenLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {

    /**
     * Localized texts; the NotAuthorized and TitleActionSuccessful keys are read from it below.
     */
    private static final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.picapport.Res");
    /**
     * SimpleDateFormat is not thread-safe, and this instance is static and shared by all sessions;
     * every use locks on the formatter so concurrent requests do not interleave.
     */
    private static final SimpleDateFormat newPhotosDateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Shared by all sessions like newPhotosDateformat, so dumpLogon locks on it before formatting.
     */
    private static final SimpleDateFormat logonDateFormat = new SimpleDateFormat("HH:mm:ss.SSS yyyy-MM-dd");
    //
    public final Permission ADMIN_USER_PERMISSIONS[] = {
        Permission.PAP_ADMIN_USER,
        Permission.PAP_ADMIN_GROUP,
        Permission.PAP_ADMIN_CHANGEOWNPASSWORD,
        Permission.PAP_ADMIN_ASSIGNIPADRESS,
        Permission.PAP_ADMIN_SHARES
    };
    /**
     * Holding any one of these makes getGUIConfiguration add the home-screen class and flag.
     */
    public final Permission HOME_SCREEN_PERMISSIONS[] = {
        Permission.PAP_FEATURE_SEARCH,
        Permission.PAP_FEATURE_DYNCOL,
        Permission.PAP_FEATURE_OFFCOL,
        Permission.PAP_FEATURE_DIRBROWSER,
        Permission.PAP_ACCESS_UPLOADS
    };
    /**
     * Holding any one of these makes getGUIConfiguration add the dyncol edit class.
     */
    public final Permission EDIT_DYNQUERY_PERMISSIONS[] = {
        Permission.PAP_FEATURE_DYNCOL_EDIT_GLOB,
        Permission.PAP_FEATURE_DYNCOL_EDIT_GROUP,
        Permission.PAP_FEATURE_DYNCOL_EDIT_USER
    };
    //
    public static final String PA_TOKEN_COOKIE = "patoken";
    //
    private boolean manualLogoffExecuted = false;
    //
    private volatile int numNewFotos = 0;
    /**
     * Latest global update or insert timestamp already counted by checkForNewPhotos;
     * setMarkerNewPhotos sets it to 0, so the next check always recounts.
     */
    private volatile long lastUpdateFotos = 0;
    /**
     * Milliseconds since the epoch; photos imported after this instant count as new.
     */
    private volatile long markerNewPhotos = 0;
    /**
     * Query text built from markerNewPhotos as "imported>" followed by the marker in the
     * yyyy-MM-dd'T'HH:mm:ss pattern, local time.
     */
    private volatile String queryMarkerNewPhotos = "";
    /**
     * Token cookie waiting to be sent; setCookieInResponse adds it to one response and then drops
     * it.
     */
    private Cookie cookie = null;
    /**
     * Empty while logged off; each successful logon path writes its own label here.
     */
    private String logonType = "";
    /**
     * Design id from the user's defaultDesign attribute, reported as designId by
     * getGUIConfiguration.
     */
    private String currentDesign = null;
    //
    private CcUser2PermissionChecker authenticatedUser;
    /**
     * Taken from authenticatedUser; the session counts as valid only while both are non-null.
     */
    private CcUser2UserDAO user;
    /**
     * Created once per session; its public modulus and exponent are copied into crypt for the
     * client.
     */
    private CcUser2ClientCryptKeyPair rsa1024CryptKeyPair;
    /**
     * Stays an empty object when key creation fails, so toJSON can still include it.
     */
    private JSONObject crypt;
    //
    private String sid = null;
    /**
     * Database ids from the share's photo list; getGlobalFilter skips negative entries.
     */
    private int[] globalFilter = null;
    private MarkedPhotos markedPhotos = new MarkedPhotos();
    //
    private volatile Object SEM_DIR_FILTER = new Object();
    /**
     * Cached filter; null means getDirectoryFilter must rebuild it.
     */
    private volatile PicApportDirectoryFilter directoryFilter = null;

    /**
     * clear() runs first so a new session starts logged off, with all marker fields set, before
     * the key pair is made.
     */
    public UserSession() {
        this.clear();
        this.setupRsaCrypt();
    }

    private void setupRsaCrypt() {
        try {
            this.rsa1024CryptKeyPair = UserManager.getInstance().getCcum().createCryptKeyPair();
            this.crypt = new JSONObject()
                    .put("modulus", this.rsa1024CryptKeyPair.getPublicModulus())
                    .put("exp", this.rsa1024CryptKeyPair.getPublicExponent());
        } catch (Exception ex) {
            // A full stack trace is written only at debug trace level; otherwise a short error
            // line.
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(ex);
            } else {
                GenLog.dumpExceptionError("UserSession.setupRsaCrypt", ex);
            }
            //
            this.crypt = new JSONObject();
        }
    }

    public CcUser2ClientCryptKeyPair getRsa1024CryptKeyPair() {
        return rsa1024CryptKeyPair;
    }

    // <editor-fold defaultstate="collapsed" desc="Public getter / setter">
    private void clear() {
        // Returns to the logged-off state; manualLogoffExecuted, currentDesign and the key pair
        // are left as they are.
        this.authenticatedUser = null;
        this.user = null;
        this.numNewFotos = 0;
        this.cookie = null;
        // Besides zeroing the marker this rebuilds the query text and sets lastUpdateFotos to 0.
        this.setMarkerNewPhotos(0);
        this.logonType = "";
        this.clearSharedLinkInstance();
        this.markedPhotos.clear();
        this.clearDirectoryFilter();
    }

    /**
     * Does not look at whether the user is active; isActive and hasPermission(null) do that.
     */
    public boolean isValid() {
        return ((user != null) && (authenticatedUser != null));
    }

    /**
     * Returns an empty string, never null, when no one is logged on.
     */
    public String getUid() {
        String retval = "";
        if (this.isValid()) {
            retval = this.user.getId();
        }
        return retval;
    }

    public String getName() {
        String retval = "";
        if (this.isValid()) {
            retval = this.user.getName();
        }
        return retval;
    }

    public String getLogonType() {
        return logonType;
    }

    /**
     * Recounts only when the global latest-change timestamp has moved past lastUpdateFotos; with
     * lastUpdateFotos at 0 any positive timestamp triggers a count. Exceptions from the permission
     * check propagate to the caller.
     */
    public void checkForNewPhotos() throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        if (this.isValid()) {
            if (this.authenticatedUser.hasPermission(Permission.PAP_FEATURE_MSG_NEWFOTOS.getId())) {
                // check if anything has changed since last calculation
                long latestUpdate = PicApportStatus.getInstance().getLatestUpdateOrInsertTimestamp();
                if (latestUpdate > this.lastUpdateFotos) {
                    // Stored before counting, so if the count throws, no recount happens until the
                    // data changes again.
                    this.lastUpdateFotos = latestUpdate;
                    //
                    try (DbWrapper db = PicApportDBService.getInstance().getDbWrapper()) {
                        // Counts photos matching the marker query, passing this session to the
                        // database layer; try-with-resources closes the wrapper.
                        this.numNewFotos = db.getNumNewPhotosSince(this.getQueryMarkerNewPhotos(), this);
                    }
                }
            } else {
                // Users without the new-photos permission, and logged-off sessions below, always
                // report zero.
                this.numNewFotos = 0;
            }
        } else {
            this.numNewFotos = 0;
        }
    }

    public MarkedPhotos getMarkedPhotos() {
        return markedPhotos;
    }

    /**
     * Keeps the marker and its query text in step; callers pass milliseconds since the epoch.
     */
    public void setMarkerNewPhotos(long markerNewPhotos) {
        this.markerNewPhotos = markerNewPhotos;
        synchronized (newPhotosDateformat) {
            this.queryMarkerNewPhotos = "imported>" + newPhotosDateformat.format(new Date(this.markerNewPhotos));
        }
        // Forces the next checkForNewPhotos to recount against the new marker.
        this.lastUpdateFotos = 0;
    }

    public void updateCurrentDesign(String design) {
        this.currentDesign = design;
    }

    // </editor-fold>
    private void clearSharedLinkInstance() {
        this.sid = null;
        this.globalFilter = null;
    }

    /**
     * Order matters: shared-link state is cleared first, then the user, marker, count and design
     * are loaded; a null argument leaves the session logged off.
     */
    private void setAuthenticatedUser(CcUser2PermissionChecker authuser)
            throws CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        // Ensures a normal logon never keeps an earlier share's filter; doSharedLinkLogon sets sid
        // and globalFilter again after this call.
        this.clearSharedLinkInstance();
        this.user = null;
        this.currentDesign = null;
        this.authenticatedUser = authuser;
        if (this.authenticatedUser != null) {
            this.user = this.authenticatedUser.getUser();
            // Reads the user's stored marker, defaulting to now, so a user without one sees no
            // existing photo as new.
            this.setMarkerNewPhotos(this.user.getOptionalLongAttribute("markerNewPhotos", System.currentTimeMillis()));
            // Runs after the marker is set so the count uses the new query.
            this.checkForNewPhotos();
            this.updateCurrentDesign(this.user.getAttribute("defaultDesign"));
        }
    }

    private final void dumpLogon(String what, String id, String ip) {
        dumpLogon(what, id, ip, null);
    }

    /**
     * Writes "LOGON@ <time date> <what>: id=<id> ip=<ip>" with additional appended directly;
     * callers start it with a space.
     */
    private final void dumpLogon(String what, String id, String ip, String additional) {
        String date;
        synchronized (logonDateFormat) {
            date = logonDateFormat.format(new java.util.Date());
        }
        String msg = "LOGON@ " + date + " " + what + ": id=" + id + " ip=" + ip;
        if (additional != null) {
            msg += additional;
        }
        GenLog.dumpMessage(msg);
    }

    /**
     * Any exception, including a failed token check, returns false without clearing the session.
     */
    public boolean doLogonWithAccessToken(String tokenType, String encryptedToken) {
        try {
            CcUser2Manager ccum = UserManager.getInstance().getCcum();
            CcUser2PermissionChecker authuser = ccum.authenticateUserWithAccessToken(encryptedToken, tokenType);
            this.setAuthenticatedUser(authuser);
            return true;
        } catch (Exception ex) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(ex);
            }
        }
        return false;
    }

    public boolean doLogon(String username, String pwd) {
        // No token cookie, no crypt keys and no app credentials, so no logon line is written and
        // logonType is not set to "login".
        return this.doLogon(username, pwd, false, null, null, null, null);
    }

    /**
     * Authenticates, optionally stores an app access token and prepares a token cookie; on any
     * failure the session is cleared and false is returned.
     */
    public boolean doLogon(String userName, String pwd, boolean tokenFlag, CcUser2ClientCryptKeyPair cryptkeys, String remoteAddress, String appId, String appSecret) {
        // Counts as an app logon only when both the app id and the app secret are given.
        boolean isApp = ((appId != null) && (appSecret != null));
        // Only logons that carry crypt keys are written to the access log.
        if (PicApportProperties.getInstance().getUserLogAccess() && (cryptkeys != null)) {
            this.dumpLogon("user", userName, remoteAddress, " isApp=" + isApp);
        }
        //
        try {
            CcUser2Manager ccum = UserManager.getInstance().getCcum();
            CcUser2PermissionChecker authuser = ccum.authenticateUser(userName, pwd, cryptkeys);
            this.setAuthenticatedUser(authuser);
            // Runs after authentication; if it throws, the catch below clears the session even
            // though the password was accepted.
            this.createAppTokenIfRequired(userName, appId, appSecret, cryptkeys);

            // App logons never get a token cookie; with booleans, & evaluates both sides and gives
            // the same result as &&.
            if (tokenFlag & !isApp) {
                this.createTokenCookie();
            } else {
                this.cookie = null;
            }
            // Without crypt keys logonType keeps whatever value it had.
            if (cryptkeys != null) {
                this.logonType = "login";
            }
            return true;
        } catch (Exception ex) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(ex);
            } else if (cryptkeys != null) {
                if (PicApportProperties.getInstance().getUserLogAccess()) {
                    this.dumpLogon("***INVALID*** logon", userName, remoteAddress);
                }
                try {
                    Thread.sleep(500);
                } catch (Exception exx) {
                }
            }
            this.clear();
        }
        return false;
    }

    /**
     * Decrypts app id and secret with the given key pair and stores them as an access token for
     * userName; nothing happens unless both are given.
     */
    private void createAppTokenIfRequired(String userName, String appId, String appSecret, CcUser2ClientCryptKeyPair cryptkeys)
            throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, CcUser2PersistenceDataException, CcUser2InvalidEncryptionException {
        //
        if ((appId != null) && (appSecret != null)) {
            String id = UserManager.getInstance().getCcum().decrypt(appId, cryptkeys);
            String secret = UserManager.getInstance().getCcum().decrypt(appSecret, cryptkeys);
            UserManager.getInstance().getCcum().setAccessToken(userName, id, secret);
        }
    }

    /**
     * Returns a new BitSet on each call, or null when no share list applies; for example ids {3,
     * -1, 7} set bits 3 and 7.
     */
    public BitSet getGlobalFilter() {
        BitSet retval = null;
        if (this.globalFilter != null) {
            retval = new BitSet();
            for (int f : this.globalFilter) {
                if (f >= 0) {
                    retval.set(f);
                }
            }
        }
        return retval;
    }

    /**
     * The sid is checked as an access token of the given type; success limits the session to the
     * share's photo list.
     */
    public boolean doSharedLinkLogon(String sid, String tokenType, String remoteAddress) {
        try {
            CcUser2Manager ccum = UserManager.getInstance().getCcum();
            CcUser2PermissionChecker authuser = ccum.authenticateUserWithAccessToken(sid, tokenType);
            // setAuthenticatedUser clears sid and globalFilter, so both are assigned only further
            // down.
            this.setAuthenticatedUser(authuser);

            if (PicApportProperties.getInstance().getUserLogAccess()) {
                this.dumpLogon("sharedlink", sid, remoteAddress, " name=" + this.user.getId() + ": " + this.user.getName());
            }
            //
            File filterFileName = UserManager.getFilterFileNameForShare(ccum, this.user);
            PicApportFotoList fl = new PicApportFotoList(filterFileName);
            this.globalFilter = fl.getDatabaseIds();
            //
            this.cookie = null;
            this.logonType = "sharedlink";
            //
            this.sid = sid;
            return true;
        } catch (Exception ex) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(ex);
            } else if (PicApportProperties.getInstance().getUserLogAccess()) {
                this.dumpLogon("***INVALID*** sharedlink", sid, remoteAddress);
            }
            // Unlike doLogon, a failed shared-link logon is always delayed by 500 ms, whatever the
            // trace level.
            try {
                Thread.sleep(500);
            } catch (Exception exx) {
            }
            this.clear();
        }
        return false;
    }

    /**
     * The uid is logged before clear() empties it.
     */
    public void doLogoff(String remoteAddress) {
        if (PicApportProperties.getInstance().getUserLogAccess()) {
            this.dumpLogon("logoff", this.getUid(), remoteAddress);
        }
        this.clear();
        // No code in this class resets the flag, so tryAutoLogonIfPossible does nothing for the
        // rest of this session.
        this.manualLogoffExecuted = true;
    }

    public boolean isManualLogoffExecuted() {
        return manualLogoffExecuted;
    }

    /**
     * Only an active user found for the address is taken; an exception clears the session and
     * yields false.
     */
    private boolean createFromIPAddress(String ipAddress) {
        try {
            CcUser2PermissionChecker authUser = UserManager.getInstance().getCcum().getUserByIp(ipAddress);
            if (authUser.isUserActive()) {
                this.setAuthenticatedUser(authUser);
            }
        } catch (Exception ex) {
            this.clear();
        }
        return this.isValid();
    }

    /**
     * Tries in order the sid parameter, the remote IP address, the token cookie and the default
     * account, stopping at the first success.
     */
    public void tryAutoLogonIfPossible(HttpServletRequest req, Cookie[] cookies) {

        String remoteAddress = req.getRemoteAddr();
        if (this.isManualLogoffExecuted()) {
            return;
        } else {
            String sid = req.getParameter("sid");
            if (sid != null) {
                // A sid parameter ends the attempt here even if the shared-link logon fails; the
                // other methods are not tried.
                this.doSharedLinkLogon(sid, "TOKEN_SHARE", remoteAddress);
                return;
            } else if (this.createFromIPAddress(remoteAddress)) {
                this.logonType = "ipaddress";
                if (PicApportProperties.getInstance().getUserLogAccess()) {
                    this.dumpLogon("ip", this.getUid(), remoteAddress);
                }
                return;
            } else if (this.createFromCookie(cookies)) {
                this.logonType = "cookie";
                if (PicApportProperties.getInstance().getUserLogAccess()) {
                    this.dumpLogon("cookie", this.getUid(), remoteAddress);
                }
                return;
            } else if (this.createFromPicApportUser()) {
                this.logonType = "picapport";
                if (PicApportProperties.getInstance().getUserLogAccess()) {
                    this.dumpLogon("PicApport", this.getUid(), remoteAddress);
                }
                return;
            }
        }
    }

    /**
     * Each cookie with the token name is tried in turn; the first that yields a valid session gets
     * a fresh token cookie and stops the loop, and failures are ignored.
     */
    public boolean createFromCookie(Cookie[] cookies) {
        boolean retval = false;
        if (cookies != null) {
            for (Cookie c : cookies) {
                if (c.getName().equals(PA_TOKEN_COOKIE)) {
                    try {
                        String token = c.getValue();
                        this.setAuthenticatedUser(
                                UserManager.getInstance().getCcum().authenticateUser(token));
                        retval = this.isValid();
                        if (retval) {
                            this.createTokenCookie();
                            break;
                        }
                    } catch (Exception ex) {
                        // nothing
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Authenticates a built-in default account with fixed name and password; if that fails the
     * session is cleared and false is returned.
     */
    private boolean createFromPicApportUser() {
        try {
            CcUser2Manager ccum = UserManager.getInstance().getCcum();
            CcUser2PermissionChecker authuser = ccum.authenticateUser("picapport", "picapport");
            this.setAuthenticatedUser(authuser);
        } catch (Exception ex) {
            this.clear();
        }
        return this.isValid();
    }

    /**
     * Builds a cookie with a new logon token; Cookie.setMaxAge takes seconds, here the server
     * cookie timeout.
     */
    private void createTokenCookie() {
        if (this.isValid()) {
            // leite immer ein Cookie ab
            Cookie c = new Cookie(UserSession.PA_TOKEN_COOKIE, this.createLogonToken());
            c.setMaxAge(PicApportProperties.getInstance().getServerCookieTimeout());
            this.cookie = c;
        }
    }

    /**
     * Max age 0 tells the browser to delete its token cookie; the value text carries no meaning.
     */
    public Cookie getRemoveTokenCookie() {
        //
        // leite immer ein Cookie ab
        Cookie c = new Cookie(UserSession.PA_TOKEN_COOKIE, "removed");
        c.setMaxAge(0);
        return c;
    }

    /**
     * Sends the pending cookie once and drops it, so later responses do not repeat it; nothing is
     * sent for a logged-off session.
     */
    public void setCookieInResponse(HttpServletResponse response) {
        if (this.isValid()) {
            if (this.cookie != null) {
                response.addCookie(this.cookie);
                this.cookie = null;
            }
        }
    }

    /**
     * Requires an active user, a stricter test than isValid; returns null when inactive or when
     * token creation fails.
     */
    private String createLogonToken() {
        String retval = null;
        if (this.isActive()) {
            try {
                CcUser2Manager ccum = UserManager.getInstance().getCcum();
                retval = ccum.createToken(this.getUid());
            } catch (Exception ex) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpException(ex);
                } else {
                    GenLog.dumpExceptionError("UserSession.createLogonToken", ex);
                }
            }
        }
        return retval;
    }

    /**
     * A null permission means "logged on with an active user".
     */
    public void checkIfActive() throws NotAuthorisedException {
        this.checkPermission(null);
    }

    public void checkPermission(Permission perm) throws NotAuthorisedException {
        if (!this.hasPermission(perm)) {
            throw new NotAuthorisedException(res.getString("NotAuthorized"));
        }
    }

    public boolean isActive() {
        return this.hasPermission(null);
    }

    /**
     * Passes as soon as one permission is held; an empty array always throws.
     */
    public void checkHasOneOfThesePermissions(Permission perm[]) throws NotAuthorisedException {
        for (Permission p1 : perm) {
            if (this.hasPermission(p1)) { // nur eines wird ben√∂tigt!!
                return;
            }
        }
        throw new NotAuthorisedException(res.getString("NotAuthorized"));
    }

    /**
     * Returns false for an empty array.
     */
    public boolean hasOneOfThesePermissions(Permission perms[]) {
        for (Permission p1 : perms) {
            if (this.hasPermission(p1)) { // nur eines wird ben√∂tigt!!
                return true;
            }
        }
        return false;
    }

    /**
     * A null permission checks that the user is active; an exception during the check is treated
     * as not permitted.
     */
    public boolean hasPermission(Permission perm) {
        boolean retval = false;
        //
        if (this.isValid()) {
            if (perm == null) {
                retval = this.authenticatedUser.isUserActive();
            } else {
                try {
                    retval = this.authenticatedUser.hasPermission(perm.getId());
                } catch (Exception ex) {
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpException(ex);
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Builds the client's view of the session; withCrypt adds the public key data needed to
     * encrypt credentials.
     */
    public JSONObject toJSON(boolean withCrypt) throws JSONException, CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        JSONObject ids = new JSONObject()
                .put("isValid", this.isValid())
                .put("uid", this.getUid())
                .put("name", this.getName())
                .put("guiConfig", this.getGUIConfiguration())
                .put("roles", this.getGroups())
                .put("numNewFotos", this.getNumNewFotos())
                .put("queryNewPhotos", this.getQueryMarkerNewPhotos())
                .put("logontype", this.getLogonType())
                .put("ct", PicApportProperties.getInstance().getServerCookieTimeout())
                .put("numMarked", this.markedPhotos.size());
        //
        if (withCrypt) {
            ids.put("crypt", this.crypt);
        }
        //
        if (this.hasPermission(Permission.PAP_ADMIN_GROUP)) {
            // The full role list goes only to users who may administer groups.
            ids.put("allRoles", this.getAllRoles());
        }
        //
        this.appendUserOptionsIfAvailable(ids, this.getUserOptions());
        //
        return ids;
    }

    private JSONArray getAllRoles() throws JSONException, CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        return UserManager.getInstance().getCcum().getAllRolesAsShortJSON().getJSONArray("roles");
    }

    /**
     * Returns null for a logged-off session; org.json drops a key whose value is null, so "roles"
     * is then left out of toJSON.
     */
    private JSONArray getGroups() throws JSONException, CcUser2InvalidIdException, CcUser2IllegalArgumentException {
        JSONArray allGroups = null;
        if (this.isValid()) {
            CcUser2Manager ccum = UserManager.getInstance().getCcum();
            String uid = this.getUid();
            allGroups = ccum.getUserMembershipsShort(uid).getJSONArray("roles");
        }
        return allGroups;
    }

    /**
     * Each held permission adds a CSS-style class to showClasses and a true flag; for example
     * "pap:hashomescreen" gives class "pa-perm-req-pap-hashomescreen" and flag
     * "pap_hashomescreen".
     */
    private JSONObject getGUIConfiguration() throws JSONException {
        JSONObject perms = new JSONObject();
        JSONArray classes = new JSONArray();
        //
        if (this.hasOneOfThesePermissions(ADMIN_USER_PERMISSIONS)) {
            classes.put(this.getGuiVisibleClass("pap:admin"));
        }
        if (this.hasOneOfThesePermissions(HOME_SCREEN_PERMISSIONS)) {
            classes.put(this.getGuiVisibleClass("pap:hashomescreen"));
            perms.put(this.getGuiPermissionFlag("pap:hashomescreen"), true);
        }
        if (this.hasOneOfThesePermissions(EDIT_DYNQUERY_PERMISSIONS)) {
            classes.put(this.getGuiVisibleClass("pap:feature:dyncol:edit"));
        }
        //
        Permission papPerms[] = Permission.values();
        // Besides the grouped checks above, every single permission the user holds is listed under
        // its own id.
        for (Permission perm : papPerms) {
            if (this.hasPermission(perm)) {
                classes.put(this.getGuiVisibleClass(perm.getId()));
                perms.put(this.getGuiPermissionFlag(perm.getId()), true);
            }
        }
        perms.put("showClasses", classes);
        //
        if (this.currentDesign != null) {
            // designId is left out while no design is set.
            perms.put("designId", this.currentDesign);
        }
        return perms;
    }

    /*
     * Das hier definiert, welche Tags in der GUI
     * ausgeblendet sind.
     */
    private String getGuiVisibleClass(String ccperm) throws JSONException {
        // Every colon becomes a dash, so "a:b" becomes "pa-perm-req-a-b".
        return "pa-perm-req-" + ccperm.replace(':', '-');
    }

    /**
     * Every colon becomes an underscore, so "a:b" becomes "a_b".
     */
    private String getGuiPermissionFlag(String ccperm) throws JSONException {
        return ccperm.replace(':', '_');
    }

    public int getNumNewFotos() {
        return numNewFotos;
    }

    public String getQueryMarkerNewPhotos() {
        return queryMarkerNewPhotos;
    }

    /**
     * The value holds until checkForNewPhotos next recounts.
     */
    public void setNumNewFotos(int numNewFotos) {
        this.numNewFotos = numNewFotos;
    }

    public String getSid() {
        return sid;
    }

    public boolean hasSid() {
        return this.sid != null;
    }

    // <editor-fold defaultstate="collapsed" desc="Directory Filter">
    private void clearDirectoryFilter() {
        // Taken under the same lock as getDirectoryFilter so a rebuild in progress does not
        // overwrite the reset unseen.
        synchronized (this.SEM_DIR_FILTER) {
            this.directoryFilter = null;
        }
    }

    /**
     * Returns the cached filter unless photo data changed after it was built, otherwise asks the
     * database for a new one; the result may be null.
     */
    public PicApportDirectoryFilter getDirectoryFilter() {
        PicApportDirectoryFilter retval;
        synchronized (this.SEM_DIR_FILTER) {
            //
            // suche nach Update seit dem letzten Aufruf? 
            //
            if (this.directoryFilter != null) {
                // Any update or insert newer than the filter's creation time makes the cached
                // filter stale.
                if (PicApportStatus.getInstance().getLatestUpdateOrInsertTimestamp() > this.directoryFilter.getTimeCreated()) {
                    this.directoryFilter = null;
                }
            }
            //
            // neu berechnen
            //
            if (this.directoryFilter == null) {
                try (DbWrapper db = PicApportDBService.getInstance().getDbWrapper()) {
                    this.directoryFilter = db.getDirectoryFilterForUser(this);
                }
            }
            retval = this.directoryFilter;
        }
        return retval;
    }

    /**
     * Without a filter the map is returned unchanged.
     */
    public SortedMap<String, RootFolder> filterRoots(SortedMap<String, RootFolder> rootMap) {
        SortedMap<String, RootFolder> retval = rootMap;
        //
        PicApportDirectoryFilter dirf = this.getDirectoryFilter();
        //
        if (dirf != null) {
            retval = dirf.filterRoots(rootMap);
        }
        return retval;
    }
    // </editor-fold>

    public JSONObject getUserOptions() {
        // Returns null when logged off or when reading the options file fails; the failure is
        // logged.
        JSONObject opt = null;
        if (this.isValid()) {
            try {
                File userOptFilename = this.getFileNameForUserOptions();
                opt = UserManager.getInstance().getOptionManager().readFromFile(userOptFilename);
            } catch (Exception ex) {
                GenLog.dumpException(ex);
                // nothing
            }
        }
        return opt;
    }

    /**
     * Reads the user's options file, applies the command, writes the file back and adds the result
     * message and options to the given json; read and write errors propagate.
     */
    public JSONObject setOptionFromCmdString(String optionKeyword, JSONObject json)
            throws CcUser2IllegalArgumentException, CcUser2InvalidIdException, FileNotFoundException, IOException {
        //
        JSONObject ujson = null;
        String userInfoMessage;
        //
        UserOptionManager uom = UserManager.getInstance().getOptionManager();
        File userOptFilename = this.getFileNameForUserOptions();
        //
        ujson = uom.readFromFile(userOptFilename);
        //
        userInfoMessage = uom.setOptionFromCmdString(ujson, optionKeyword);
        //
        uom.writeToFile(userOptFilename, ujson);
        //
        json.put("message", userInfoMessage)
                .put("messagetitle", res.getString("TitleActionSuccessful"));
        //
        this.appendUserOptionsIfAvailable(json, ujson);
        //
        return json;
    }

    /**
     * Adds "useroptions" only for a non-null, non-empty object.
     */
    private void appendUserOptionsIfAvailable(JSONObject json, JSONObject ujson) {
        if (ujson != null) {
            if (ujson.length() > 0) {
                json.put("useroptions", ujson);
            }
        }
    }

    /**
     * Path is the user's home directory plus options.json; a logged-off session passes an empty
     * uid.
     */
    public File getFileNameForUserOptions() throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        return new File(
                UserManager.getInstance().getCcum().getUserHomeDirectory(this.getUid())
                .getAbsolutePath() + File.separator + "options.json");
    }
}
