/*
 * A size-bounded map whose three methods all lock the cache itself.
 */
package com.galletro.openedge.dependencymodule.helper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Thread-safe map that drops its least recently used entry beyond a maximum size.
 */
public class LRUConcurrentCache<K, V> {
	private final Map<K, V> map;

	public LRUConcurrentCache(final int maxEntries) {
		this.map = new LinkedHashMap<K, V>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				// Access order plus this check drop the least recently used entry after a put.
				// With max 2, put a, put b, get a, put c removes b.
				return size() > maxEntries;
			}
		};
	}

	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized void put(K key, V value) {
		map.put(key, value);
	}

	public synchronized void clear() {
		map.clear();
	}
}
