/*
 * Keeps a registry of RMI server objects, probes each one in cycles that start with a 5 s sleep,
 * and notifies listeners when a probe fails and again when the object can be looked up anew by its
 * URL. The single guard thread snapshots the live descriptors and hands one object to each
 * CheckThread. It moves the failed ones into the disconnected map with a deadline. It then hands
 * each disconnected URL to a RepairThread, and a fresh server that answers is put back under the
 * same key. Entries past their deadline are dropped. Registration calls and the moves between maps
 * hold mutexSem.
 */
package de.elbevia.base.net;

import de.elbevia.base.CcRelativeTimer;
import de.elbevia.base.CcShutdownEnabled;
import de.elbevia.base.CcShutdownHook;
import de.elbevia.base.CcUserProperties;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.brarara.util.GenFIFOQueue;
import net.brarara.util.GenLog;
import net.brarara.util.RmiUtilLoader;

public class CcRemoteObjectGuard implements CcShutdownEnabled, Runnable {

    /**
     * Created lazily by getInstance and cleared by shutdown; the next getInstance after that
     * builds a new guard with a new thread.
     */
    private static CcRemoteObjectGuard instance = null;

    private CcUserProperties userProperties = null;
    private Thread thread = null;
    private CcShutdownHook shutdownHook = null;

    /**
     * Last key handed out; getNextKey pre-increments it, so the first key is 1.
     */
    private int key = 0;
    /**
     * Null until first read, or after setDisconnectTimeoutInMs(null); getDisconnectTimeoutInMs
     * then fills it from the system property.
     */
    private Long disconnectTimeoutInMs = null;

    /**
     * Key to descriptor for the objects that are probed each cycle.
     */
    private final Map allRemoteObjs = Collections
            .synchronizedMap(new HashMap());
    /**
     * Key to descriptor for objects whose probe failed; their URLs are retried each cycle until
     * the deadline in the descriptor passes.
     */
    private final Map allDisconnectedRmiObjs = Collections
            .synchronizedMap(new HashMap());
    /**
     * Maps both a URL string and a server object to the same Integer key, so an entry can be found
     * from either side; registry-less entries are mapped only from the object.
     */
    private final Map allKeys = Collections.synchronizedMap(new HashMap());

    /**
     * Held by the public calls and the move methods so that a key lookup and the map changes that
     * follow it happen together; the synchronized map wrappers only cover single calls.
     */
    private final Object mutexSem = new Object();

    /**
     * Per-key record; the key stays the same across a reconnect while url and remoteObj are
     * replaced.
     */
    private class RemoteObjDesc {
        private RemoteObjDesc(final String url, final CcRmiServer remoteObj) {
            this(url, remoteObj, false);
        }

        private RemoteObjDesc(final String url, final CcRmiServer remoteObj,
                final boolean withoutRegistry) {
            super();
            this.url = url;
            this.remoteObj = remoteObj;
            this.withoutRegistry = withoutRegistry;
        }

        private String url = null;
        private CcRmiServer remoteObj = null;
        /**
         * Holds both listener kinds mixed; disconnectAndFire and reconnectAndFire tell them apart
         * by instanceof.
         */
        private final Set listeners = new HashSet();
        private boolean withoutRegistry = false;
        /**
         * Absolute deadline in CcRelativeTimer time, set only when the entry is moved to the
         * disconnected map.
         */
        private long disconnectTimeoutInMs = 0;
    }

    /**
     * Registers itself with CcRmiServerConnection and a JVM shutdown hook, and starts the guard
     * thread last, after the fields run uses are set.
     */
    private CcRemoteObjectGuard() {
        super();

        CcRmiServerConnection.setCcRemoteObjectGuard(this);
        shutdownHook = new CcShutdownHook(this);
        Runtime.getRuntime().addShutdownHook(shutdownHook);
        thread = new Thread(this, getClass().getName());
        thread.start();
    }

