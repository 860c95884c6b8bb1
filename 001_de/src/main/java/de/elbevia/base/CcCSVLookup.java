/*
 * Keeps a process-wide registry of CcCSVDao objects by name, plus a background thread that
 * refreshes those with a positive interval. put and remove change the map under its lock and then
 * call start, which launches the scan thread only when none is running. Each scan starts a
 * separate thread for every due DAO and then sleeps for the smallest interval found. When no DAO
 * has an interval the thread ends, and the next put or remove starts a new one.
 */
package de.elbevia.base;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CcCSVLookup {
    private static CcCSVLookup instance = null;

    public static final synchronized CcCSVLookup getInstance() {
        if ( instance == null ) {
            instance = new CcCSVLookup();
            instance.start();
        }
        return instance;
    }

    /**
     * Maps name to DAO; a put with an existing name replaces the earlier DAO.
     */
    private final Map entries = new HashMap();
    /**
     * Serves as both the running marker and the loop condition; stop clears it, and the loop ends
     * after its current sleep.
     */
    private volatile Thread thread = null;

    private CcCSVLookup() {
    }

    private void start() {
        if ( thread == null ) {
            thread = new Thread( new Runnable() {
                public void run() {
                    try {
                        while ( thread != null ) {
                            // The sleep is the shortest interval, not the time until the next due
                            // DAO: with intervals 5000 and 60000 the thread wakes every 5 seconds
                            // and refreshes the second once 60 seconds have passed since its
                            // lastUpdate.
                            long minTimeTo = Long.MAX_VALUE;
                            synchronized ( entries ) {
                                for ( Iterator it = entries.values().iterator(); it.hasNext(); ) {
                                    final CcCSVDao dao = (CcCSVDao) it.next();
                                    if ( dao.getRefreshInterval() > 0 ) {
                                        if ( (dao.getLastUpdate() + dao.getRefreshInterval()) <= System.currentTimeMillis() ) {
                                            // refresh
                                            new Thread( new Runnable() {
                                                public void run() {
                                                    // lastUpdate is set before the reload, so a scan
                                                    // during a long reload does not start a second one.
                                                    dao.setLastUpdate( System.currentTimeMillis() );
                                                    dao.refresh();
                                                }
                                            } ).start();
                                        }
                                        if ( dao.getRefreshInterval() < minTimeTo ) {
                                            minTimeTo = dao.getRefreshInterval();
                                        }
                                    }
                                }
                                if ( minTimeTo == Long.MAX_VALUE ) {
                                    // nothing to refresh: end this thread instead of sleeping forever;
                                    // cleared under the lock so a put after the scan starts a new one
                                    thread = null;
                                    return;
                                }
                            }
                            Thread.sleep( minTimeTo );
                        }
                    }
                    catch ( InterruptedException e ) {
                        e.printStackTrace();
                    }
                    thread = null;
                }
            } );
            thread.start();
        }
    }

    public void stop() {
        thread = null;
    }

    public void put ( CcCSVDao dao ) {
        synchronized ( entries ) {
            entries.put( dao.getName(), dao );
        }
        start();
    }

    public void remove ( CcCSVDao dao ) {
        synchronized ( entries ) {
            entries.remove( dao.getName() );
        }
        start();
    }

    public CcCSVDao get ( String key ) {
        // Returns null for an unknown name.
        return (CcCSVDao) entries.get( key );
    }
}
