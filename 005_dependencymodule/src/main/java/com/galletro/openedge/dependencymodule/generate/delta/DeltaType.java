package com.galletro.openedge.dependencymodule.generate.delta;

/**
 * Classifies a file by how it differs between two states of the project.
 */
public enum DeltaType {
	/**
	 * New file which is added.
	 */
	ADDED,
	/**
	 * File which is deleted.
	 */
	REMOVED,
	/**
	 * File which has some changes.
	 */
	CHANGED,
	/**
	 * File without any changes.
	 */
	NOCHANGE
}
