package de.elbevia.picapport;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Semaphore;

/**
 * A class to lock/unlock certain names.
 *
 * The usual usage is like: <code>
 *    namedLock.lock("myResource");
 *    try {
 *       doSomething("myResource");
 *    } finally {
 *       namedLock.unlock("myResource");
 *    }
 * </code>
 *
 * The implementation is save for multi-threaded usage, as
 * ConcurrentHashMap and Semaphore are used.
 *
 */
public class PicApportNamedLock {

    /**
     * A map containing entries for all locked names.
     */
    private final ConcurrentMap<String, Semaphore> locks = new ConcurrentHashMap<>();

    /**
     * Create a new, unlocked, NamedLock.
     */
    public PicApportNamedLock() {
    }

    /**
     * Locks a given name.
     *
     * @param name the name to lock
     * @throws InterruptedException
     */
    public void lock(String name) throws InterruptedException {
        Semaphore lock = null;
        while (true) {
            // Creating or fetching the entry under the same monitor as unlock means a lookup cannot
            // happen while unlock removes that entry.
            synchronized (locks) {
                if (!locks.containsKey(name)) {
                    locks.put(name, new Semaphore(1));
                }
                lock = locks.get(name);
            }
            if (lock != null) {
                // Blocks until the name's single permit is free; this happens outside the monitor so
                // other names stay usable.
                lock.acquire();
                synchronized (locks) {
                    // The permit only counts if the semaphore is still the one mapped to the name.
                    if (locks.get(name) == lock) {
                        return;
                    }
                }
                // The entry was replaced or removed meanwhile; give the permit back and try again.
                lock.release();
            }
        }
    }

    /**
     * Unlocks a given name.
     *
     * @param name the name to unlock.
     */
    public void unlock(String name) {
        synchronized (locks) {
            Semaphore lock = locks.get(name);
            if (lock != null) {
                // Removing the entry when no thread waits keeps the map to names that are in use.
                // A later lock call creates a new semaphore.
                if (lock.getQueueLength() < 1) {
                    // There is no other thread waiting; remove the entry
                    locks.remove(name);
                }
                // Releasing after removal still frees the old semaphore; a thread queued on it
                // takes the permit.
                lock.release();
            }
        }
    }

    /**
     * How many locks are there.
     *
     * @return number of locks in map
     */
    int getLockCount() {
        return locks.size();
    }

    /**
     * Is there a lock for name.
     *
     * @param name the name to check
     * @return true if name is locked, false otherwise.
     */
    boolean isLocked(String name) {
        boolean isLocked = false;
        Semaphore lock = locks.get(name);
        if (lock != null) {
            // A name counts as locked only while its one permit is held.
            isLocked = lock.availablePermits() == 0;
        }
        return isLocked;
    }
}
