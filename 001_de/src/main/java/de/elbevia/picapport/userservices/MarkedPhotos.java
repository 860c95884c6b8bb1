package de.elbevia.picapport.userservices;

import java.util.BitSet;

/**
 * The photos a user has marked, as a set of record ids. The changing methods return the number of
 * marked photos afterwards and note the time of the change, so views built before it can be told
 * apart.
 */
public class MarkedPhotos {

    /**
     * Bit n is set when record id n is marked. Ids must be non-negative, because BitSet rejects
     * negative indexes.
     */
    private final BitSet marked = new BitSet();
    /**
     * Volatile so that getLastUpdate can read it without taking the lock. It starts at
     * construction time, so even an empty set has a time.
     */
    private volatile long lastUpdate = System.currentTimeMillis();

    public synchronized int add(int recId) {
        marked.set(recId);
        return changed();
    }

    public synchronized int remove(int recId) {
        marked.clear(recId);
        return changed();
    }

    public synchronized int clear() {
        marked.clear();
        return changed();
    }

    /**
     * Only the synchronized methods call this, so the count and the time stay consistent with each
     * other.
     */
    private int changed() {
        lastUpdate = System.currentTimeMillis();
        return marked.cardinality();
    }

    public synchronized boolean contains(int recId) {
        // The check for negative ids makes contains answer false where BitSet.get would throw.
        return recId >= 0 && marked.get(recId);
    }

    public synchronized int size() {
        return marked.cardinality();
    }

    /**
     * Returns the smallest marked record id, or -1 when none is marked.
     */
    public synchronized int getFirstId() {
        return marked.nextSetBit(0);
    }

    /**
     * Returns a copy, so a query can combine it without changing the marks.
     */
    public synchronized BitSet getBitSet() {
        return (BitSet) marked.clone();
    }

    public long getLastUpdate() {
        return lastUpdate;
    }
}
