/*
 * Hands out a DbWrapper for updates and reuses it until a countdown taken from PicApportProperties
 * runs out. At that point it closes the wrapper, fetches a fresh one from PicApportDBService and
 * restarts the countdown. getDbForUpdate drives the counter, and close releases whatever wrapper
 * is held.
 */
package de.elbevia.picapport.db;

import de.elbevia.picapport.PicApportProperties;

import net.brarara.util.GenLog;

/**
 * Reopens the Db after a configured number of updates.
 **/
public class DbReopener {

    private DbWrapper dbWrapper = null;

    private int maxUpdatesBeforeReopen = PicApportProperties.getInstance().getMaxUpdatesBeforeReopen();

    /**
     * The wrapper is fetched lazily, so a new one is obtained only after close or a reopen has set
     * the field to null.
     */
    private DbWrapper getDbWrapper() {
        if (dbWrapper == null) {
            dbWrapper = PicApportDBService.getInstance().getDbWrapper();
        }
        return dbWrapper;
    }

    public DbWrapper getDbForUpdate() {

        // The decrement happens after the comparison. With a limit of 3, calls 1 to 3 reuse the
        // wrapper, and call 4 sees 0, so it closes the wrapper and reopens.
        if (maxUpdatesBeforeReopen-- > 0) {
            return getDbWrapper();
        }

        if (dbWrapper != null) {
            dbWrapper.close();
            dbWrapper = null;
        }
        maxUpdatesBeforeReopen = PicApportProperties.getInstance().getMaxUpdatesBeforeReopen();

        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
            GenLog.dumpInfoMessage("DbReopener.getDbForUpdate.maxUpdatesBeforeReopen=:" + maxUpdatesBeforeReopen);
        }

        return getDbWrapper();
    }

    public void close() {
        if (dbWrapper != null) {
            dbWrapper.close();
            dbWrapper = null;
        }

    }

}