    /**
     * Stops the guard thread, removes the shutdown hook and unregisters from
     * CcRmiServerConnection; any error is logged and super.finalize still runs.
     */
    protected synchronized void finalize() throws Throwable {
        try {

            shutdown();

            if (shutdownHook != null) {
                Runtime.getRuntime().removeShutdownHook(shutdownHook);
                shutdownHook = null;
            }
            CcRmiServerConnection.setCcRemoteObjectGuard(null);
        } catch (final Throwable e) {
            GenLog.dumpExceptionError("CcRemoteObjectGuard.finalize", e);
        } finally {
            super.finalize();
        }
    }

    /**
     * Lazily creates the guard, which also starts its thread.
     */
    public final static CcRemoteObjectGuard getInstance() {
        if (instance == null) {
            instance = new CcRemoteObjectGuard();
        }
        return instance;
    }

    /**
     * Interrupts the guard thread, waits at most 15 s for it and clears the singleton; the guard
     * thread's finally then stops its worker threads. A second call finds no thread but still
     * clears instance.
     */
    public void shutdown() {
        if (thread != null) {
            try {
                thread.interrupt();
                thread.join(15000);
            } catch (final Exception e) {
                GenLog.dumpException(e);
            } finally {
                thread = null;
                GenLog.dumpInfoMessage("CcRemoteObjectGuard.shutdown()");
            }
        }
        instance = null;
    }

