package com.daltelin.pdt.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one instance of each name string, so equal names read from many files share memory.
 */
public class NamePool {
	/**
	 * One pool for the whole class loader. Names are never removed, so it grows with every
	 * distinct name.
	 */
	private static final NamePool INSTANCE = new NamePool();
	private final ConcurrentHashMap<String, String> names = new ConcurrentHashMap<>();

	private NamePool() {
	}

	public static NamePool getInstance() {
		return INSTANCE;
	}

	/**
	 * The pooled instance equal to the name; null stays null.
	 */
	public String lookup(String name) {
		// The null check is needed because ConcurrentHashMap takes no null keys. computeIfAbsent
		// is atomic, so concurrent callers get the same first-stored instance.
		return name == null ? null : names.computeIfAbsent(name, n -> n);
	}

	public static String getCachedValue(String name) {
		return INSTANCE.lookup(name);
	}
}
