/*
 * Adds dependency edges to the graph from the JSON reference metadata stored on a vertex, running
 * as phase 5 of the shared generator flow. doGenerate runs the parent step first. It then handles
 * the node's own "ReferenceMeta" entries, and for class-file-level and procedure nodes it also
 * handles every vertex reached through the matching edge types. Each entry is routed by its
 * parameter count and constructor flag to a member/type, constructor, method or procedure/function
 * lookup. Constructor lookups for SUPER and THIS-OBJECT are cached on the instance, so later
 * references reuse the first lookup.
 */
package com.galletro.openedge.dependencymodule.generate.crossfile;

import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.generate.ReferenceMetadata;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.LRUConcurrentCache;

import java.util.Arrays;
import java.util.List;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class ReferenceMetaDataGenerator extends AbstractReferenceMetaDataGenerator {

	private final Marker marker = MarkerFactory.getMarker("vertex-post-processor");
	private final Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Cache for SUPER constructor lookups, filled on first use; if the lookup returns null it
	 * stays null and is queried again next time.
	 */
	private Vertex[] superConstructors;
	private Vertex[] constructorsInCurrentClass;

	public ReferenceMetaDataGenerator(DependencyGraph dg, Vertex fileVertex, Graph tx, String projectName,
			LRUConcurrentCache<String, Object> cacheMap) {
		super(GraphDBConstants.PHASE_NUMBER_5, dg, fileVertex, tx, projectName, cacheMap);
	}

	/**
	 * Usings are fetched once and shared by the node and all its internal vertices. Labels that
	 * are neither class-file-level nor "NodeProcedure" get only the node's own metadata processed.
	 */
	@Override
	protected Vertex doGenerate(Vertex node) {
		try {
			logger.debug(marker, "Started doGenerate");
			super.doGenerate(node);
			List<?> usings = getUsings(node);
			addEdgesFromReferenceMetaData(node, usings);
			if (GraphDBConstants.CLS_FILE_LEVEL_NODES.contains(node.label())) {
				processReferenceMetadataForAllInternalNodes(node, usings, GraphDBConstants.CLS_FILE_EDGETYPES);
			} else if ("NodeProcedure".equals(node.label())) {
				processReferenceMetadataForAllInternalNodes(node, usings, GraphDBConstants.PROCEDURE_EDGETYPES);
			}
		} finally {
			logger.debug(marker, "Finished doGenerate");
		}
		return node;
	}

	private void processReferenceMetadataForAllInternalNodes(Vertex node, List<?> usings, final String[] edgeTypes) {
		logger.debug(marker, "Started processReferenceMetadataForAllInternalNodes");
		try (GraphTraversalSource g = getGraph().traversal()) {
			GraphTraversal<Vertex, Vertex> traversal = g.V(node).outE(edgeTypes).inV();
			while (traversal.hasNext()) {
				// Pulls up to 10 vertices per step, so the last chunk may be shorter.
				List<Vertex> chunk = traversal.next(10);
				chunk.forEach(v -> processRefersForInternalNode(v, usings, "ReferenceMetadata"));
			}
		} catch (Exception e) {
			logger.error(marker, "exception while closing traversal", e);
		}
		logger.debug(marker, "Finished processReferenceMetadataForAllInternalNodes");
	}

	/**
	 * Only the "ReferenceMetadata" type does work; any other value only logs.
	 */
	private void processRefersForInternalNode(Vertex node, List<?> usings, final String metadataType) {
		try {
			// A fresh id per vertex groups its log lines; both MDC keys are removed in finally so
			// they never carry over to the next vertex on this thread.
			MDC.put("m", GraphUtil.generateUUID());
			String vertexDetails = List.of("type:" + node.label(), "name:" + GraphUtil.getVertexName(node)).toString();
			MDC.put("VertexChild", vertexDetails);
			logger.debug(marker, "Started processRefersForInternalNode");
			if ("ReferenceMetadata".equals(metadataType)) {
				addEdgesFromReferenceMetaData(node, usings);
			}
		} finally {
			logger.debug(marker, "Finished processRefersForInternalNode");
			MDC.remove("VertexChild");
			MDC.remove("m");
		}
	}

	/**
	 * Process and add edges to graph based on {@code ReferenceMeta} property in
	 * given node
	 * 
	 * @param node
	 *            - node holding the reference metadata
	 * @param usings
	 *            - using files from current file
	 */
	private void addEdgesFromReferenceMetaData(Vertex node, List<?> usings) {
		logger.debug(marker, "Started addEdgesFromReferenceMetaData");
		// A missing property defaults to "[]", so an absent list and an empty list take the same
		// no-op path.
		String refMetadata = (String) node.property("ReferenceMeta").orElse("[]");
		if (refMetadata == null || refMetadata.equals("[]")) {
			logger.debug(marker, "No reference metadata");
		} else {
			ReferenceMetadata refs[] = GraphUtil.getGenericGson().fromJson(refMetadata, ReferenceMetadata[].class);
			// Guarded so Arrays.toString is only built when debug logging is on.
			if (logger.isDebugEnabled()) {
				logger.debug(marker, "All Reference metadata = {}, count: {} ", Arrays.toString(refs), refs.length);
			}
			for (ReferenceMetadata ref : refs) {
				MDC.put("ReferenceMetadata", ref.toString());
				try {
					addEdgeFromReferenceMetaData(node, usings, ref);
				} finally {
					MDC.remove("ReferenceMetadata");
					// Also clears the "resolved-fqtn" key, so no value left under it carries into
					// the next reference's log lines.
					MDC.remove("resolved-fqtn");
				}
			}
			logger.debug(marker, "Finished addEdgesFromReferenceMetaData");
		}
	}

	/**
	 * Based on the method parameter count and whether the reference is a
	 * constructor call, add edges to graph DB.
	 * 
	 * @param node
	 *            - node holding the reference
	 * @param usings
	 *            - using files from current file
	 * @param ref
	 *            - ReferenceMetadata which has reference details
	 */
	private Vertex[] addEdgeFromReferenceMetaData(Vertex node, List<?> usings, ReferenceMetadata ref) {
		logger.debug(marker, "Started addEdgeFromReferenceMetaData");
		Vertex[] edgeAddedVertices = null;
		// Routing example: a param count of -1 goes to the member/type lookup. A param count of 2
		// with the constructor flag adds constructor edges and returns null. A param count of 2
		// without the flag goes to a method lookup in class-level files, or else to a
		// procedure/function lookup.
		if (ref.getMethodParamCount() == -1) {
			edgeAddedVertices = addDeclarableMemberOrTypeNameRefers(node, usings, ref);
		} else if (ref.isConstructorCall()) {
			addConstructorRefers(node, usings, ref);
		} else {
			if (GraphDBConstants.CLS_FILE_LEVEL_NODES.contains(getFileVertex().label())) {
				edgeAddedVertices = addMethodNameRefers(node, ref);
			} else {
				// find matching ip/function.
				Vertex ipFuncVertex = addIPFunctionNameRefers(node, ref);
				// The one-element array may hold null when no single match was found.
				edgeAddedVertices = new Vertex[] { ipFuncVertex };
			}
		}
		logger.debug(marker, "Finished addEdgeFromReferenceMetaData");
		return edgeAddedVertices;
	}

	/**
	 * Method to find the matching ip or function with same name (case insensitive)
	 * and add refers edge to it.
	 */
	private Vertex addIPFunctionNameRefers(Vertex node, ReferenceMetadata ref) {
		logger.debug(marker, "Started addIPFunctionNameRefers to vertex");
		Vertex ipFunc = null;
		// An edge is added only when exactly one vertex matches; zero or several matches are
		// logged and null is returned.
		List<Vertex> matchingResultsFromMemberNameVertexMap = getMatchingResultsFromAllMembersNameVertexMap(ref);
		if (matchingResultsFromMemberNameVertexMap == null || matchingResultsFromMemberNameVertexMap.isEmpty()) {
			logger.error(marker, "Procedure or IP not found");
		} else if (matchingResultsFromMemberNameVertexMap.size() == 1) {
			ipFunc = matchingResultsFromMemberNameVertexMap.get(0);
			addRefersEdgeToGraphDB(node, ref, ipFunc, true);
		} else {
			logger.error("More than one ip/function with same name found");
		}
		logger.debug(marker, "Started addIPFunctionNameRefers to vertex");
		return ipFunc;
	}

	@Override
	protected Vertex[] getConstructors(ReferenceMetadata ref, List<?> usings, GraphTraversalSource traversal) {
		Vertex[] vertices;
		// The match ignores case, so "super" and "SUPER" share the same cached result.
		if ("SUPER".equalsIgnoreCase(ref.getRefName())) {
			if (superConstructors == null) {
				superConstructors = super.getConstructors(ref, usings, traversal);
			}
			vertices = superConstructors;
		} else if ("THIS-OBJECT".equalsIgnoreCase(ref.getRefName())) {
			if (constructorsInCurrentClass == null) {
				constructorsInCurrentClass = super.getConstructors(ref, usings, traversal);
			}
			vertices = constructorsInCurrentClass;
		} else {
			// Other reference names are looked up on each call and never cached.
			vertices = super.getConstructors(ref, usings, traversal);
		}
		return vertices;
	}

}
