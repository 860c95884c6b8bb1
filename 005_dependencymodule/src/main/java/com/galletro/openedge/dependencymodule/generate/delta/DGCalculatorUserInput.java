package com.galletro.openedge.dependencymodule.generate.delta;

import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.util.Set;

import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * This class contains methods to calculate different files for sending to
 * Handlers like impacted files to remove, phase1 files, phase2 files etc. from
 * the added, changed and removed files given as input.
 *
 */

public class DGCalculatorUserInput extends AbstaractDependencyGraphDeltaCalculator {

	/**
	 * Each input set is split by include-ness into the matching inherited sets; a null or empty
	 * input leaves both sets empty.
	 */
	public DGCalculatorUserInput(Set<String> allAddedFiles, Set<String> allChangedFiles, Set<String> allRemovedFiles,
			DependencyGraph dg, Vertex projectVertex) {
		super(dg, projectVertex);
		splitIncludeAndNonInclude(allAddedFiles, addedFiles, addedIncludeFiles);
		splitIncludeAndNonInclude(allChangedFiles, changedFiles, changedIncludeFiles);
		splitIncludeAndNonInclude(allRemovedFiles, removedFiles, removedIncludeFiles);
	}

	/**
	 * Calculate impacted files. It should be called post constructor.
	 * 
	 */
	@Override
	public void process() {
		// Delete, then update, then includes. The update step excludes removed files, which are
		// set before this call, so the order of these steps matters only for logging.
		populateImpactedFilesForDelete();
		populateImpactedFilesForUpdate();
		populateImpactedFilesForIncludes();
	}

	private void splitIncludeAndNonInclude(Set<String> allFiles, Set<String> nonIncludeFiles,
			Set<String> includeFiles) {
		if (allFiles != null && !allFiles.isEmpty()) {
			for (String location : allFiles) {
				if (GraphUtil.isIncludeFile(location, dg.getConfiguration())) {
					includeFiles.add(location);
				} else {
					nonIncludeFiles.add(location);
				}
			}
		}
	}
}
