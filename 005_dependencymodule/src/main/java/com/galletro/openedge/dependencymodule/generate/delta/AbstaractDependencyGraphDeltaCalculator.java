package com.galletro.openedge.dependencymodule.generate.delta;

import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.generate.IDMFilesCalculator;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.configuration.Configuration;
import org.apache.tinkerpop.gremlin.process.traversal.P;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.__;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 *         This class contains all common methods and code for calculating
 *         impacted files for added, updated and removed files.
 *
 */
public abstract class AbstaractDependencyGraphDeltaCalculator implements IDMFilesCalculator {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Every set keeps insertion order, so the arrays built from them list files in a stable order.
	 */
	protected final Set<String> addedFiles = new LinkedHashSet<>();
	protected final Set<String> addedIncludeFiles = new LinkedHashSet<>();

	protected final Set<String> changedFiles = new LinkedHashSet<>();
	protected final Set<String> changedIncludeFiles = new LinkedHashSet<>();

	protected final Set<String> removedFiles = new LinkedHashSet<>();
	protected final Set<String> removedIncludeFiles = new LinkedHashSet<>();

	protected final Set<String> impactedFilesForIncludes = new LinkedHashSet<>();
	protected final Set<String> impactedFilesForUpdate = new LinkedHashSet<>();
	protected final Set<String> impactedFilesForDelete = new LinkedHashSet<>();

	/**
	 * Filled by getPhase2FilesToBeAdded and reused by getImpactedFiles; it stays null until phase
	 * 2 has been computed once.
	 */
	private String[] finalImpactedFiles = null;

	protected final DependencyGraph dg;
	protected final Configuration configuration;
	protected final Vertex projectVertex;

	protected AbstaractDependencyGraphDeltaCalculator(DependencyGraph dg, Vertex projectVertex) {
		this.dg = dg;
		this.configuration = dg.getConfiguration();
		this.projectVertex = projectVertex;
	}

	/**
	 * Finds the file nodes no longer reachable from the propath and marks them as
	 * removed files.
	 */
	protected void populatedRemovedFileForPropathDelete() {
		// A file-level node with no incoming file-level edge is no longer reached from the
		// project, so its location is recorded as removed and split into include and non-include
		// files.
		try (Graph graph = dg.open(); GraphTraversalSource gt = graph.traversal()) {
			// find all file level nodes which have no incoming file level edge
			String[] filesToBeDeleted = gt.V().hasLabel(P.within(GraphDBConstants.FILE_LEVEL_NODES.toArray(String[]::new)))
					.filter(__.not(__.inE().hasLabel(P.within(GraphDBConstants.FILE_LEVEL_EDGES.toArray(String[]::new)))))
					.values("Location").toList().stream().map(Object::toString).toArray(String[]::new);
			for (String location : filesToBeDeleted) {
				if (GraphUtil.isIncludeFile(location, configuration)) {
					removedIncludeFiles.add(location);
				} else {
					removedFiles.add(location);
				}
			}
		} catch (Exception e) {
			logger.error("Error occured during populatedRemovedFileForPropathDelete", e);
		}
	}

	protected void populateImpactedFilesForDelete() {
		if (removedFiles.isEmpty()) {
			return;
		}
		try (Graph graph = dg.open(); GraphTraversalSource gt = graph.traversal()) {
			impactedFilesForDelete.addAll(Arrays.asList(GraphUtil.getImpactedFilesForFilesModified(gt,
					removedFiles.stream().map(File::new).toArray(File[]::new))));
			// Files that are themselves removed are taken out again, because they are not to be
			// rebuilt.
			impactedFilesForDelete.removeAll(removedFiles);
			impactedFilesForDelete.removeAll(removedIncludeFiles);
		} catch (Exception e) { // NOSONAR
			logger.error("Error occured during populateImpactedFilesForDelete", e);
		}
	}

	protected void populateImpactedFilesForUpdate() {
		if (changedFiles.isEmpty()) {
			return;
		}
		try (Graph graph = dg.open(); GraphTraversalSource gt = graph.traversal()) {
			List<String> asList = Arrays.asList(GraphUtil.getImpactedFilesForFilesModified(gt,
					changedFiles.stream().map(File::new).toArray(File[]::new)));
			logger.info("In populateImpactedFilesForUpdate for {} :--> {}", changedFiles, asList);
			impactedFilesForUpdate.addAll(asList);
			// Changed files are already rebuilt in phase 1, and removed files must not come back,
			// so both are excluded from the impacted set.
			impactedFilesForUpdate.removeAll(changedFiles);
			impactedFilesForUpdate.removeAll(removedIncludeFiles);
			impactedFilesForUpdate.removeAll(removedFiles);
		} catch (Exception e) { // NOSONAR
			logger.error("Error occured during populateImpactedFilesForUpdate", e);
		}
	}

