/*
 * Holds process-wide status counters and timestamps that other services update and the web
 * interface reads through toJSON. The single instance registers itself in its constructor. The
 * start and stop methods reset and timestamp the crawler and database service runs, while the add
 * methods accumulate counts during a run. The update methods keep per-topic change timestamps that
 * only ever move forward, so a client comparing two readings sees every change. Fields are
 * volatile so a reading thread sees values written by other threads.
 */
package de.elbevia.picapport;

import de.elbevia.picapport.db.DbWrapper;
import de.elbevia.picapport.db.PicApportDBService;

import java.util.ResourceBundle;

import net.brarara.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class holds the actual status of PicApport as well as status for the web
 * interface. The status is updated from crawler and db service.
 *
 *
 */
public class PicApportStatus {

    private final static transient ResourceBundle res
            = ResourceBundle.getBundle("de.elbevia.picapport.Res");

    /**
     * Message text for users; null means no message, which hasUserMsg and toJSON rely on.
     */
    private volatile String userMsg = null;
    private volatile boolean isInInitialDbBuild = false;
    private volatile boolean crawlerIsRunning = false;
    private volatile long lastCrawl = 0;
    private volatile int newPhotosFound = 0;

    private volatile boolean dbServiceIsRunning = false;
    private volatile long lastDbService = 0;
    private volatile int photosRemoved = 0;
    private volatile int photosChecked = 0;

    private volatile long lastInsertFoto = 0;
    private volatile long lastUpdateFoto = 0;
    private volatile long lastUpdateFilter = 0;
    private volatile long lastUpdateQueries = 0;
    private volatile long lastUpdateRootDirs = 0;
    private volatile long lastUpdateDesigns = 0;

    /**
     * Set at construction; updateAppCacheVersion resets it and appends it to the version string.
     */
    private volatile long appCacheTimeStamp = System.currentTimeMillis();
    private volatile String appCacheVersion = PicApport.getVersionStringLong();

    private static PicApportStatus instance;

    public static PicApportStatus getInstance() {
        return instance;
    }

    private static void setGlobalInstance(PicApportStatus i) {
        instance = i;
    }

    /**
     * Registers this object as the global instance; a second construction throws RuntimeException.
     */
    public PicApportStatus() {
        if (getInstance() != null) {
            throw new RuntimeException("Only one instance of PicApportStatus allowed.");
        }
        setGlobalInstance(this);

    }

    public boolean isInInitialDbBuild() {
        return isInInitialDbBuild;
    }

    public void setInInitialDbBuild(boolean isInInitialDbBuild) {
        this.isInInitialDbBuild = isInInitialDbBuild;
    }

    public boolean isDbServiceIsRunning() {
        return dbServiceIsRunning;
    }

    private void setDbServiceIsRunning(boolean dbServiceIsRunning) {
        this.dbServiceIsRunning = dbServiceIsRunning;
        // Stopping the database service also ends the initial build state, so
        // getInitialBuildMessage returns an empty string afterwards.
        if (!dbServiceIsRunning) {
            setInInitialDbBuild(false);
        }
    }

    public String getUserMsg() {
        return userMsg;
    }

    public void setUserMsg(String userMsg) {
        this.userMsg = userMsg;
    }

    public boolean hasUserMsg() {
        return (userMsg != null);
    }

    public void startDbService() {
        setDbServiceIsRunning(true);
        // Per-run counters restart at zero and lastDbService marks the start; stopDbService later
        // overwrites it with the end time.
        photosRemoved = 0;
        photosChecked = 0;
        lastDbService = System.currentTimeMillis();
    }

    public void stopDbService() {
        setDbServiceIsRunning(false);
        lastDbService = System.currentTimeMillis();
    }

    public String getInitialBuildMessage() {
        if (isInInitialDbBuild()) {
            // Formats the resource text Status.InitialBuildRunning with the new photo count and
            // the checked count; outside the initial build the result is empty.
            return StringUtil.getFormattedString(res, "Status.InitialBuildRunning",
                    Integer.toString(newPhotosFound), Integer.toString(photosChecked));
        } else {
            return "";
        }
    }

    public void setCrawlerStarted() {
        crawlerIsRunning = true;
        // Only the new-photo count restarts per crawl; lastCrawl holds the start time until
        // setCrawlerStopped sets the end time.
        newPhotosFound = 0;
        lastCrawl = System.currentTimeMillis();
    }

