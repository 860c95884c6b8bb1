/*
 * Adds "Overrides" edges from the members of a class or interface to same-named members returned
 * by the base class lookup. doGenerate always runs the base class's doGenerate first. Only for
 * NodeClass and NodeInterface does it then walk the node's HasMethod, HasProperty and HasEvent
 * children in batches of ten. Each child's name is looked up with
 * getMatchingResultsFromAllMembersNameVertexMap. A method gets an edge to every other method whose
 * signature GraphUtil.isSameName accepts. A property or event gets an edge to every match after
 * the first, and the first must be the child itself.
 */
package com.galletro.openedge.dependencymodule.generate.crossfile;

import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.LRUConcurrentCache;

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

public class OverrideMembersGenerator extends AbstractReferenceMetaDataGenerator {

	private final Marker marker;
	private final Logger logger;

	public OverrideMembersGenerator(DependencyGraph dg, Vertex fileVertex,
			Graph graph, String projectName, LRUConcurrentCache<String, Object> cacheMap) {
		super(GraphDBConstants.PHASE_NUMBER_3, dg, fileVertex, graph, projectName, cacheMap);
		marker = MarkerFactory.getMarker("vertex-post-processor");
		logger = LoggerFactory.getLogger(this.getClass());
	}

	@Override
	protected Vertex doGenerate(Vertex node) {
		try {
			logger.debug(marker, "Started doGenerate");
			// The base processing runs for every node label, before the class and interface check.
			super.doGenerate(node);
			if ("NodeClass".equals(node.label()) || "NodeInterface".equals(node.label())) {
				processOverrideMembers(node);
			} else {
				logger.debug("Not a class or interface, ignoring");
			}
		} finally {
			logger.debug(marker, "Finished doGenerate");
		}

		return node;
	}

	/**
	 * Expects input node to be a class or an interface
	 */
	private void processOverrideMembers(Vertex node) {
		logger.debug(marker, "Started processOverrideMembers");
		GraphTraversal<Vertex, Vertex> traversal;
		try (GraphTraversalSource g = getGraph().traversal()) {
			String[] edgeTypes = new String[] { "HasMethod", "HasProperty", "HasEvent" };
			traversal = g.V(node).out(edgeTypes);
			while (traversal.hasNext()) {
				// next(10) takes up to ten vertices at a time until the traversal is used up; 23
				// members are handled as 10, 10 and then 3.
				List<Vertex> childNodes = traversal.next(10);
				childNodes.forEach(v -> processOverrideMemberForInternalNode(v));
			}
		} catch (Exception e) {
			logger.error(marker, "exception while closing traversal", e);
		}
		logger.debug(marker, "Finished processOverrideMembers");
	}

	private void processOverrideMemberForInternalNode(Vertex node) {
		try {
			// A fresh id per member lets its log lines be grouped together.
			MDC.put("m", GraphUtil.generateUUID());
			String name = GraphUtil.getVertexName(node);
			String vertexDetails = List.of("type:" + node.label(), "name:" + name).toString();
			MDC.put("VertexChild", vertexDetails);
			logger.debug(marker, "Started processOverrideMemberForInternalNode");
			List<Vertex> list = getMatchingResultsFromAllMembersNameVertexMap(name);
			// The lookup is expected to return at least the child itself, so an empty result is
			// logged as an error.
			if ((list == null) || (list.isEmpty())) {
				logger.error("No vertices found for override members, there should be atleast one");
				return;
			}
			// A single entry can only be the child itself, so there is nothing to override.
			if (list.size() <= 1) {
				// no override member
				return;
			}
			logger.debug(marker, "list of vertices : {}", list);
			if ("NodeMethod".equals(node.label())) {
				// A method without a Signature is compared as "".
				String signature = node.<String>property("Signature").orElse("").toString();
				for (int i = 0; i < list.size(); i++) {
					Vertex currentVertex = list.get(i);
					// The child's own entry is skipped by id, so no self-edge is added.
					if (currentVertex.id().equals(node.id())) {
						continue;
					}
					if (!"NodeMethod".equals(currentVertex.label())) {
						logger.error("Expected method, but found label : {}, name: {}", currentVertex.label(),
								GraphUtil.getVertexName(currentVertex));
						continue;
					}
					String currentVertexSignature = currentVertex.<String>property("Signature").orElse("").toString();
					if (GraphUtil.isSameName(signature, currentVertexSignature)) {
						addEdge("Overrides", node, currentVertex);
					}
				}
			} else {
				// Here the list order matters. For [child, a, b] this adds child→a and child→b. If
				// the child is not first, no edge is added at all.
				if (!list.get(0).id().equals(node.id())) {
					logger.error("The first element in the list should be same as the child node");
					return;
				}
				for (int i = 1; i < list.size(); i++) {
					addEdge("Overrides", node, list.get(i));
				}
			}
		} finally {
			logger.debug(marker, "Finished processOverrideMemberForInternalNode");
			MDC.remove("VertexChild");
			MDC.remove("m");
		}
	}

}
