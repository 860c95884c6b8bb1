package com.galletro.openedge.dependencymodule.generate;

import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.DependencyGraphConfiguration;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.GraphDropAndRebuildRequiredException;
import com.galletro.openedge.dependencymodule.GraphException;
import com.galletro.openedge.dependencymodule.GraphRuntimeException;
import com.galletro.openedge.dependencymodule.ProjectDetails;
import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.util.List;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class ProjectDeltaProcessor implements IGraphNodeGenerator {

	public static final Logger logger = LoggerFactory.getLogger(ProjectDeltaProcessor.class);

	public final Marker marker = MarkerFactory.getMarker("ProjectDeltaProcessor");

	/**
	 * dependency graph object
	 */
	private DependencyGraph dg;

	private GraphTraversalSource g;

	private ProjectDetails project;

	private PropathDetails[] propathDetails;

	public ProjectDeltaProcessor(final DependencyGraph dg, final GraphTraversalSource g,
			final ProjectDetails project) {
		if (dg == null) {
			throw Graph.Exceptions.argumentCanNotBeNull("dg");
		}

		if (g == null) {
			throw Graph.Exceptions.argumentCanNotBeNull("g");
		}

		if (project == null) {
			throw Graph.Exceptions.argumentCanNotBeNull("project");
		}

		this.dg = dg;
		this.g = g;
		this.project = project;
		// Get propath details
		propathDetails = project.getPropathDetails();

	}

	@Override
	public Vertex generate() {

		logger.debug("Existing project");

		// Check whether the mode is changed
		final boolean isModeChanged = GraphUtil.isModeChanged(g, project, dg.getConfiguration());

		// A changed mode cannot be handled incrementally; the caller has to drop the graph and
		// rebuild it.
		if (isModeChanged) {
			throw new GraphDropAndRebuildRequiredException("Complete rebuid required. Call drop and rebuilt again");
		}

		// Process delta resoures for the existing project
		try {
			// Failures in delta processing are logged and rethrown, so the caller learns that the
			// graph was not brought up to date.
			processDeltaResourcesForProject();
		} catch (Exception e) {
			logger.error("", e);
			throw new GraphRuntimeException("Delta processing failed for project " + project.getProjectName(), e);
		}

		return null;

	}

	private void processDeltaResourcesForProject() throws Exception {
		logger.debug(marker, "Started processDeltaResourcesForProject");

		// Get the project vertex
		Vertex projVertex = GraphUtil.getProjectVertex(g, project.getProjectName());

		// Abort the dependency process if project node isn't found
		if (projVertex == null) {
			logger.error(marker, "Project vertex is not found");
			return;
		}

		// Update the Initial run status as false during the update flow
		GraphUtil.updateInitialBuildStatus(projVertex, false);

		// Check whether the propath details changed else skip the below
		// propath related steps.
		final boolean isPropathChanged = GraphUtil.isPropathChanged(g, project);

		if (isPropathChanged) {
			// Process the project's propath related delta changes
			new PropathDeltaProcessor(dg, project.getProjectName(), propathDetails).generate();
		}

		// Check whether the files are added, removed or changed
		ProcessPhase1Generator phase1Generator = computePhase1DeltaFiles(projVertex);

		// Process the propaths of .pl files
		GraphUtil.processPLFilePropaths(projVertex, dg, DependencyGraphConfiguration.DM_INITIAL_SCAN_MAX_POOL_SIZE);

		/*
		 * ALl phase1 process happens in the below calls. All the added, removed and changed resources
		 * are processed in the below calls.
		 */
		phase1Generator.generate();

		/*
		 * Handle the propath changes after the resource processing.
		 */
		if (isPropathChanged)
			processPropathUpdate();
		
		new PropathToVertexEdgeGenerator(dg).generate();

		// Mark the project vertex as the initial-build-status
		try (final Graph graph = dg.open()) {
			try (final GraphTraversalSource gt = graph.traversal()) {
				// The project vertex is looked up again in a fresh graph, because the earlier
				// vertex belongs to the traversal passed to the constructor.
				projVertex = GraphUtil.getProjectVertex(gt, project.getProjectName());
				GraphUtil.setProperties(true, projVertex, "initial-build-status", true);
			}
		}

		logger.debug(marker, "Finished processDeltaResourcesForProject");
	}

	private ProcessPhase1Generator computePhase1DeltaFiles(Vertex projVertex) throws GraphException {
		ProcessPhase1Generator phase1Generator = new ProcessPhase1Generator(propathDetails, null, false, projVertex, dg,
				GraphUtil.getASTContext(DependencyGraphConfiguration.DM_ENABLE_INCLUDE_CACHING, project), null);

		// Get the List of added, removed and changed resources from
		// the project
		phase1Generator.computeDeltaFiles();
		return phase1Generator;
	}

	private void processPropathUpdate() throws GraphException {
		logger.debug(marker, "Started processPropathUpdate");
		List<Vertex> verticesFromLowerPropathNodes = List.of();
		try (final Graph graph = dg.open()) {
			try (GraphTraversalSource gt = graph.traversal()) {
				// Matching vertices are reset to phase 1 and flagged as impacted, so the later
				// phases process them again under the new propath order.
				verticesFromLowerPropathNodes = GraphUtil
						.getTraversalWithSameFQTNHavingIncomingEdgesFromLowerPropathNodes(gt)
						.property("completed-phase", GraphDBConstants.PHASE_NUMBER_1)
						.property("impacted-files", true).toList();
				gt.tx().commit();
			}
		} catch (Exception e) {
			logger.error("Error in closing graph traverals during propath update", e);
			throw new GraphException(e);
		}

		logger.info(marker, "Updated {} vertices to completed-phase = 1",
				verticesFromLowerPropathNodes.size());
		logger.debug(marker, "Finished processPropathUpdate");
	}

}
