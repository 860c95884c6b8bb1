/*
 * Turns a node's JSON "IncludeReferenceMetadata" property into "Includes" edges that point at
 * include-file vertices of the same project. doGenerate hands the node to
 * processIncludeRefsForNode, which parses the JSON array and passes every entry to
 * addIncludesEdgesToGraphDB. For each entry, the included location is resolved to a vertex,
 * through includeCacheMap when one is given and otherwise by a graph query, and an edge carrying
 * the reference text and offset is added. The cache keeps vertex ids rather than vertices, and
 * records misses as EMPTY_OBJECT_KEY. MDC keys are put around each step and removed in finally
 * blocks, so pooled threads do not carry them into later work.
 */
package com.galletro.openedge.dependencymodule.generate.crossfile;

import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.generate.IncludeReferenceMetadata;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.LRUConcurrentCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class IncludeReferenceMetadataGenerator extends AbstractCrossFileGenerator {

	private final Marker marker;
	private final Logger logger;

	/**
	 * Maps an include location to a vertex id, or to EMPTY_OBJECT_KEY when no vertex was found.
	 * The caller may share one map across many generators. A null map sends every lookup to the
	 * graph.
	 */
	private final LRUConcurrentCache<String, Object> includeCacheMap;

	public IncludeReferenceMetadataGenerator(DependencyGraph dg, Vertex fileVertex, Graph graph,
			String projectName, LRUConcurrentCache<String, Object> typeNameCacheMap, LRUConcurrentCache<String, Object> includeCacheMap) {
		super(GraphDBConstants.PHASE_NUMBER_4, dg, fileVertex, graph, projectName, typeNameCacheMap);
		marker = MarkerFactory.getMarker("vertex-post-processor");
		logger = LoggerFactory.getLogger(this.getClass());
		this.includeCacheMap = includeCacheMap;
	}

	@Override
	protected Vertex doGenerate(Vertex node) {
		try {
			logger.debug(marker, "Started doGenerate");
			processIncludeRefsForNode(node);
		} finally {
			logger.debug(marker, "Finished doGenerate");
		}

		return node;
	}

	private void processIncludeRefsForNode(Vertex node) {
		try {
			logger.debug(marker, "Started processIncludeRefsForNode");
			// A missing property defaults to "[]", so absent metadata and an empty array both end
			// here without touching the graph.
			String includeRefMetadata = node.<String>property("IncludeReferenceMetadata").orElse("[]");
			if (includeRefMetadata == null || includeRefMetadata.equals("[]")) {
				logger.debug(marker, "No include reference metadata");
				return;
			}
			IncludeReferenceMetadata[] refs = GraphUtil.getGenericGson().fromJson(includeRefMetadata,
					IncludeReferenceMetadata[].class);
			if (logger.isDebugEnabled()) {
				logger.debug(marker, "Include reference metadata = {} ", Arrays.toString(refs));
			}
			logger.debug(marker, "Include reference metadata count {} ", refs.length);
			// While edges are added, every log line carries the parsed references.
			MDC.put("IncludeReferenceMetadata", Arrays.toString(refs));
			try {
				addIncludesEdgesToGraphDB(node, refs);
			} finally {
				MDC.remove("IncludeReferenceMetadata");
			}
		} finally {
			logger.debug(marker, "Finished processIncludeRefsForNode");
		}
	}

	private void addIncludesEdgesToGraphDB(Vertex fromVertex, IncludeReferenceMetadata[] refs) {
		Vertex toNodeVertex;
		// References are handled one at a time, and one whose target vertex is not found adds no
		// edge. Only ArrayIndexOutOfBoundsException is caught, so any other exception leaves the
		// loop and the remaining references are not processed.
		for (IncludeReferenceMetadata ref : refs) {
			try {
				MDC.put("Location", ref.getIncludesFile());
				toNodeVertex = getIncludeFileVertexFromLocation(ref.getIncludesFile());
				if (toNodeVertex != null) {
					addIncludesEdgeToGraphDB(fromVertex, ref, toNodeVertex);
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				logger.error(marker, "Unable to find vertex for includeFile", e);
			} finally {
				MDC.remove("Location");
			}
		}
	}

	private Vertex getIncludeFileVertexFromLocation(String includeLocation) {
		String mdcKey = "IncludeLocation";
		MDC.put(mdcKey, includeLocation);
		try {
			logger.debug(marker, "Started getIncludeFileVertexFromLocation");
			// A null location returns null without adding a cache entry.
			if (includeLocation == null) {
				return null;
			}
			if (includeCacheMap == null) {
				logger.debug(marker, "Cache is not used, returning vertex from graph db");
				return getIncludeFileVertexFromDB(includeLocation);
			}
			// The cached value is either a vertex id or EMPTY_OBJECT_KEY, and null means the
			// location has not been looked up yet.
			Object vertexId = includeCacheMap.get(includeLocation);
			if (vertexId == null) {
				logger.debug(marker, "Vertex id not found in the cache");
				Vertex vertex = getIncludeFileVertexFromDB(includeLocation);
				if (vertex != null) {
					logger.debug(marker, "Vertex found, adding id to cache");
					includeCacheMap.put(includeLocation, vertex.id());
					return vertex;
				}
				logger.debug(marker, "Vertex not found in graph db, adding empty id to cache");
				// Recording the miss means this location is not queried again while its entry
				// stays in the LRU cache.
				includeCacheMap.put(includeLocation, EMPTY_OBJECT_KEY);
				return vertex;
			}
			// check is required because the cached null values(empty vertex) has to be shown as null
			if (vertexId == EMPTY_OBJECT_KEY) {
				logger.debug(marker, "Empty id from cache, returning null");
				return null;
			}
			Vertex vertex = null;
			// Only the id is cached, so the vertex is fetched again through this generator's own
			// graph. If the vertex has since disappeared, tryNext yields empty and null is
			// returned.
			try (GraphTraversalSource g = getGraph().traversal()) {
				vertex = g.V(vertexId).tryNext().orElse(null);
			} catch (Exception e) {
				// Any failure in the lookup or while closing the traversal is logged and yields
				// null.
				logger.error(marker, "error closing traversal", e);
			}
			return vertex;
		} finally {
			logger.debug(marker, "Finished getIncludeFileVertexFromLocation");
			MDC.remove(mdcKey);
		}
	}

	private Vertex getIncludeFileVertexFromDB(String includeLocation) {
		Vertex toNodeVertex = null;
		try (GraphTraversalSource g = getGraph().traversal()) {
			// The location must match exactly, on a NodeInclude vertex of this project. If several
			// vertices match, the first one the traversal yields is used.
			toNodeVertex = g.V().asAdmin().has("NodeInclude", "Project", getProjectName())
					.has("Location", includeLocation).tryNext().orElse(null);
		} catch (Exception e) {
			logger.error(marker, "Unable to find vertex for includeFile", e);
		}
		return toNodeVertex;
	}

	private void addIncludesEdgeToGraphDB(Vertex fromVertex, IncludeReferenceMetadata ref,
			Vertex toVertex) {

		// Callers in this class pass only a non-null target, so this throws only on a misuse from
		// elsewhere.
		if ((ref == null) || (fromVertex == null) || (toVertex == null)) {
			throw new IllegalArgumentException("Arguments can't be null");
		}

		// The list holds alternating keys and values for addEdge, e.g. ["ReferenceText", text,
		// "ReferenceOffset", offset].
		List<Object> properties = new ArrayList<>();
		properties.add("ReferenceText");
		properties.add(ref.getText());
		properties.add("ReferenceOffset");
		properties.add(ref.getOffset());

		addEdge("Includes", fromVertex, toVertex, properties);
	}
}
