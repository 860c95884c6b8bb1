/*
 * Adds missing HasProcedure and HasInclude edges from non-LIB PropathEntry vertices to procedure
 * and include vertices. For each such vertex it compares two lists. The expected list holds the
 * non-LIB entries whose Location is a string prefix of the vertex's Location, ordered by
 * PropathOrderNumber. The actual list holds the entries already linked to it by those edges. Where
 * the lists differ, edges are added from the expected entries that are not yet linked. Each call
 * opens and closes its own graph and returns null, and errors are logged rather than thrown.
 */
package com.galletro.openedge.dependencymodule.generate;

import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.PropathKind;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.util.List;
import java.util.Map;

import org.apache.tinkerpop.gremlin.process.traversal.TextP;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.__;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropathToVertexEdgeGenerator implements IGraphNodeGenerator {

	public static final Logger logger = LoggerFactory.getLogger(PropathToVertexEdgeGenerator.class);
	private final DependencyGraph dg;

	public PropathToVertexEdgeGenerator(DependencyGraph dg) {
		if (dg == null)
			throw Graph.Exceptions.argumentCanNotBeNull("dg");

		this.dg = dg;
	}

	@Override
	public Vertex generate() {
		logger.debug("Started generating edge from propath vertices to disconnected procedure/include vertices");
		addEdgeForProcAndInclude();
		logger.debug("Finished generating edge from propath vertices to disconnected procedure/include vertices");
		return null;
	}

	private void addEdgeForProcAndInclude() {
		try (Graph graph = dg.open(); GraphTraversalSource gt = graph.traversal()) {
			Map<Object, Object> expectedVToPropathMap = getExpectedVertexToPropathMap(gt);
			Map<Object, Object> actualVToPropathMap = getActualVertexToPropathMap(gt);

			for (Map.Entry<Object, Object> entry : expectedVToPropathMap.entrySet()) {
				Object key = entry.getKey();
				// A vertex is handled only when both maps hold a List for it.
				if (key instanceof Vertex v) {
					Object expectedPropathOrder = expectedVToPropathMap.get(key);
					Object actualPropathOrder = actualVToPropathMap.get(key);

					if (expectedPropathOrder instanceof List<?> expectedPropathOrderList
							&& actualPropathOrder instanceof List<?> actualPropathOrderList) {

						// The lists are compared in order. For example, expected [P1, P2] and
						// actual [P2] differ, and removeAll leaves [P1] to be linked.
						if (!expectedPropathOrderList.equals(actualPropathOrderList)) {
							expectedPropathOrderList.removeAll(actualPropathOrderList);
							addEdgeFromPropath(v, expectedPropathOrderList);
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("Error adding edge between propath to procedure/include", e);
		}
	}

	private void addEdgeFromPropath(Vertex v, List<?> propathVertices) {
		if (propathVertices.isEmpty())
			return;

		String relation = null;
		// The edge label follows the target's label. The queries only return NodeInclude or
		// NodeProcedure vertices, so one of these two branches always applies.
		if (v.label().equals("NodeInclude")) {
			relation = "HasInclude";
		} else if (v.label().equals("NodeProcedure")) {
			relation = "HasProcedure";
		}

		for (Object vObj : propathVertices) {
			if (vObj instanceof Vertex propathV) {
				GraphUtil.addEdge(true, relation, propathV, v, "completed-phase",
						GraphDBConstants.PHASE_NUMBER_0);
			}
		}
	}

	private Map<Object, Object> getActualVertexToPropathMap(GraphTraversalSource gt) {
		// Starts from non-LIB entries and follows out() to the procedure and include vertices they
		// reach. Each reached vertex is grouped with every entry that has a HasProcedure or
		// HasInclude edge into it, ordered by PropathOrderNumber. An empty map is used if the
		// traversal yields nothing.
		return (Map<Object, Object>) gt.V().hasLabel("PropathEntry")
				.has("PropathKind", TextP.neq(PropathKind.LIB.name())).out()
				.hasLabel("NodeProcedure", "NodeInclude").group().by().by(
						__.inE("HasProcedure", "HasInclude").outV().order()
								.by("PropathOrderNumber").fold())
				.tryNext().orElse(Map.of());
	}

	private Map<Object, Object> getExpectedVertexToPropathMap(GraphTraversalSource gt) {
		String labelAllProcAndInclude = "a";
		String labelPropath = "b";
		// "a" and "b" are step labels. For each procedure or include vertex, every non-LIB
		// PropathEntry is scanned in order and kept when the vertex's Location starts with the
		// entry's Location. For example, x.p under /src/app with entries /src (1), /lib2 (2) and
		// /src/app (3) gives [/src, /src/app].
		return (Map<Object, Object>) gt.V()
				.hasLabel("NodeProcedure", "NodeInclude").group().by()
				.by(__.as(labelAllProcAndInclude).V().hasLabel("PropathEntry")
						.has("PropathKind", TextP.neq(PropathKind.LIB.name())).order()
						.by("PropathOrderNumber").as(labelPropath)
						.filter(__.select(labelPropath, labelAllProcAndInclude).by("Location")
								.where(labelAllProcAndInclude, TextP.startingWith(labelPropath)))
						.fold())
				.tryNext().orElse(Map.of());
	}

}
