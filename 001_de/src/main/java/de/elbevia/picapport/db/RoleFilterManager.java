/*
 * Keeps a map from role id to that role's photo filter query and combines a user's filters into
 * one BitSet loaded from the database. reloadMap reads each role's fotofilter attribute into a
 * fresh map and then swaps the reference in, so readers see either the old map or the complete new
 * one. getFilterBitSet ORs the bitsets of all the user's filtered roles. The shared instance is
 * set through setGlobalInstance, and init must run before reloadMap because it supplies the role
 * source.
 */
package de.elbevia.picapport.db;

import de.elbevia.ccuser2.CcUser2Manager;
import de.elbevia.ccuser2.exceptions.CcUser2Exception;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.picapport.PicApportStatus;
import de.elbevia.picapport.userservices.Permission;
import de.elbevia.picapport.userservices.UserManager;

import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.brarara.util.GenLog;

public class RoleFilterManager {

    /**
     * Volatile so that a map swapped in by reloadMap is visible to other threads, while the
     * synchronized wrapper covers puts from updateFilter.
     */
    private volatile Map<String, String> filterMap = Collections.synchronizedMap(new HashMap<String, String>());

    private CcUser2Manager ccum;

    private static RoleFilterManager instance;

    /**
     * Returns null until setGlobalInstance has been called.
     */
    public static RoleFilterManager getInstance() {
        return instance;
    }

    public static void setGlobalInstance(RoleFilterManager manager) {
        instance = manager;
    }

    public void init(CcUser2Manager theCcum) throws CcUser2Exception {
        ccum = theCcum;
        reloadMap();
    }


    public void reloadMap() throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
        Map<String, String> tmpfilterMap = Collections.synchronizedMap(new HashMap<String, String>());
        for (String groupId : ccum.getRoleIds()) {
            String filter = ccum.getRole(groupId).getAttribute("fotofilter");
            updateFilter(tmpfilterMap, groupId, filter);
        }
        filterMap = tmpfilterMap;
    }

    public void updateFilter(String groupId, String query) {
        updateFilter(filterMap, groupId, query);
    }

    /**
     * A blank or whitespace-only query is stored as null, so the role stays in the map without a
     * filter. Each call notifies PicApportStatus, which during a reload happens once per role.
     */
    private void updateFilter(Map<String, String> theFilterMap, String groupId, String query) {
        if (query != null) {
            query = query.trim();
            if (query.length() == 0) {
                query = null;
            }
        }
        theFilterMap.put(groupId, query);
        PicApportStatus.getInstance().updateFilterUpdate();
        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
            GenLog.dumpInfoMessage("RoleFilterManager.updateFilter for role: " + groupId + " with filter <" + query + ">");
        }
    }


    /**
     * Reads the map reference once, so a concurrent reload cannot change it mid-loop. Returns null
     * when none of the user's roles has a filter and the OR of the role bitsets otherwise. Any
     * exception yields an empty BitSet instead.
     */
    public BitSet getFilterBitSet(DbWrapper dbw, String userName) {
        Map<String, String> tmpfilterMap = filterMap;
        BitSet fbs = null;

        try {
            long start = System.currentTimeMillis();
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage("RoleFilterManager.getFilterBitSet: userId:" + userName);
            }
            for (String group : UserManager.getInstance().getCcum().getRoleIds(userName)) {
                String filter = tmpfilterMap.get(group);
                if (filter != null && filter.length() > 0) {
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpDebugMessage("RoleFilterManager.getFilterBitSet: userId:" + userName + " group:" + group + " filter:<" + filter + ">");
                    }
                    BitSet nextBs = dbw.loadBitSet(dbw.tokenizeQuery(filter), null).getBits();
                    if (fbs == null) {
                        fbs = nextBs;
                    } else {
                        fbs.or(nextBs);
                    }
                }
            }
            if (fbs != null) {
                // The user's own '@name' results are added only when some role filter applied, so
                // a null result stays null.
                if (UserManager.getInstance().hasPermission(userName, Permission.PAP_ACCESS_UPLOADSOWNVISIBLE)) {   // also include the user's own uploads
                    BitSet userBs = dbw.loadBitSet(dbw.tokenizeQuery("@" + userName), null).getBits();
                    fbs.or(userBs);

                }
            }


            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("RoleFilterManager.getFilterBitSet: time to process Filter for user: " + userName + " " + (System.currentTimeMillis() - start) + "ms");
            }

        } catch (Exception e) {
            fbs = new BitSet();
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("RoleFilterManager.getFilterBitSet", e);
            }
        }
        return fbs;
    }
}
