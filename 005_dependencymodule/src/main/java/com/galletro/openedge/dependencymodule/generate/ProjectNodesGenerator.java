/*
 * Creates the initial graph for one project. First an OpenEdgeProject vertex is added, then one
 * PropathEntry vertex for each propath item plus a built-in LIB entry, each linked to the project
 * by a HasPropath edge, and these are committed. Phase 1 then runs over all propaths through a
 * PropathNodeGenerator, which opens its own graph and looks these vertices up, so they are
 * committed before it starts. The project vertex is created with initial-build-status false and
 * set to true, then committed, once phase 1 returns. generate() closes the graph this instance
 * opened, so each instance serves one call.
 */
package com.galletro.openedge.dependencymodule.generate;

import com.daltelin.pdt.core.ast.model.IASTContext;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.DependencyGraphConfiguration;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.GraphException;
import com.galletro.openedge.dependencymodule.ProjectDetails;
import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.PropathKind;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.TimeIt;

import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class ProjectNodesGenerator implements IGraphNodeGenerator {

	private final Logger logger = LoggerFactory.getLogger(ProjectNodesGenerator.class);
	private final Marker marker = MarkerFactory.getMarker("OpenEdgeProject");
	private final DependencyGraph dg;
	private final Graph graph;
	private final String projectName;
	private final String proVersion;
	private final String root;
	private final PropathDetails[] propathDetails;
	private ProjectDetails project;

	/**
	 * Throws IllegalArgumentException if dg is null or the graph cannot be opened. project is used
	 * without a null check, so a null project fails with NullPointerException.
	 */
	public ProjectNodesGenerator(DependencyGraph dg, ProjectDetails project) {
		if (dg == null)
			throw Graph.Exceptions.argumentCanNotBeNull("dg");

		this.dg = dg;
		try {
			graph = dg.open();
		} catch (GraphException e) {
			String msg = "Unable to open graph";
			throw new IllegalArgumentException(msg, e);
		}

		this.project = project;
		this.projectName = project.getProjectName();
		this.proVersion = project.getProVersion();
		// The normalized root becomes the project vertex's Location and is also passed as the root
		// when building the AST context for phase 1.
		this.root = GraphUtil.getNormalizedPathString(project.getProjectPath());
		this.propathDetails = project.getPropathDetails();
	}

	/**
	 * Runs processProject under a debug timer and returns the project vertex. The graph is closed
	 * in finally whether or not processing threw, and a failure to close is only logged.
	 */
	@Override
	public Vertex generate() {

		logger.debug(marker, "Started generate");

		try {
			return TimeIt.printTimeDebug("Processing project ", this::processProject);
		} finally {
			try {
				graph.close();
			} catch (Exception e) {
				String msg = "Unable to close graph";
				logger.error(marker, msg, e);
			}
			logger.debug(marker, "Finished generate");
		}

	}

	private Vertex processProject() {
		logger.debug(marker, "Started processProject");
		Vertex projNode = addProjectAndPropathNodes();
		processPhase1ForAllPropaths();
		logger.debug(marker, "Phase 1 complete");

		// writing to graph after completing phase 1
		GraphUtil.setProperties(false, projNode, "initial-build-status", true);
		// This commit persists the initial-build-status change, since the nodes were already
		// committed in addProjectAndPropathNodes.
		graph.tx().commit();

		logger.debug(marker, "Finished processProject");
		return projNode;
	}

	private Vertex addProjectAndPropathNodes() {
		Vertex projNode = addProjectNode();
		addPropathNodes(projNode);
		// Copies the configured dm-build-mode onto the project vertex, in the same transaction as
		// the node and edge inserts.
		GraphUtil.setProperties(false, projNode, "dm-build-mode",
				dg.getConfiguration().getProperty("dm-build-mode"));

		graph.tx().commit();
		return projNode;
	}

	private void addPropathNodes(Vertex projNode) {
		addInbuiltOpenedgePropathEntry(projNode);
		// Position i gives PropathOrderNumber i + 1, so project entries are numbered from 1 and
		// the built-in entry keeps 0. For example, three entries are numbered 1, 2 and 3. An entry
		// with no kind is stored as OTHERS.
		for (int i = 0; i < propathDetails.length; i++) {
			PropathDetails propath = propathDetails[i];
			PropathKind propathKind = propath.getKind();

			if (propathKind == null)
				propathKind = PropathKind.OTHERS;

			Vertex propathNode = GraphUtil.addVertex("PropathEntry", graph);
			GraphUtil.setProperties(propathNode, "Location", propath.getPathString(),
					"Name", propath.getPathString(), "PropathOrderNumber", i + 1,
					"PropathKind", propathKind.name(), "PropathOutputLocation",
					propath.getOutputLocationString());
			GraphUtil.addEdge("HasPropath", projNode, propathNode, "completed-phase",
					GraphDBConstants.PHASE_NUMBER_0);
		}
	}

	/**
	 * Adds the fixed InbuildOpenedge entry with kind LIB, an empty output location and order 0, so
	 * it sorts ahead of every project propath. PropathDeltaProcessor leaves locations starting
	 * with this name out of its map.
	 */
	private void addInbuiltOpenedgePropathEntry(Vertex projNode) {
		Vertex inbuildOpenedge = GraphUtil.addVertex("PropathEntry", graph);
		GraphUtil.setProperties(inbuildOpenedge, "Location", "InbuildOpenedge", "Name",
				"InbuildOpenedge", "PropathOrderNumber", 0, "PropathKind",
				PropathKind.LIB.name(), "PropathOutputLocation", "");
		GraphUtil.addEdge("HasPropath", projNode, inbuildOpenedge, "completed-phase",
				GraphDBConstants.PHASE_NUMBER_0);
	}

	private void processPhase1ForAllPropaths() {

		logger.debug(marker, "Started addAllFilesToGraph");

		// The AST context is built from the project root and every propath detail, with include
		// caching taken from the configuration flag.
		IASTContext astContext = GraphUtil.getASTContext(DependencyGraphConfiguration.DM_ENABLE_INCLUDE_CACHING, root,
				propathDetails);

		IGraphNodeGenerator progen = new PropathNodeGenerator(dg, astContext, propathDetails);
		progen.generate();

		logger.debug(marker, "Finished addAllFilesToGraph");
	}

	private Vertex addProjectNode() {
		logger.debug(marker, "Started addProjectNode");

		Vertex node = TimeIt.printTimeDebug("GraphDB: Adding project node to graph and setting properties", () -> {
			// Create vertex for project with its properties
			Vertex projectNode = GraphUtil.addVertex("OpenEdgeProject", graph);
			// initial-build-status starts as false here and is only set to true in processProject
			// after phase 1.
			GraphUtil.setProperties(projectNode, "Name", projectName, "Proversion",
					proVersion, "initial-build-status", false, "Location", root);
			return projectNode;
		});

		logger.debug(marker, "Finished addProjectNode");
		return node;
	}

}
