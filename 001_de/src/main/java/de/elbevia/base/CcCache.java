package de.elbevia.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Zwischenspeicher nach Schluessel: get liefert den gespeicherten Wert oder laesst ihn beim ersten
 * Mal vom Createable erzeugen.
 */
public class CcCache {

	/** Erzeugt den Wert zu einem Schluessel. */
	public static interface Createable {
		public Object create(Object key) throws Exception;
	}

	private final Createable creator;
	private final Map<Object, Object> cache = new HashMap<Object, Object>();

	public CcCache(Createable creator) {
		this.creator = creator;
	}

	/**
	 * Synchronized, so create runs under the lock and every other key waits for it; if create
	 * throws, nothing is stored.
	 */
	public synchronized Object get(Object key) throws Exception {
		Object value = cache.get(key);
		// A stored null counts as missing, so a creator that returns null is asked again on the
		// next get.
		if (value == null) {
			value = creator.create(key);
			cache.put(key, value);
		}
		return value;
	}

	public synchronized void clear() {
		cache.clear();
	}
}
