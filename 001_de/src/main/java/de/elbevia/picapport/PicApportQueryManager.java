/*
 * Keeps an in-memory index of named photo queries loaded from XML files in a query directory,
 * keyed by query id, and manages the thumbnail icon file kept beside each query.
 * setQueryDirectrory or reloadMap rebuilds the index from the global directory and its user and
 * roles subdirectories, and publishes the new map in a single assignment. Lookups, edits and
 * deletions then go through the synchronized accessors. getQueriesAsJSON filters the sorted
 * queries against a session's user id, roles and permissions. The icon methods write a photo's
 * thumbnail bytes to a query's thumb file, and adding or removing queries bumps the query
 * timestamp in PicApportStatus.
 */
package de.elbevia.picapport;

import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.picapport.db.DbWrapper;
import de.elbevia.picapport.db.Photo;
import de.elbevia.picapport.db.PicApportDBService;
import de.elbevia.picapport.server.PicApportViewSession;
import de.elbevia.picapport.userservices.Permission;
import de.elbevia.picapport.userservices.UserManager;
import de.elbevia.picapport.userservices.UserSession;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import net.brarara.util.FileUtil;
import net.brarara.util.GenLog;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Class for managing named queries. This
 * manager keeps an internal Map of all queries stored in the configuration
 * directory.
 *
 *
 */
public class PicApportQueryManager {

    private static final int DATAFILTER_AB = 25;
    private static String LAUNCH_LIST_ID = "query-launch-list";

    protected static final transient ResourceBundle res
            = ResourceBundle.getBundle("de.elbevia.picapport.Res");

    public static String DIRECTORY_QUERIES = "queries";

    /**
     * Process-wide instance returned by getInstance; it stays null until setGlobalInstance is
     * called from within this package.
     */
    private static PicApportQueryManager instance;

    public static PicApportQueryManager getInstance() {
        return instance;
    }

    static void setGlobalInstance(PicApportQueryManager i) {
        instance = i;
    }

    //
    // PicApportQueryManager
    //
    private File queryDirectory;
    /**
     * Current id-to-query index, null until the first reload. reloadMap replaces it wholesale, so
     * through the volatile reference a reader sees either the previous complete map or the new
     * one.
     */
    private volatile Map<String, PicApportQuery> qMap;

    private String htmlList = "";

    public synchronized File getQueryDirectrory() {
        return queryDirectory;
    }

    public File getQueryFile(PicApportQuery query) {
        return query.getQueryFile(queryDirectory);
    }

    /**
     * Returns the thumbnail only if that file already exists; an unknown id or a missing file
     * gives null.
     */
    public File getThumbFileForQID(String ID) {
        return getThumbFileForQuery(getQuery(ID), true);
    }

    /**
     * With mustExist false the path is returned even when no file is there yet, so a caller can
     * write a new icon to it.
     */
    public File getThumbFileForQID(String ID, boolean mustExist) {
        return getThumbFileForQuery(getQuery(ID), mustExist);
    }

    private File getThumbFileForQuery(PicApportQuery query, boolean mustExist) {
        if (query != null) {
            // An id containing a parent reference or either path separator yields null, so the
            // thumbnail path cannot step out of the query directory.
            if (query.getId().contains("..") || query.getId().contains("\\") || query.getId().contains("/")) {
                return null;
            }
            File ret = query.getThumbFile(queryDirectory);
            if (!mustExist) {
                return ret;
            }
            if (ret.exists()) {
                return ret;
            }
        }
        return null;
    }

    //--- Setter & Getter ---------------------------
    public synchronized void setQueryDirectrory(File qDir) {
        queryDirectory = qDir;
        // Changing the directory immediately rebuilds the index from the new location.
        reloadMap();
    }

    //--- Methods ------------------------------------------------------------
    /**
     * Reloads all queries from the xml-files in the query directory and in
     * its user and roles subdirectories. Files that cannot be read are
     * logged and skipped.
     *
     */
    public synchronized void reloadMap() {
        // Filled separately and only assigned to qMap at the end, so the old index stays in use
        // while the files are read.
        HashMap<String, PicApportQuery> newMap = new HashMap<String, PicApportQuery>();

        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
            GenLog.dumpInfoMessage("PicApportQueryManager.reloadMap: "
                    + queryDirectory.getAbsolutePath());
        }
        // 0 = global, 1 = user, 2 = group queries
        listQueriesInDirectory(newMap, queryDirectory, 0, null);
        // Global files are read first, then user and roles subfolders; a later file whose id is
        // already in the map replaces the earlier entry, so a user or role query can override a
        // global one with the same id.
        listUserOrRolesDirectory(newMap, queryDirectory, 1);
        listUserOrRolesDirectory(newMap, queryDirectory, 2);

