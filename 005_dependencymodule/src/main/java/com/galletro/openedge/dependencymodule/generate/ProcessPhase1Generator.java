/*
 * Brings the graph up to date for phase 1 of a project. DMFilesCalculator works out the delta
 * once, and the methods then act on its lists in order: files that need phase 2 go back to
 * completed-phase 1, vertices of removed files are deleted in a thread pool, files to add are
 * lexed through ProcessPhase1ForMultipleFiles, and impacted files are flagged. Each write opens
 * its own graph from dg and commits or rolls back its transaction. Failures are logged rather than
 * rethrown, and generate always returns null.
 */
package com.galletro.openedge.dependencymodule.generate;

import com.daltelin.pdt.core.ast.model.IASTContext;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.DependencyGraphConfiguration;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.GraphException;
import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.generate.delta.DeltaType;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.tinkerpop.gremlin.process.traversal.P;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessPhase1Generator implements IGraphNodeGenerator {
	public static final Logger logger = LoggerFactory.getLogger(ProcessPhase1Generator.class);
	private final PropathDetails[] propathDetails;
	private final List<Path> filePaths;
	private final boolean isInitialFlow;
	private final Vertex projectVertex;
	private final DependencyGraph dg;
	private final IASTContext astContext;
	private DMFilesCalculator fc;
	/**
	 * Passed as given to DMFilesCalculator; the project delta flow passes null here.
	 */
	private DeltaType userInputType;

	public ProcessPhase1Generator(PropathDetails[] propathDetails, List<Path> filePaths, boolean isInitialFlow,
			Vertex projectVertex, DependencyGraph dg, IASTContext astContext, DeltaType userInputType) {
		this.propathDetails = propathDetails;
		this.filePaths = filePaths;
		this.isInitialFlow = isInitialFlow;
		this.projectVertex = projectVertex;
		this.dg = dg;
		this.astContext = astContext;
		this.userInputType = userInputType;
	}

	@Override
	public Vertex generate() {

		try {
			// The delta may already have been computed by a caller; the cached calculator is then
			// reused rather than recomputed.
			computeDeltaFiles();
			// Without a project vertex, the phase reset and removal steps are skipped, but files
			// to add are still processed; the impacted flag is also a no-op in that case.
			if (projectVertex != null) {
				// Mark the affected files as completed phase 1
				updateCompletedPhaseToOne(projectVertex, fc.getPhase2FilesToBeAdded());

				// Process the removed files
				processRemovedFiles(projectVertex, fc.getFilesToBeRemoved());
			}

			// Process phase 1 for the files to be added
			try (Graph graph = dg.open()) {
				ProcessPhase1ForMultipleFiles phase1MultiGenerator = new ProcessPhase1ForMultipleFiles(dg, graph,
						propathDetails, astContext, fc.getPhase1FilesToBeAdded());
				phase1MultiGenerator.generate();

				// Flag the impacted files
				updateImpactedFilesFlag(projectVertex, fc.getImpactedFiles());
			}
		} catch (Exception e) {
			logger.error("Error occured during generate() of ProcessPhase1Generator", e);
		}

		return null;
	}

	public void computeDeltaFiles() throws GraphException {
		// Guards so the calculator's process() runs at most once per instance, whatever the number
		// of calls.
		if (fc == null) {
			fc = new DMFilesCalculator(propathDetails, filePaths, isInitialFlow, projectVertex, dg, userInputType);
			fc.process();
		}
	}

	private void updateCompletedPhaseToOne(final Vertex projVertex, final String[] locations) throws Exception {

		// Empty or null location lists, or a missing project vertex, leave the graph untouched.
		if (locations == null || locations.length == 0 || projVertex == null) {
			return;
		}

		final String[] normalizedLocations = Stream.of(locations).map(GraphUtil::getNormalizedPathString)
				.toArray(String[]::new);

		try (final Graph graph = dg.open()) {

			try (final GraphTraversalSource gts = graph.traversal()) {
				// The terminal toList() is what makes the traversal run, so the property updates
				// exist before commit.
				gts.V().has("Location", P.within(normalizedLocations))
						.property("completed-phase", GraphDBConstants.PHASE_NUMBER_1).toList();
				graph.tx().commit();
			} catch (Exception e) {
				// Rolling back discards partial updates; the rethrow reaches generate, which logs
				// it and skips the remaining steps.
				graph.tx().rollback();
				throw e;
			}
		}

	}

	private void processRemovedFiles(final Vertex projVertex, final String[] locations) throws Exception {
		String[] normalizedLocations = Stream.of(locations).map(GraphUtil::getNormalizedPathString)
				.toArray(String[]::new);

		if (normalizedLocations.length == 0) {
			return;
		}

		List<File> files = Stream.of(normalizedLocations).map(File::new).collect(Collectors.toList());

		// Each file is deleted with its own graph and traversal, so one failing file only logs an
		// error and the others still run; no post-processing step is passed.
		GraphUtil.runGivenPhaseInThreadPool(files.iterator(), f -> {
			try (Graph graph = dg.open(); GraphTraversalSource gts = graph.traversal()) {
				deleteFile(f, graph, gts);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			return "";
		}, null, DependencyGraphConfiguration.DM_INITIAL_SCAN_MAX_POOL_SIZE);
		logger.info("{} files successfully removed", files.size());
	}

	private void updateImpactedFilesFlag(final Vertex projVertex, final String[] locations) throws Exception {

		if (locations == null || locations.length == 0 || projVertex == null) {
			return;
		}

		final String[] normalizedLocations = Stream.of(locations).map(GraphUtil::getNormalizedPathString).toArray(String[]::new);

		try (final Graph graph = dg.open()) {

			try (final GraphTraversalSource gts = graph.traversal()) {
				// Marks each vertex whose Location is in the list with impacted-files = true.
				gts.V().has("Location", P.within(normalizedLocations))
						.property("impacted-files", true).toList();
				graph.tx().commit();
			} catch (Exception e) {
				graph.tx().rollback();
				throw e;
			}
		}

	}

	private void deleteFile(File f, Graph graph, GraphTraversalSource gts) {
		// Up to ten attempts per file. Each failure is rolled back before retrying, only the tenth
		// failure is logged, and the first successful commit ends the loop.
		for (int i = 0; i < 10; i++) {
			try {
				GraphUtil.deleteFiles(gts, f);
				graph.tx().commit();
				break;
			} catch (Exception e) {
				graph.tx().rollback();
				if (i == 9) {
					logger.error("Deleting failed for file : {}", f, e);
				}
			}
		}
	}

}
