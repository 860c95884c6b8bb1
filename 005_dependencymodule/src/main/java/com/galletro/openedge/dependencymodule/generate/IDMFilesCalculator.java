package com.galletro.openedge.dependencymodule.generate;

import com.galletro.openedge.dependencymodule.GraphException;

/**
 * Works out which files a build has to add, remove and process again.
 */
public interface IDMFilesCalculator {
	/**
	 * Computes the file sets; the getters give them afterwards.
	 */
	void process() throws GraphException;

	/**
	 * The getters give results only after process has run.
	 */
	String[] getPhase1FilesToBeAdded();

	String[] getPhase2FilesToBeAdded();

	String[] getFilesToBeRemoved();

	String[] getImpactedFiles();
}
