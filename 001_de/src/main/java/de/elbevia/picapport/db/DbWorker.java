/*
 * Runs IdbFunction jobs, each on its own thread. Running workers are kept in a static map keyed by
 * getID, so a second start with the same ID is refused while the first is registered. The static
 * start registers a worker and starts its thread. run opens a DbWrapper, calls doFunction and,
 * whatever happens, removes the map entry and posts a status message. Stopping is cooperative:
 * stop sets a flag, interrupts the thread and waits up to 30 seconds, so a function must poll
 * dbFunctionShouldStop to end promptly.
 */
package de.elbevia.picapport.db;

import de.elbevia.picapport.PicApportCmdQueue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

/**
 * DbWorker to execute Db functions in a worker thread. This manages
 * the running state of worker functions
 **/
public class DbWorker implements Runnable {

    private static final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.picapport.Res");

    /**
     * Maps a function ID to its worker. Entries are added by the static start and removed in run's
     * finally block. Each single call on the synchronized map is atomic.
     */
    static private volatile Map<String, DbWorker> runningWorkers
            = Collections.synchronizedMap(new HashMap<>());

    /**
     * Function executed by a DbWorker
     */
    public static interface IdbFunction {

        /**
         * During doFunction you should check dbWorker.dbFunctionShouldStop(), on true you must stop dbFunction
         * 
         * @param dbWrapper
         * @param dbWorker
         * @throws Exception
         */
        public void doFunction(DbWrapper dbWrapper, DbWorker dbWorker) throws Exception;
        
        public String getID();
    }

    private volatile Thread thread = null;
    private volatile boolean bMustTerminate = false;
    private volatile IdbFunction idbFunction = null;

    private final boolean mustTerminate() {
        // The volatile field is read once into a local because stop can set it to null on another
        // thread between the null check and isInterrupted.
        Thread currentWorkerThread = thread;
        return ((currentWorkerThread != null && currentWorkerThread.isInterrupted()) || bMustTerminate);
    }

    private DbWorker(IdbFunction function) {
        idbFunction = function;
    }

    /**
     * Must we stop working, Check during Db transactions. bMustTerminate is set by DbWorker.stop()
     * 
     * @return true if stop requested
     */
    public boolean dbFunctionShouldStop() {
        // Also true when thread is null, which is the case after stop has cleared it, even if join
        // timed out while the function was still running.
        return (Thread.currentThread().isInterrupted()
                || mustTerminate() || thread == null);
    }

    @Override
    public void run() {

        try {

            runDbFunction();
        } catch (InterruptedException ex) {
            // do nothing
        } catch (Throwable ex) {
            GenLog.dumpException(ex);
        } finally {
            // Because the entry is removed in finally, the ID is freed after normal completion, an
            // exception or an interrupt alike, so the same function can be started again.
            runningWorkers.remove(idbFunction.getID());
            // Free memory is reported in whole megabytes. For example, 268435456 free bytes /
            // 1048576 gives "256".
            PicApportCmdQueue.statusMessage(
                    StringUtil.getFormattedString(
                            res, "Status.DbWorkerStopped", idbFunction.getID(), Long.toString(Runtime.getRuntime().freeMemory() / (1024 * 1024))
                    )
            );

        }
    }

    private void runDbFunction() throws Exception {

        // try-with-resources closes the wrapper after doFunction returns or throws. Exceptions are
        // logged here and do not reach run.
        try ( DbWrapper dbWrapper = PicApportDBService.getInstance().getDbWrapper()) {
            idbFunction.doFunction(dbWrapper, this);
        } catch (Exception ex) {
            GenLog.dumpException(ex);
        }

    }

    /**
     * Start the worker thread
     */
    public void start() {
        // The null check stops a second call from creating another thread. The thread name carries
        // the function ID.
        if (thread == null) {
            thread = new Thread(this, "DbWorker:" + idbFunction.getID());
            thread.start();
            PicApportCmdQueue.statusMessage(
                    StringUtil.getFormattedString(
                            res, "Status.DbWorkerStarted", idbFunction.getID()
                    )
            );
        }
    }

    /**
     * Stop the worker thread
     */
    public void stop() {
        try {

            GenLog.dumpDebugMessage("Stop DbWorker:" + idbFunction.getID());
            if (thread != null) {
                // The flag is set before the interrupt so a function that swallows or clears the
                // interrupt status still sees the stop request.
                bMustTerminate = true;
                thread.interrupt();
                // join waits at most 30000 ms. If the thread is still running afterwards, the
                // finally block still clears the field.
                thread.join(30_000);  // wait a maximum of 30 Seconds
            }
        } catch (InterruptedException ex) {
            // OK wir wollen gerade unterbrechen
        } catch (Exception ex) {
            GenLog.dumpException(ex);
        } finally {
            thread = null;
        }

    }

    @Override
    protected void finalize() throws Throwable {
        // Stops the thread if the worker is ever finalized.
        stop();
        super.finalize();
    }

    //-------------------------------------------------------------------------------
    // Static methods for Execution Management
    //-------------------------------------------------------------------------------
    public static DbWorker start(IdbFunction idbFunction) {
        DbWorker dbWorker = null;
        if (idbFunction == null) {
            throw new NullPointerException("idbFunction");
        }
        // For an ID that is already registered, only a warning is logged and null is returned, so
        // callers must handle null.
        if (!runningWorkers.containsKey(idbFunction.getID())) {
            dbWorker = new DbWorker(idbFunction);
            runningWorkers.put(idbFunction.getID(), dbWorker);
            dbWorker.start();

        } else {
            GenLog.dumpWarningMessage("IdbFunction " + idbFunction.getID()
                    + " already running." );
        }
        return dbWorker;
    }

    public static boolean hasRunningWorkers() {
        return !runningWorkers.isEmpty();
    }

    public static void stopAllWorkers() {

        // The keys are copied to an array first because each stopped worker removes itself from
        // the map from its own thread. get can therefore return null for a worker that has already
        // finished.
        Object[] workerIDs = runningWorkers.keySet().toArray();
        for (int i = 0; i < workerIDs.length; i++) {
            try {
                DbWorker dbWorker = runningWorkers.get(workerIDs[i]);
                if (dbWorker != null) {
                    dbWorker.stop();
                }
            } catch (Exception e) {
                GenLog.dumpException(e);
            }
        }
    }

}