        // The status singleton can be null here, so it is only notified when present.
        PicApportStatus stat = PicApportStatus.getInstance();
        if (stat != null) {
            stat.updateQueries();
        }
        qMap = newMap;
        GenLog.dumpFormattedMessage("Queries loaded: " + qMap.size());
    }

    private void listUserOrRolesDirectory(HashMap<String, PicApportQuery> map, File qDir, int type) {
        // Only types 1 (user) and 2 (roles) map to a subdirectory; any other type is rejected with
        // InvalidParameterException.
        if ((type != 1) && (type != 2)) {
            throw new InvalidParameterException("TYPE_USER_QUERY "
                    + "or TYPE_GROUP_QUERY expected");
        }
        String qDirStr = qDir.getAbsolutePath()
                + File.separator
                + ((type == 1) ? "user" : "roles");
        // Each folder under user or roles is named after a user or role id, and that name is
        // passed on to every query read from it; listFiles returns null when the subdirectory is
        // absent, which adds nothing.
        File[] fList = new File(qDirStr).listFiles();
        if (fList != null) {
            for (File file : fList) {
                if (file.isDirectory()) {
                    listQueriesInDirectory(map, file, type, file.getName());
                }
            }
        }
    }

    private void listQueriesInDirectory(Map<String, PicApportQuery> map,
            File qDir, int type, String groupID) {
        File[] fList = qDir.listFiles();
        if (fList != null) {
            for (File file : fList) {
                // Only regular files ending in .xml, in any letter case, are parsed;
                // subdirectories are not descended into here.
                if (file.isFile() && file.getName().toLowerCase().endsWith(".xml")) {
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpDebugMessage("PicApportQueryManager.reloadQueryMapFile: "
                                + file.getAbsolutePath());
                    }
                    try {
                        PicApportQuery query = new PicApportQuery(file);
                        // Type 0 leaves both ids unset; type 1 tags the query with the owning user
                        // id and type 2 with the role id, both taken from the folder name.
                        if (type == 1) {
                            query.setUserId(groupID);
                        } else if (type == 2) {
                            query.setGroupId(groupID);
                        }
                        map.put(query.getId(), query);
                    } catch (Exception ex) {
                        // A file that fails to parse is logged and skipped, so the rest of the
                        // directory still loads.
                        GenLog.dumpExceptionError("PicApportQueryManager.reloadMap: "
                                + file.getAbsolutePath(), ex);
                        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                            GenLog.dumpException(ex);
                        }
                    }
                }
            }
        }
    }

    public synchronized void createAllQueryIconsIfRequired() {

        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
            GenLog.dumpInfoMessage("PicApportQueryManager.createAllQueryIconsIfRequired: "
                    + queryDirectory.getAbsolutePath());
        }
        // A failure for one query is logged and the loop continues with the next.
        for (PicApportQuery query : qMap.values()) {
            try {
                createQueryIconIfRequired(query);
            } catch (Exception ex) {
                GenLog.dumpExceptionError("PicApportQueryManager.createAllQueryIconsIfRequired: "
                        + query.getId(), ex);
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpException(ex);
                }
            }

        }

    }

    protected void createQueryIconIfRequired(PicApportQuery query) {
        // mustExist is false so the target path is known even before the icon exists.
        File thumb = getThumbFileForQuery(query, false);
        try {
            if (!thumb.exists()) {
                // When no icon file exists the query is run with its sort in a new view session,
                // and its first photo becomes the icon; a query with no results leaves no icon
                // file.
                PicApportViewSession viewSession = new PicApportViewSession(0, query.getQueryWithSort(), null);
                if (viewSession.getNumPhotos() > 0) {
                    Photo photo = viewSession.getPhoto(0);
                    createQueryIconFromPhoto(photo, thumb);
                }
            }
        } catch (Exception ex) {
            GenLog.dumpExceptionError("PicApportQueryManager.createQueryIconIfRequired: "
                    + thumb.getAbsolutePath(), ex);
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(ex);
            }
        }
    }

    protected void createQueryIconFromPhoto(Photo photo, File thumb) {
        try {
            // The icon is the photo's stored thumbnail bytes; a write failure is only logged, not
            // thrown.
            FileUtil.writeBytesToFile(photo.getThumb(), thumb);
            GenLog.dumpInfoMessage("PicApportQueryManager.createQueryIconFromPhoto: " + thumb.getAbsolutePath());
        } catch (Exception ex) {
            GenLog.dumpExceptionError("PicApportQueryManager.createQueryIconFromPhoto: " + thumb.getAbsolutePath(), ex);
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(ex);
            }
        }
    }

    public synchronized int getQueryCount() {
        return qMap.size();
    }

    /**
     * Returns null for an unknown id.
     */
    public synchronized PicApportQuery getQuery(String id) {
        return qMap.get(id);
    }

    public synchronized void putQuery(PicApportQuery query) {
        // A query whose id is already in the map replaces the old entry; only the map changes
        // here, no file is written.
        qMap.put(query.getId(), query);
        PicApportStatus.getInstance().updateQueries();
    }

    public synchronized void removeQuery(String id) {
        try {
            // Removes the entry, then deletes its XML and thumbnail files; delete results are not
            // checked, so an already missing file is ignored, and an unknown id still bumps the
            // query timestamp.
            PicApportQuery query = qMap.remove(id);
            if (query != null) {
                File f = query.getQueryFile(queryDirectory);
                f.delete();
                f = query.getThumbFile(queryDirectory);
                f.delete();
            }
            PicApportStatus.getInstance().updateQueries();
        } catch (Exception ex) {
            GenLog.dumpExceptionError("PicApportQueryManager.removeQuery: " + id, ex);
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(ex);
            }
        }
    }

    public synchronized List<PicApportQuery> getSortedQueries() {
        // Sorting works on a copy so the map itself is untouched; order follows PicApportQuery's
        // natural ordering.
        List<PicApportQuery> queries = new ArrayList<PicApportQuery>(qMap.values());
        Collections.sort(queries);
        return queries;
    }

    /**
     * Returns the queries visible to this session in sorted order, passing each toJSON a flag for
     * whether it is the session user's own query; an invalid session gets an empty array.
     */
    public JSONArray getQueriesAsJSON(UserSession userSession)
            throws JSONException, CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        String userId = userSession.getUid();

        JSONArray queriesArray = new JSONArray();

        if (userSession.isValid()) {
            List<String> roleIds = null;
            // Holders of the admin-group permission see queries of every role; other users only
            // those of roles assigned to them.
            if (userSession.hasPermission(Permission.PAP_ADMIN_GROUP)) {
                roleIds = UserManager.getInstance().getCcum().getRoleIds();
            } else {
                roleIds = UserManager.getInstance().getCcum().getRoleIds(userId);
            }
            for (PicApportQuery query : getSortedQueries()) {
                boolean ownQuery = false;
                // Filter for user queries...
                if (query.getType() == 1) {
                    // Only for this user or this administrator
                    if (userId.equals(query.getUserOrGroupId()) || userSession.hasPermission(Permission.PAP_ADMIN_USER)) {
                        // A user admin also sees other users' queries, but ownQuery is true only
                        // when the query belongs to the session's own user.
                        ownQuery = (userId.equals(query.getUserOrGroupId()));
                    } else {
                        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                            GenLog.dumpDebugMessage("PicApportQueryManager.getQueriesAsJSON: "
                                    + "Filter user query userId:" + query.getUserOrGroupId()
                                    + " query:" + query.getName());
                        }
                        continue;
                    }
                } else if (query.getType() == 2) {
                    // Role queries pass only if their role id is in the list gathered above.
                    if (roleIds.contains(query.getUserOrGroupId())) {
                        // Only for this group
                    } else {
                        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                            GenLog.dumpDebugMessage("PicApportQueryManager.getQueriesAsJSON: "
                                    + "Filter group query groupId:" + query.getUserOrGroupId()
                                    + " query:" + query.getName());
                        }
                        continue;
                    }
                } else if (!userSession.hasOneOfThesePermissions(new Permission[]{
                    Permission.PAP_FEATURE_DYNCOL_GLOB,
                    Permission.PAP_FEATURE_DYNCOL_EDIT_GLOB
                })) {
                    // No permission for this query...
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpDebugMessage("PicApportQueryManager.getQueriesAsJSON: "
                                + "Filter global query groupId:" + query.getUserOrGroupId()
                                + " query:" + query.getName());
                    }
                    continue;
                }
                // Reaching this point means the query passed its type's check: an own or
                // admin-visible user query, a matching role query, or a query of any other type
                // with one of the two global dynamic-collection permissions.
                queriesArray.put(query.toJSON(ownQuery));
            }
        }
        return queriesArray;
    }

    public void updateQueryIcon(String queryId, UserSession userSession) {
        // Requires exactly one marked photo, otherwise throws IllegalArgumentException; that
        // photo's thumbnail becomes the query icon.
        if (userSession.getMarkedPhotos().size() == 1) {
            int idx = userSession.getMarkedPhotos().getFirstId();
            // The database wrapper is closed by try-with-resources once the photo is read and the
            // icon written.
            try (DbWrapper db = PicApportDBService.getInstance().getDbWrapper()) {
                Photo photo = db.getPhoto(db.getPhotoDocument(idx));
                // mustExist is false so a query without an icon still gets a target path to write
                // to.
                File thumb = getThumbFileForQID(queryId, false);
                createQueryIconFromPhoto(photo, thumb);
            }
        } else {
            throw new IllegalArgumentException("Exactly one photo must be marked");
        }
    }
}