    /**
     * Returns true only when a new entry with a fresh key is created. Example: the first call for
     * url U makes key 1 and returns true. A later call for U while it is live swaps the object
     * under key 1 and returns false. A call while key 1 sits in the disconnected map reconnects
     * it, fires remoteObjectReconnected and also returns false.
     */
    public boolean setRemoteObject(final String url,
            final CcRmiServer remoteObj) {
        synchronized (mutexSem) {
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage(
                        "CcRemoteObjectGuard.setRemoteObject: " + "url=" + url
                                + " obj="
                                + (remoteObj != null
                                        ? remoteObj.getClass().toString()
                                        : "null"));
            }
            // The URL, not the object, decides which entry is meant, so a new server instance for
            // a known URL reuses the existing key.
            Integer objectKey = getKey(url);
            if (objectKey != null && allDisconnectedRmiObjs.containsKey(objectKey)) {
                reconnectAndFire(url, remoteObj, objectKey);
            } else {
                // The URL is already live: the descriptor is updated in place and the new server
                // object is mapped to the same key.
                if (objectKey != null && allRemoteObjs.containsKey(objectKey)) {
                    final RemoteObjDesc myRemoteObjDesc = (RemoteObjDesc) allRemoteObjs.get(
                            objectKey);
                    myRemoteObjDesc.url = url;
                    // The old object mapping is removed before the new one is added, so the
                    // previous instance no longer resolves to this key.
                    removeKey(myRemoteObjDesc.remoteObj);
                    myRemoteObjDesc.remoteObj = remoteObj;
                    putKey(remoteObj, objectKey);
                    return false;
                } else {
                    final RemoteObjDesc myRemoteObjDesc = new RemoteObjDesc(url,
                            remoteObj);
                    objectKey = getNextKey();
                    putKey(url, objectKey);
                    putKey(remoteObj, objectKey);
                    allRemoteObjs.put(objectKey, myRemoteObjDesc);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the key from the object and drops the entry from whichever map holds it, then removes
     * both the object and the URL mappings; an unknown object is ignored.
     */
    public void removeRemoteObject(final CcRmiServer remoteObj) {
        synchronized (mutexSem) {
            final Integer objectKey = getKey(remoteObj);
            if (objectKey != null) {
                String url = null;
                final RemoteObjDesc myObj = (RemoteObjDesc) allRemoteObjs.remove(
                        objectKey);
                if (myObj != null) {
                    url = myObj.url;
                }
                final RemoteObjDesc myDisconnectedObj =
                        (RemoteObjDesc) allDisconnectedRmiObjs.remove(objectKey);
                // The live URL takes precedence; the disconnected copy only supplies it when the
                // live map had none.
                if (myDisconnectedObj != null && url == null) {
                    url = myDisconnectedObj.url;
                }
                removeKey(remoteObj);
                if (url != null) {
                    removeKey(url);
                }
            }
        }
    }

    /**
     * Same path as a failed probe: listeners fire and a registry-backed entry joins the repair
     * queue.
     */
    protected void clearRemoteObject(final CcRmiServer remoteObj) {
        synchronized (mutexSem) {
            disconnectAndFire(remoteObj);
        }
    }

    /**
     * The listener goes into the entry whether it is live or awaiting repair, so it also hears the
     * reconnect; an object with no entry throws IllegalArgumentException. Adding an equal listener
     * twice keeps one copy, since listeners is a set.
     */
    public void addRemoteObjectGuardListener(final CcRmiServer remoteObj,
            final CcRemoteObjectGuardListener listener) {
        synchronized (mutexSem) {
            Integer objectKey = getKey(remoteObj);
            if (objectKey != null && allRemoteObjs.containsKey(objectKey)) {
                final RemoteObjDesc myObj = (RemoteObjDesc) allRemoteObjs.get(
                        objectKey);
                myObj.listeners.add(listener);
            } else {
                if (objectKey != null && allDisconnectedRmiObjs.containsKey(objectKey)) {
                    final RemoteObjDesc myObj = (RemoteObjDesc) allDisconnectedRmiObjs.get(
                            objectKey);
                    myObj.listeners.add(listener);
                } else {
                    throw new IllegalArgumentException(
                            "remote object not available! Obj=" + remoteObj
                                    + " listener="
                                    + listener.getClass().toString());
                }
            }
        }
    }

    /**
     * Mirrors addRemoteObjectGuardListener, including the exception for an object that is in
     * neither map.
     */
    public void removeRemoteObjectGuardListener(final CcRmiServer remoteObj,
            final CcRemoteObjectGuardListener listener) {
        synchronized (mutexSem) {
            Integer objectKey = getKey(remoteObj);
            if (objectKey != null && allRemoteObjs.containsKey(objectKey)) {
                final RemoteObjDesc myObj = (RemoteObjDesc) allRemoteObjs.get(
                        objectKey);
                myObj.listeners.remove(listener);
            } else {
                if (objectKey != null && allDisconnectedRmiObjs.containsKey(objectKey)) {
                    final RemoteObjDesc myObj = (RemoteObjDesc) allDisconnectedRmiObjs.get(
                            objectKey);
                    myObj.listeners.remove(listener);
                } else {
                    throw new IllegalArgumentException(
                            "remote object not available! Obj=" + remoteObj);
                }
            }
        }
    }

    /**
     * A live entry is only flagged registry-less. Otherwise a new entry with an empty URL is
     * created and keyed only from the object, so the repair pass never looks it up and a failed
     * probe simply drops it.
     */
    public void addRemoteObjectWithoutRegistryGuardListener(
            final CcRmiServer remoteObj,
            final CcRemoteObjectWithoutRegistryGuardListener listener) {
        synchronized (mutexSem) {
            final Integer objectKey = getKey(remoteObj);
            if (objectKey != null && allRemoteObjs.containsKey(objectKey)) {
                final RemoteObjDesc myObj = (RemoteObjDesc) allRemoteObjs.get(
                        objectKey);
                myObj.withoutRegistry = true;
                myObj.listeners.add(listener);
            } else {
                Integer localObjectKey = getNextKey();
                final RemoteObjDesc myLocalObj = new RemoteObjDesc("",
                        remoteObj, true);
                myLocalObj.listeners.add(listener);
                putKey(remoteObj, localObjectKey);
                allRemoteObjs.put(localObjectKey, myLocalObj);
            }
        }
    }

    /**
     * Only the live map is searched. Once the last listener is gone, the entry and its object key
     * are dropped, and later cycles no longer probe the object; unknown objects are ignored.
     */
    public void removeRemoteObjectWithoutRegistryGuardListener(
            final CcRmiServer remoteObj,
            final CcRemoteObjectWithoutRegistryGuardListener listener) {
        synchronized (mutexSem) {
            final Integer objectKey = getKey(remoteObj);
            if (objectKey != null && allRemoteObjs.containsKey(objectKey)) {
                final RemoteObjDesc myObj = (RemoteObjDesc) allRemoteObjs.get(
                        objectKey);
                myObj.listeners.remove(listener);
                if (myObj.listeners.isEmpty()) {
                    removeKey(remoteObj);
                    allRemoteObjs.remove(objectKey);
                }
            }
        }
    }

    @Override
    public void run() {
        // The manager owns the worker threads, and the finally stops them however the loop ends.
        CheckAndRepairManager myCheckAndRepairManager = null;
        try {
            myCheckAndRepairManager = new CheckAndRepairManager();
            myCheckAndRepairManager.start();
            Thread currentThread = Thread.currentThread();
            while (!currentThread.isInterrupted()) {
                try {
                    // An interrupt during this sleep ends the loop through the
                    // InterruptedException catch.
                    Thread.sleep(5000);
                    CcRmiServer[] allRemoteObjects = null;
                    // The snapshot is taken under the lock and the probing runs outside it, so
                    // registration calls are not blocked while remote calls are in flight.
                    synchronized (mutexSem) {
                        final RemoteObjDesc[] allRemoteObjectDesc =
                                (RemoteObjDesc[]) allRemoteObjs.values().toArray(
                                        new RemoteObjDesc[allRemoteObjs.size()]);
                        allRemoteObjects =
                                new CcRmiServer[allRemoteObjectDesc.length];
                        for (int i = 0; i < allRemoteObjectDesc.length; i++) {
                            allRemoteObjects[i] = allRemoteObjectDesc[i].remoteObj;
                        }
                    }
                    // Returns once every object has answered; failures go to disconnectAndFire,
                    // which re-reads the key and only logs if the object was removed meanwhile.
                    myCheckAndRepairManager.check(allRemoteObjects);

                    final List removeList = new ArrayList();
                    String[] allUrlsToRepair = null;
                    synchronized (mutexSem) {
                        // The deadline test uses the same clock as disconnectAndFire. Example: a
                        // disconnect at 1000 ms with the default 43200000 ms timeout gives
                        // 43201000; the URL is still retried in the first cycle after that and
                        // then removed.
                        final long curTimeInMs = CcRelativeTimer.getTime();
                        final RemoteObjDesc[] allRemoteObjectDesc =
                                (RemoteObjDesc[]) allDisconnectedRmiObjs.values().toArray(
                                        new RemoteObjDesc[allDisconnectedRmiObjs.size()]);
                        allUrlsToRepair =
                                new String[allRemoteObjectDesc.length];
                        for (int i = 0; i < allRemoteObjectDesc.length; i++) {
                            allUrlsToRepair[i] = allRemoteObjectDesc[i].url;
                            if (curTimeInMs > allRemoteObjectDesc[i].disconnectTimeoutInMs) {
                                removeList.add(allUrlsToRepair[i]);
                            }
                        }
                    }
                    // Returns once each URL has a lookup result; successful ones are moved back to
                    // the live map before the timed-out list below is applied.
                    myCheckAndRepairManager.repair(allUrlsToRepair);

                    if (removeList.size() > 0) {
                        for (final Iterator i = removeList.iterator(); i.hasNext();) {
                            final String myUrlToRemove = (String) i.next();
                            final Integer objectKey = getKey(myUrlToRemove);
                            final RemoteObjDesc myTimedOutObj =
                                    (RemoteObjDesc) allDisconnectedRmiObjs.remove(objectKey);
                            if (myTimedOutObj != null) {
                                removeKey(myTimedOutObj.remoteObj);
                            }
                            removeKey(myUrlToRemove);
                            GenLog.dumpErrorMessage(
                                    "remove disconnected remote object from allDisconnectedRmiObjs! url="
                                            + myUrlToRemove);
                        }
                    }
                } catch (final InterruptedException e) {
                    // An interrupt while sleeping or waiting on a worker queue ends the guard;
                    // other errors are logged and the next cycle runs.
                    break;
                } catch (final Throwable e) {
                    GenLog.dumpException(e);
                }
            }
        } catch (final Throwable e) {
            GenLog.dumpException(e);
        } finally {
            if (myCheckAndRepairManager != null) {
                myCheckAndRepairManager.stop();
                myCheckAndRepairManager = null;
            }
        }
    }

    /**
     * Affects only later disconnects, since the deadline is computed when an object is moved; null
     * makes the next disconnect read the system property again.
     */
    public void setDisconnectTimeoutInMs(final Long disconnectTimeoutInMs) {
        this.disconnectTimeoutInMs = disconnectTimeoutInMs;
    }

    /**
     * Reads cc.rmi.guard.disconnect.timeout once and caches it; the default 43200000 ms is 12
     * hours. A value that does not parse falls back to the default and is logged.
     */
    private long getDisconnectTimeoutInMs() {
        if (disconnectTimeoutInMs == null) {
            try {
                disconnectTimeoutInMs = new Long(
                        Long.parseLong(System.getProperty(
                                "cc.rmi.guard.disconnect.timeout",
                                "43200000")));
            } catch (final Exception e) {
                disconnectTimeoutInMs = new Long(43200000);
                GenLog.dumpException(e);
            }
        }
        return disconnectTimeoutInMs.longValue();
    }

    /**
     * Listeners run on the caller's thread with mutexSem held; calls back into the guard from that
     * same thread reenter the lock.
     */
    private void disconnectAndFire(final CcRmiServer remoteObj) {
        synchronized (mutexSem) {
            final Integer objectKey = getKey(remoteObj);
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage("CcRemoteObjectGuard.disconnectAndFire: "
                        + remoteObj.toString() + " ; " + "key=" + objectKey);
            }
            if (objectKey != null && allRemoteObjs.containsKey(objectKey)) {
                final RemoteObjDesc myObj = (RemoteObjDesc) allRemoteObjs.remove(
                        objectKey);
                // A registry-less entry is dropped: remoteObj is set to null here, so the later
                // removal calls pass null and find no key. Registry-less listeners stay in the
                // orphaned descriptor. An entry queued for repair keeps its object and key, so
                // removeRemoteObject still finds it.
                if (myObj.withoutRegistry) {
                    myObj.remoteObj = null;
                    removeKey(remoteObj);
                }
                if (!myObj.withoutRegistry) {
                    // The deadline is the current timer value plus the timeout.
                    myObj.disconnectTimeoutInMs = CcRelativeTimer.getTime() + getDisconnectTimeoutInMs();
                    allDisconnectedRmiObjs.put(objectKey, myObj);
                }
                // Registry-less listeners are collected and removed only after the loop, because
                // removing from the HashSet while iterating it would throw
                // ConcurrentModificationException.
                final List removeAfterListenersCall = new ArrayList();
                for (final Iterator i = myObj.listeners.iterator(); i.hasNext();) {
                    final Object nextListener = i.next();
                    if (nextListener instanceof CcRemoteObjectWithoutRegistryGuardListener) {
                        final CcRemoteObjectWithoutRegistryGuardListener myListener = (CcRemoteObjectWithoutRegistryGuardListener) nextListener;
                        myListener.remoteObjectDisconnected();
                        removeAfterListenersCall.add(myListener);
                    } else {
                        ((CcRemoteObjectGuardListener) nextListener).remoteObjectDisconnected();
                    }
                }
                if (removeAfterListenersCall.size() > 0) {
                    for (final Iterator i = removeAfterListenersCall.iterator(); i.hasNext();) {
                        final CcRemoteObjectWithoutRegistryGuardListener myListener = (CcRemoteObjectWithoutRegistryGuardListener) i.next();
                        removeRemoteObjectWithoutRegistryGuardListener(
                                myObj.remoteObj, myListener);
                    }
                }
            } else {
                if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                    GenLog.dumpInfoMessage(
                            "CcRemoteObjectGuard.disconnectAndFire: not found! key="
                                    + objectKey);
                }
            }
        }
    }

    /**
     * objectKey may be null, as it is when called from repair, and is then resolved from the URL;
     * the key stays the same, so listeners keep their entry.
     */
    private void reconnectAndFire(final String url,
            final CcRmiServer remoteObj, Integer objectKey) {
        synchronized (mutexSem) {
            if (objectKey == null) {
                objectKey = getKey(url);
            }
            if (objectKey != null && allDisconnectedRmiObjs.containsKey(objectKey)) {
                final RemoteObjDesc myObj = (RemoteObjDesc) allDisconnectedRmiObjs.remove(
                        objectKey);
                myObj.url = url;
                // The previous object's key mapping is dropped before the new object is mapped.
                removeKey(myObj.remoteObj);
                myObj.remoteObj = remoteObj;
                allRemoteObjs.put(objectKey, myObj);
                putKey(remoteObj, objectKey);
                for (final Iterator i = myObj.listeners.iterator(); i.hasNext();) {
                    final Object nextListener = i.next();
                    // Only registry-backed listeners are told, and they receive the newly
                    // looked-up object.
                    if (nextListener instanceof CcRemoteObjectGuardListener) {
                        ((CcRemoteObjectGuardListener) nextListener).remoteObjectReconnected(
                                remoteObj);
                    }
                }
            }
        }
    }

    /**
     * Runs under mutexSem, so two callers never receive the same key.
     */
    private Integer getNextKey() {
        synchronized (mutexSem) {
            return new Integer(++key);
        }
    }

    private Integer getKey(final String lookupString) {
        synchronized (mutexSem) {
            return (Integer) allKeys.get(lookupString);
        }
    }

    private Integer getKey(final CcRmiServer remote) {
        synchronized (mutexSem) {
            return (Integer) allKeys.get(remote);
        }
    }

    private void putKey(final String lookupString, final Integer key) {
        synchronized (mutexSem) {
            allKeys.put(lookupString, key);
        }
    }

    private void putKey(final CcRmiServer remote, final Integer key) {
        synchronized (mutexSem) {
            allKeys.put(remote, key);
        }
    }

    private void removeKey(final CcRmiServer remote) {
        synchronized (mutexSem) {
            allKeys.remove(remote);
        }
    }

    private void removeKey(final String lookupString) {
        synchronized (mutexSem) {
            allKeys.remove(lookupString);
        }
    }

    /**
     * Owns one CheckThread per live object and one RepairThread per disconnected URL, and resizes
     * both pools each cycle to the current counts.
     */
    private class CheckAndRepairManager {

        private final List allCheckThreads = new ArrayList();
        private final List allRepairThreads = new ArrayList();

        public CheckAndRepairManager() {
        }

        public void start() {
        }

        /**
         * RepairThreads are Threads too, so stopCheckThread stops them the same way: it interrupts
         * each one, then waits up to 15 s for it.
         */
        public void stop() {
            try {
                for (final Iterator i = allCheckThreads.iterator(); i.hasNext();) {
                    final CheckThread checkThread = (CheckThread) i.next();
                    stopCheckThread(checkThread);
                }
                allCheckThreads.clear();
                for (final Iterator i = allRepairThreads.iterator(); i.hasNext();) {
                    final RepairThread repairThread = (RepairThread) i.next();
                    stopCheckThread(repairThread);
                }
                allRepairThreads.clear();
            } catch (final Exception e) {
                GenLog.dumpException(e);
            }
        }

        private void stopCheckThread(final Thread checkThread) {
            try {
                checkThread.interrupt();
                checkThread.join(15000);
            } catch (final Exception e) {
                GenLog.dumpException(e);
            }
        }

        /**
         * Each worker takes its object from one GenFIFOQueue and answers through another. All
         * objects are handed out first and the answers are read afterwards in order, so the probes
         * run in parallel. A null or empty array shrinks the pool to zero.
         */
        public void check(CcRmiServer[] allRemoteObjects)
                throws InterruptedException {
            if (allRemoteObjects == null) {
                allRemoteObjects = new CcRmiServer[0];
            }

            if (allCheckThreads.size() < allRemoteObjects.length) {
                final int diff = allRemoteObjects.length - allCheckThreads.size();
                for (int k = 0; k < diff; k++) {
                    // Names count up from diff: three new threads for an empty pool are named
                    // CheckThread-3, CheckThread-4 and CheckThread-5.
                    final CheckThread newCheckThread = new CheckThread(
                            "CheckThread-" + (diff + k));
                    allCheckThreads.add(newCheckThread);
                    newCheckThread.start();
                }
            }

            // Surplus threads are taken from the front of the list and stopped.
            if (allCheckThreads.size() > allRemoteObjects.length) {
                final int diff = allCheckThreads.size() - allRemoteObjects.length;
                for (int k = 0; k < diff; k++) {
                    stopCheckThread((CheckThread) allCheckThreads.remove(0));
                }
            }

            for (int i = 0; i < allRemoteObjects.length; i++) {
                ((CheckThread) allCheckThreads.get(i)).setServerToCheck(
                        allRemoteObjects[i]);
            }

            // Answer i belongs to object i, since thread i was handed object i above.
            for (int i = 0; i < allRemoteObjects.length; i++) {
                final boolean isServerOk = ((CheckThread) allCheckThreads.get(
                        i)).isServerOk();
                if (!isServerOk) {
                    disconnectAndFire(allRemoteObjects[i]);
                }
            }
        }

        /**
         * Same pattern as check, with URLs in and looked-up servers out; a null answer means the
         * URL is still unreachable.
         */
        public void repair(String[] allUrlsToRepair)
                throws InterruptedException {
            if (allUrlsToRepair == null) {
                allUrlsToRepair = new String[0];
            }

            if (allRepairThreads.size() < allUrlsToRepair.length) {
                final int diff = allUrlsToRepair.length - allRepairThreads.size();
                for (int k = 0; k < diff; k++) {
                    final RepairThread newRepairThread = new RepairThread(
                            "RepairThread-" + (diff + k));
                    allRepairThreads.add(newRepairThread);
                    newRepairThread.start();
                }
            }

            if (allRepairThreads.size() > allUrlsToRepair.length) {
                final int diff = allRepairThreads.size() - allUrlsToRepair.length;
                for (int k = 0; k < diff; k++) {
                    stopCheckThread((RepairThread) allRepairThreads.remove(0));
                }
            }

            for (int i = 0; i < allUrlsToRepair.length; i++) {
                ((RepairThread) allRepairThreads.get(i)).setServerUrlToRepair(
                        allUrlsToRepair[i]);
            }

            for (int i = 0; i < allUrlsToRepair.length; i++) {
                final CcRmiServer reconnectedRmiServer = ((RepairThread) allRepairThreads.get(
                        i)).getReconnectedServer();
                if (reconnectedRmiServer != null) {
                    reconnectAndFire(allUrlsToRepair[i], reconnectedRmiServer,
                            null);
                    GenLog.dumpFormattedMessage(
                            "reconnectAndFire " + allUrlsToRepair[i]);
                }
            }
        }
    }

    /**
     * Worker that loops until interrupted, taking an object, calling stillAlive and posting the
     * result.
     */
    private class CheckThread extends Thread {

        private final GenFIFOQueue serverToCheck = new GenFIFOQueue(1);
        private final GenFIFOQueue answerFromCheck = new GenFIFOQueue(1);

        public CheckThread(final String name) {
            super(name);
        }

        public void setServerToCheck(final CcRmiServer serverToCheck)
                throws InterruptedException {
            this.serverToCheck.add(serverToCheck);
        }

        private CcRmiServer getServerToCheck() throws InterruptedException {
            return (CcRmiServer) serverToCheck.remove();
        }

        public boolean isServerOk() throws InterruptedException {
            return ((Boolean) answerFromCheck.remove()).booleanValue();
        }

        public void setServerOk(final boolean acknowledge)
                throws InterruptedException {
            answerFromCheck.add(new Boolean(acknowledge));
        }

        @Override
        public void run() {
            final Thread curthread = Thread.currentThread();
            while (!curthread.isInterrupted()) {
                try {
                    CcRmiServer serverToCheck = getServerToCheck();
                    try {
                        serverToCheck.stillAlive();
                        setServerOk(true);
                    } catch (final RemoteException e) {
                        setServerOk(false);
                        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                            GenLog.dumpException(e,
                                    "CheckThread.run: server=" + serverToCheck,
                                    false, false);
                        } else {
                            GenLog.dumpExceptionError(
                                    "CheckThread.run: server=" + serverToCheck,
                                    e);
                        }
                    } catch (final RuntimeException e) {
                        setServerOk(false);
                        GenLog.dumpExceptionError(
                                "CheckThread.run: server=" + serverToCheck, e);
                    }
                } catch (final InterruptedException ie) {
                    return;
                } catch (final Throwable e) {
                    GenLog.dumpException(e);
                }
            }
        }
    }

