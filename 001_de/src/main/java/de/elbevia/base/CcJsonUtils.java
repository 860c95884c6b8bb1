/*
 * Flattens a nested JSONObject into one map whose keys are dot-joined paths. `createMap` keeps one
 * value per path. `createListValuesMap` collects the string form of every value in
 * insertion-ordered lists. Both recurse into nested objects, handing down the same destination map
 * and the grown prefix, so all leaves land in a single map.
 */
package de.elbevia.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CcJsonUtils {

	private CcJsonUtils() {
	}
	
	public static final Map<String, Object> createMap(JSONObject jsonObj) {
		return createMap(jsonObj, null, null);
	}
	
	
	/**
	 * Returns null for a null input, otherwise the destination map (a new HashMap when none is
	 * given).
	 */
	@SuppressWarnings("unchecked")
	public static final Map<String, Object> createMap(JSONObject jsonObj, Map<String, Object> destMap, String prefix) {
		if (jsonObj == null) {
			return null;
		}
		if (destMap == null) {
			destMap = new HashMap<String, Object>();
		}
		
		if (prefix == null) {
			prefix = "";
		} else {
			// A null prefix marks the top level and adds no leading dot; prefix "a" with key "b"
			// gives "a.b".
			prefix = prefix + ".";
		}
		
		String[] ss = JSONObject.getNames(jsonObj);
		if (ss != null) {
			for (String s: ss) {
				if (s != null) {
					Object o = jsonObj.get(s);
					if (o instanceof JSONObject) {
						createMap((JSONObject) o, destMap, prefix + s);
					} else {
						// Arrays and other non-object values are stored unchanged. A top-level key
						// "a.b" and a nested a→b both map to "a.b", and the later one overwrites
						// the earlier.
						destMap.put(prefix + s, o);
					}
				}
			}
		}
		return destMap;
	}

	
	/**
	 * Works like `createMap`, but uses a LinkedHashMap so paths keep their first-seen order.
	 */
	@SuppressWarnings("unchecked")
	public static final Map<String, List<String>> createListValuesMap(JSONObject jsonObj, Map<String, List<String>> destMap, String prefix) {
		if (jsonObj == null) {
			return null;
		}
		if (destMap == null) {
			destMap = new LinkedHashMap<String, List<String>>();
		}
		
		if (prefix == null) {
			prefix = "";
		} else {
			prefix = prefix + ".";
		}
		
		String[] ss = JSONObject.getNames(jsonObj);
		if (ss != null) {
			for (String s: ss) {
				if (s != null) {
					Object o = jsonObj.get(s);
					if (o instanceof JSONObject) {
						createListValuesMap((JSONObject) o, destMap, prefix + s);
					} else {
						
						String key = prefix + s;
						List<String> valueList;
						// When a path repeats, its value is appended to the existing list instead
						// of replacing it.
						if (destMap.containsKey(key)) {
							valueList = destMap.get(key);
						} else {
							valueList = new ArrayList<String>();
							destMap.put(key, valueList);
						}
						valueList.add(o.toString());
					}
				}
			}
		}
		return destMap;
	}
}
