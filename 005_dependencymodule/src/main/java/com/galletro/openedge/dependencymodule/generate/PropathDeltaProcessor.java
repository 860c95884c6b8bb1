/*
 * Brings the stored PropathEntry vertices into line with a new list of propath details. The
 * constructor opens the graph and takes a snapshot of the project's stored propath details. It
 * also builds a map from Location to vertices for every PropathEntry whose Location does not start
 * with InbuildOpenedge. generate() first drops vertices whose path is absent from the new list,
 * then adds vertices for new paths and renumbers order and kind for existing ones. If anything was
 * added, it drops the project's ignored-files property. It commits only when both steps report
 * success, then closes the traversal source and graph.
 */
package com.galletro.openedge.dependencymodule.generate;

import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.GraphException;
import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.PropathKind;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.tinkerpop.gremlin.process.traversal.P;
import org.apache.tinkerpop.gremlin.process.traversal.TextP;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class PropathDeltaProcessor implements IGraphNodeGenerator {

	public static final Logger logger = LoggerFactory.getLogger(PropathDeltaProcessor.class);
	public final Marker marker = MarkerFactory.getMarker("PropathDeltaProcessor");
	private GraphTraversalSource graphTraversalSource;
	private String projectName;
	private Graph graph;
	private PropathDetails[] propathDetailsFromGraph;
	private List<PropathDetails> propathDetailsFromFile;
	private Map<Object, Object> propathVertexMapFromGraph;

	private boolean isPropathAdded = false;

	/**
	 * Throws IllegalArgumentException for a null graph or project, or when the graph cannot be
	 * opened. The graph state is read once here, so changes made after construction are not seen
	 * by generate().
	 */
	public PropathDeltaProcessor(DependencyGraph depGraph, String project, PropathDetails[] propathDetails) {
		if (depGraph == null)
			throw Graph.Exceptions.argumentCanNotBeNull("dg");

		if (project == null)
			throw Graph.Exceptions.argumentCanNotBeNull("project");

		try {
			graph = depGraph.open();
		} catch (GraphException e) {
			String msg = "Unable to open graph";
			throw new IllegalArgumentException(msg, e);
		}
		graphTraversalSource = graph.traversal();
		projectName = project;
		propathDetailsFromGraph = GraphUtil.getPropathDetailsFromGraph(graphTraversalSource, projectName);
		propathDetailsFromFile = Stream.of(propathDetails).toList();
		// group().by("Location") yields a map from each Location to a list of all vertices with
		// that Location.
		propathVertexMapFromGraph = graphTraversalSource.V().hasLabel("PropathEntry")
				.has("Location", TextP.notStartingWith("InbuildOpenedge")).group()
				.by("Location").next();
	}

	@Override
	public Vertex generate() {

		logger.debug(marker, "Started processing propath delta");

		try {
			// Removal runs before the add/update step. The second step also sets isPropathAdded as
			// a side effect, which decides whether ignored files are dropped.
			boolean isRemovedEntries = processRemovedPropathEntries();
			boolean isAddedUpdated = addUpdateOrderAndKindForProjectPropathEntries();
			if (isPropathAdded) {
				removeIgnoredFiles();
			}
			logger.debug(marker, "Commiting transaction for processing propath delta entries");

			// If either step caught an exception and returned false, nothing is committed before
			// the graph is closed.
			if (isRemovedEntries && isAddedUpdated) {
				graph.tx().commit();
				logger.info(marker, "Commited propath delta to the graph");

			}
		} finally {
			try {
				logger.debug(marker, "Closing graphTraversalSource after propath delta processing");
				graphTraversalSource.close();
				logger.debug(marker, "Closing graph after propath delta processing");
				graph.close();
			} catch (Exception e) {
				logger.error(marker, "Error in closing graph while processing propath delta", e);
			}

			logger.debug(marker, "Finished processing propath delta");
		}
		// Always returns null; this processor produces no vertex for its caller.
		return null;
	}

	/**
	 * Runs on the same graph before the commit in generate(), so the drop is committed with the
	 * other changes. Errors here are logged and do not stop the commit.
	 */
	private void removeIgnoredFiles() {
		try (GraphTraversalSource gt = graph.traversal()) {
			GraphUtil.getProjectVertexTraversal(gt, projectName).properties("ignored-files").drop().iterate();
		} catch (Exception e) {
			logger.error("Error droping ignored file from project vertex", e);
		}
	}

	private boolean processRemovedPropathEntries() {
		logger.debug(marker, "Started processRemovedPropathEntries");
		try {
			// Paths stored in the graph but missing from the new list, compared by exact string.
			// For example, graph {A, B} and file {B, C} give {A}. The matching vertices are
			// dropped by Location across all PropathEntry vertices.
			String propathEntriesToBeRemoved[] = Stream.of(propathDetailsFromGraph).map(PropathDetails::getPathString)
					.filter(propath -> propathDetailsFromFile.stream().map(PropathDetails::getPathString)
							.noneMatch(propath::equals))
					.toArray(String[]::new);

			logger.debug("No of propath entries to be removed from graph are: {}", propathEntriesToBeRemoved.length);

			if (propathEntriesToBeRemoved.length > 0) {
				graphTraversalSource.V().hasLabel("PropathEntry")
						.has("Location", P.within(propathEntriesToBeRemoved)).drop().iterate();
			}
		} catch (Exception e) {
			logger.error("Exception occured while removing propath entries: {}", e.getMessage());
			return false;
		}
		logger.debug(marker, "Finished processRemovedPropathEntries");
		return true;
	}

	/**
	 * Creates a vertex with the same properties and HasPropath edge as the initial build. The
	 * caller passes a 1-based order, and a null kind is stored as OTHERS.
	 */
	private void addProjectPropathEntry(PropathDetails propath, int propathOrder) {
		logger.debug(marker, "Started adding propath entry: {} ", propath.getPathString());

		Vertex projectNode = GraphUtil.getProjectVertex(graphTraversalSource, projectName);
		PropathKind propathKind = propath.getKind();
		if (propathKind == null) {
			propathKind = PropathKind.OTHERS;
		}

		Vertex propathNode = GraphUtil.addVertex("PropathEntry", graph);
		GraphUtil.setProperties(propathNode, "Location", propath.getPathString(),
				"Name", propath.getPathString(), "PropathOrderNumber", propathOrder,
				"PropathKind", propathKind.name(), "PropathOutputLocation",
				propath.getOutputLocationString());
		GraphUtil.addEdge("HasPropath", projectNode, propathNode, "completed-phase",
				GraphDBConstants.PHASE_NUMBER_0);
		logger.debug(marker, "Finished adding propath entry: {}", propath.getPathString());
	}

	/**
	 * Walks the new list in order, so every entry, new or existing, gets its 1-based position as
	 * PropathOrderNumber. For example, graph [A, B] and file [B, C, A] set B to 1, add C as 2 and
	 * set A to 3. Any exception makes the method return false, which blocks the commit.
	 */
	private boolean addUpdateOrderAndKindForProjectPropathEntries() {
		logger.debug(marker, "Started addUpdateOrderAndKindForProjectPropathEntries");

		List<String> pathsFromDB = Stream.of(propathDetailsFromGraph).map(PropathDetails::getPathString).toList();
		try {
			int propathOrder = 0;
			for (PropathDetails propath : propathDetailsFromFile) {
				if (!pathsFromDB.contains(propath.getPathString())) {
					addProjectPropathEntry(propath, propathOrder + 1);
					isPropathAdded = true;
				} else {
					// The vertex list comes from the constructor's Location map, and only its
					// first vertex is renumbered.
					List<Vertex> vertexList = (List<Vertex>) propathVertexMapFromGraph.get(propath.getPathString());
					if (!vertexList.isEmpty()) {
						Vertex propathVertex = vertexList.get(0);
						if (propathVertex != null)
							GraphUtil.setProperties(propathVertex, "PropathOrderNumber",
									propathOrder + 1, "PropathKind", (propath.getKind() == null ? PropathKind.OTHERS : propath.getKind()).name());
					}
				}
				propathOrder++;
			}
		} catch (Exception e) {
			logger.error("Exception occured while adding/updating propath entries: {}", e.getMessage());
			return false;
		}
		logger.debug(marker, "Finished addUpdateOrderAndKindForProjectPropathEntries");
		return true;
	}
}