	protected void populateImpactedFilesForIncludes() {
		// All impacted cls/p/w files for changed + removed include files
		// (original + transitive)
		try (Graph graph = dg.open(); GraphTraversalSource gts = graph.traversal();) {
			Set<String> allIncludes = new LinkedHashSet<>();
			allIncludes.addAll(changedIncludeFiles);
			allIncludes.addAll(removedIncludeFiles);
			impactedFilesForIncludes.addAll(Arrays.asList(GraphUtil.getImpactedFilesForFilesModified(gts,
					allIncludes.stream().map(File::new).toArray(File[]::new))));
			impactedFilesForIncludes.addAll(GraphUtil.getImpactedIncludeFilesGraphTraversal(gts,
					allIncludes.toArray(String[]::new), projectVertex).<String>values("Location").toList());

			// remove removed files and removed includes
			impactedFilesForIncludes.removeAll(removedIncludeFiles);
			impactedFilesForIncludes.removeAll(removedFiles);
			// The includes themselves are excluded last, so only dependents of the changed or
			// removed includes remain.
			impactedFilesForIncludes.removeAll(allIncludes);
		} catch (Exception e) { // NOSONAR
			logger.error("Error occured during processing populateImpactedFilesForIncludes", e);
		}
	}

	/**
	 * All added and changed files and include files, along with the files impacted
	 * by changed and removed include files.
	 * 
	 */
	@Override
	public String[] getPhase1FilesToBeAdded() {
		Set<String> phase1Files = new LinkedHashSet<>();
		phase1Files.addAll(addedFiles);
		phase1Files.addAll(addedIncludeFiles);
		phase1Files.addAll(changedFiles);
		phase1Files.addAll(changedIncludeFiles);
		phase1Files.addAll(impactedFilesForIncludes);
		return phase1Files.toArray(String[]::new);
	}

	/**
	 * All impacted files for delete (excluding removed includes and files) and
	 * update (excluding changed and removed files), the files impacted by changed
	 * and removed includes and the files impacted by those.
	 * 
	 */
	@Override
	public String[] getPhase2FilesToBeAdded() {

		Set<String> phase2FilesToBeAdded = new LinkedHashSet<>();

		phase2FilesToBeAdded.addAll(impactedFilesForDelete);

		phase2FilesToBeAdded.addAll(impactedFilesForUpdate);

		// Files impacted by includes are rebuilt in phase 1, so their own dependents must be
		// refreshed here. A failed lookup is logged, and the include-impacted files are still
		// added.
		if (!impactedFilesForIncludes.isEmpty()) {
			try (Graph graph = dg.open(); GraphTraversalSource gt = graph.traversal()) {
				phase2FilesToBeAdded.addAll(List.of(GraphUtil.getImpactedFilesForFilesModified(gt,
						impactedFilesForIncludes.stream().map(File::new).toArray(File[]::new))));
			} catch (Exception e) { // NOSONAR
				logger.error("Error closing traversal during computing impacted file in getPhase2FilesToBeAdded()", e);
			}
			phase2FilesToBeAdded.addAll(impactedFilesForIncludes);
		}

		String[] files = phase2FilesToBeAdded.toArray(String[]::new);
		finalImpactedFiles = files;
		return files;
	}

	/**
	 * All removed files, removed include files, changed files, changed include
	 * files and files impacted by changed and removed includes.
	 * 
	 */
	@Override
	public String[] getFilesToBeRemoved() {
		Set<String> deltaFiles = new LinkedHashSet<>();
		deltaFiles.addAll(removedFiles);
		deltaFiles.addAll(removedIncludeFiles);

		deltaFiles.addAll(changedFiles);
		deltaFiles.addAll(changedIncludeFiles);

		// files impacted by includes are removed too, so that they get recomputed
		deltaFiles.addAll(impactedFilesForIncludes);

		return deltaFiles.toArray(String[]::new);
	}

	/**
	 * Impacted files, computed as the phase 2 files when not yet known.
	 * 
	 * @return files impacted by adding, removing or changing a file
	 */
	@Override
	public String[] getImpactedFiles() {
		// Falls back to computing phase 2, which also stores the result for later calls.
		if (finalImpactedFiles == null) {
			return getPhase2FilesToBeAdded();
		}
		return finalImpactedFiles;
	}
}
