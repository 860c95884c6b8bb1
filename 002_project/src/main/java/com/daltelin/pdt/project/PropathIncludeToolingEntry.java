/*
 * Records whether tooling paths are included for its parent PropathEntry; the flag is true unless
 * given otherwise, and the parent link is fixed at construction.
 */
package com.daltelin.pdt.project;

public class PropathIncludeToolingEntry {
	private boolean includeTooling = true;
    private PropathEntry parent;
	
	public PropathIncludeToolingEntry(PropathEntry parent) {
		this.parent = parent;
	}

	public PropathIncludeToolingEntry(PropathEntry parent, boolean toolingAdditions) {
		this (parent);
		// The one-argument constructor runs first, so the parent is set before the flag overrides
		// the default.
		this.includeTooling = toolingAdditions;
	}

	public boolean isIncludeTooling() {
		return includeTooling;
	}

	public void setIncludeTooling(boolean toolingAdditions) {
		this.includeTooling = toolingAdditions;
	}

	public PropathEntry getParent() {
		return parent;
	}
}
