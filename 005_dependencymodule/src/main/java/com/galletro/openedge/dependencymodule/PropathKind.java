package com.galletro.openedge.dependencymodule;

/**
 * Kind of a propath entry: source folder, folder of compiled code, procedure library or anything
 * else (stored, but not scanned).
 */
public enum PropathKind {
	/**
	 * Adding a kind means deciding whether its entries are scanned or only stored, as with OTHERS.
	 */
	SRC, DIR, LIB, OTHERS
}