    public void setCrawlerStopped() {
        crawlerIsRunning = false;
        lastCrawl = System.currentTimeMillis();
    }

    public void addPhotosCrawled(int photosCrawled) {
        newPhotosFound += photosCrawled;
    }

    public void addPhotosChecked(int amount) {
        photosChecked += amount;
    }

    public void addPhotosRemoved(int amount) {
        photosRemoved += amount;
    }

    public long getLatestUpdateOrInsertTimestamp(){
        // Only photo inserts, photo updates and filter updates count here; query, root directory
        // and design timestamps are left out.
        return Math.max(Math.max(lastInsertFoto, lastUpdateFoto),lastUpdateFilter);
    }
    
    public void updateInsertFotos() {
        long now = System.currentTimeMillis();
        // Keeps the timestamp strictly increasing even when the clock has not advanced: with
        // lastInsertFoto 1000 and now 1000 it becomes 1001, a repeat call at 1000 gives 1002, and
        // a call at 1005 gives 1005.
        lastInsertFoto = (now <= lastInsertFoto)?(lastInsertFoto + 1):now;
    }

    public void updateUpdateFotos() {
        long now = System.currentTimeMillis();
        // Same strictly increasing rule as updateInsertFotos.
        lastUpdateFoto = (now <= lastUpdateFoto)?(lastUpdateFoto + 1):now;
    }

    public void updateFilterUpdate() {
        long now = System.currentTimeMillis();
        lastUpdateFilter = (now <= lastUpdateFilter)?(lastUpdateFilter + 1):now;
    }

    public void updateQueries() {
        long now = System.currentTimeMillis();
        // Same strictly increasing rule; clients compare this value to notice changed queries.
        lastUpdateQueries = (now <= lastUpdateQueries)?(lastUpdateQueries + 1):now;
    }
    
    public void updateRootDirs() {
        long now = System.currentTimeMillis();
        lastUpdateRootDirs = (now <= lastUpdateRootDirs)?(lastUpdateRootDirs + 1):now;
    }
    
    public void updateDesigns() {
        long now = System.currentTimeMillis();
        lastUpdateDesigns = (now <= lastUpdateDesigns)?(lastUpdateDesigns + 1):now;
    }
    
    public void updateAppCacheVersion(){
        appCacheTimeStamp=System.currentTimeMillis();
        // Appending the timestamp makes the value change on every call even though the version
        // string itself stays the same.
        appCacheVersion = PicApport.getVersionStringLong()+" "+appCacheTimeStamp;
    }

    public String getAppCacheVersion() {
        return appCacheVersion;
    }

    public long getAppCacheTimeStamp() {
        return appCacheTimeStamp;
    }

    
    public JSONObject toJSON() throws JSONException {
        // Opens a database wrapper only to read the photo count; try-with-resources closes it once
        // the object is built.
        try (DbWrapper db = PicApportDBService.getInstance().getDbWrapper()) {
            JSONObject obj = new JSONObject()
                    .put("status", "OK")
                    .put("isInInitialDbBuild", isInInitialDbBuild)
                    .put("crawlerIsRunning", crawlerIsRunning)
                    .put("lastCrawl", lastCrawl)
                    .put("newPhotosFound", newPhotosFound)
                    .put("dbServiceIsRunning", dbServiceIsRunning)
                    .put("lastDbService", lastDbService)
                    .put("photosRemoved", photosRemoved)
                    .put("photosChecked", photosChecked)
                    .put("lastUpdateQueries", lastUpdateQueries)
                    .put("lastUpdateRootDirs", lastUpdateRootDirs)
                    .put("lastUpdateDesigns", lastUpdateDesigns)
                    .put("appCacheVersion", appCacheVersion)
                    .put("photoCount", db.getPhotoCount())
                    .put("hasUserMsg", hasUserMsg())
                    .put("uploadMaxFilesizeMB", PicApportProperties.getInstance().getUploadMaxFilesizeMB())
                    .put("uploadMaxParallelUploads", PicApportProperties.getInstance().getUploadMaxParallelUploads());

            // userMsgText is present only when a message is set, matching the hasUserMsg flag
            // above.
            if (hasUserMsg()) {
                obj.put("userMsgText", getUserMsg());
            }
            return obj;
        }
    }

}