    /**
     * Worker that loops until interrupted, taking a URL, looking it up afresh and posting the
     * server or null.
     */
    private class RepairThread extends Thread {

        private final GenFIFOQueue serverUrlToRepair = new GenFIFOQueue(1);
        private final GenFIFOQueue answerFromRepair = new GenFIFOQueue(1);

        public RepairThread(final String name) {
            super(name);
        }

        public void setServerUrlToRepair(final String serverUrlToRepair)
                throws InterruptedException {
            this.serverUrlToRepair.add(serverUrlToRepair);
        }

        private String getServerUrlToRepair() throws InterruptedException {
            return (String) serverUrlToRepair.remove();
        }

        public CcRmiServer getReconnectedServer() throws InterruptedException {
            return (CcRmiServer) answerFromRepair.remove();
        }

        public void setReconnectedServer(final CcRmiServer acknowledge)
                throws InterruptedException {
            answerFromRepair.add(acknowledge);
        }

        @Override
        public void run() {
            final Thread curthread = Thread.currentThread();
            CcRmiServer reconnectedServer = null;
            while (!curthread.isInterrupted()) {
                try {
                    final String urlToRepair = getServerUrlToRepair();
                    try {
                        reconnectedServer = (CcRmiServer) RmiUtilLoader.lookup(
                                urlToRepair);
                        try {
                            // A looked-up object that fails stillAlive with a RemoteException is
                            // discarded, so a stale binding is not handed back as reconnected.
                            reconnectedServer.stillAlive();
                        } catch (final RemoteException e) {
                            reconnectedServer = null;
                            GenLog.dumpExceptionError(
                                    "server instance not valid!", e);
                            try {
                                GenLog.dumpFormattedMessage("Naming.unbind was NOT called !");
                            } catch (final Exception e1) {
                                GenLog.dumpExceptionError(
                                        "Naming.unbind", e1);
                            }

                        }
                        setReconnectedServer(reconnectedServer);
                    } catch (final Throwable e) {
                        reconnectedServer = null;
                        setReconnectedServer(reconnectedServer);
                        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                            GenLog.dumpException(e);
                        } else {
                            GenLog.dumpExceptionError("RepairThread.run", e);
                        }
                    }
                } catch (final InterruptedException ie) {
                    return;
                } catch (final Throwable e) {
                    GenLog.dumpException(e);
                }
            }
        }
    }
}
