package com.daltelin.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most the given size that drops its least recently used entry when full.
 */
public class LRUCache<K, V>
{
    private final Map<K, V> map;

    public LRUCache(final int maxSize)
    {
        // In access order, get moves an entry to the end, so with maxSize 2, putting a and b,
        // getting a, then putting c drops b.
        map = new LinkedHashMap<K, V>(16, 0.75f, true)
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
            {
                return size() > maxSize;
            }
        };
    }

    /**
     * Synchronized because even get reorders the map.
     */
    public synchronized V get(K key)
    {
        return map.get(key);
    }

    public synchronized V put(K key, V value)
    {
        return map.put(key, value);
    }

    public synchronized V remove(K key)
    {
        return map.remove(key);
    }

    public synchronized void clear()
    {
        map.clear();
    }
}
