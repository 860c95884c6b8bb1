package net.brarara.util;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * GenCacheMap ist eine Zwischenablage begrenzter Groesse fuer Key-Objekt-Paare,
 * die per Key (innerhalb der Map auf Hashcode abgestellt) gefunden
 * werden koennen. Beim Ueberlauf wird das aelteste eingefuegte Element entfernt.
 */
public class GenCacheMap {

    /**
     * Maximum number of entries; the constructor does not check it, and 0 or less makes every put
     * call removeOldest.
     */
    private int numElements = 0;

    private TreeMap timestamps = null;
    private HashMap objects = null;

    public GenCacheMap() {
        this(5);
    }

    public GenCacheMap(int numElements) {
        this.numElements = numElements;
        createMaps();
    }

    private void createMaps() {
        this.timestamps = new TreeMap();
        // Initial capacity twice the limit keeps the HashMap from growing under the default load
        // factor.
        this.objects = new HashMap(this.numElements * 2);
    }

    public Object get(Object key) {
        return this.objects.get(key);
    }

    public void put(Object key, Object value) {
        // Zu viele Elemente angesammelt?
        if (this.objects.size() >= this.numElements) {
            // Evicts by insertion time, not by last access; get does not refresh an entry.
            removeOldest(); // Aeltestes Element finden und rauslegen
        }

        // Runs if eviction did not shrink the maps, e.g. when timestamps and objects got out of
        // step; everything is then dropped.
        if (this.objects.size() >= this.numElements
                || this.timestamps.size() >= this.numElements) {
            GenLog.dumpWarningMessage("GenCacheMap inconsistent recrating maps.");
            createMaps();
        }

        // Timestamps in milliseconds are the TreeMap key: two puts in the same millisecond
        // overwrite the older key, leaving its object without a timestamp. Putting an existing key
        // adds a second timestamp for it.
        this.timestamps.put(new Long(System.currentTimeMillis()), key);
        this.objects.put(key, value);
    }

    /**
     * Entfernt das aelteste Element.
     * <p>
     * Wird automatisch aufgerufen.
     */
    public void removeOldest() {
        // Aeltestes Element finden und rauslegen
        Object theKey = this.timestamps.firstKey();
        // firstKey throws NoSuchElementException on an empty map, so the null check below never
        // sees an empty map.
        Object objectToRemove = this.timestamps.get(theKey);

        if (theKey != null) {
            if (objectToRemove != null) {
                this.timestamps.remove(theKey);
                this.objects.remove(objectToRemove);
            }
        }
    }
}
