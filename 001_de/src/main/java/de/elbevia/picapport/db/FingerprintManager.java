/*
 * Singleton that remembers recently seen fingerprint strings, each tagged with the crawler count
 * at which it was put. incrementCrawlerCount advances the count and evicts older entries, so a
 * fingerprint survives only one increment. All instance methods synchronize on the instance, which
 * makes the plain HashMap usable across threads.
 */
package de.elbevia.picapport.db;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.brarara.util.GenLog;

public class FingerprintManager {

    private Map<String, Integer> fingerprintMap = new HashMap<>();
    private int crawlerCount = 0;

    // instance
    private static volatile FingerprintManager instance = null;

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * threads that skip the lock.
     */
    public static final FingerprintManager getInstance() {
        if (instance == null) {
            synchronized (FingerprintManager.class) {
                if (instance == null) {
                    instance = new FingerprintManager();
                }
            }
        }
        return instance;
    }

    private FingerprintManager() {
        super();
    }

    public synchronized void incrementCrawlerCount() {
        crawlerCount++;

        // Autoremove fingerprints put two or more crawler counts ago
        Iterator<Map.Entry<String, Integer>> iterator = fingerprintMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> next = iterator.next();
            // If the count becomes 5, entries with a value of 3 or less are removed. A fingerprint
            // put at count 4 survives this increment and is dropped at the next one.
            if (next.getValue() <= crawlerCount - 2) {
                if (GenLog.isTracelevel(GenLog.TRACE_WARNING)) {
                    GenLog.dumpWarningMessage("FingerprintManager.incrementCrawlerCount.autoremove:" + next.getKey());
                }
                iterator.remove();
            }
        }
    }

    /**
     * Remove fingerprint
     *
     * @param fingerprint
     */
    public synchronized void removeFingerprint(final String fingerprint) {
        if (fingerprint != null) {
            fingerprintMap.remove(fingerprint);
        }
    }

    public synchronized void putFingerprint(final String fingerprint) {
        if (fingerprint != null) {
            // Putting an existing fingerprint again refreshes its count and postpones its
            // eviction.
            fingerprintMap.put(fingerprint, crawlerCount);
        }
    }

    public synchronized boolean doesFingerprintExist(final String fingerprint) throws Exception {
        boolean exist = false;
        // A null fingerprint is never reported as existing.
        if (fingerprint != null) {
            exist = fingerprintMap.containsKey(fingerprint);
        }
        return exist;
    }

    public synchronized int getFingerprintCount() {
        return fingerprintMap.size();
    }

}
