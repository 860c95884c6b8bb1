/*
 * Runs the cross-file phases for one project and then collects the files flagged as impacted.
 * generate times processPhase2 and afterwards closes the graph opened in the constructor.
 * processPhase2 runs six phases in a fixed order: inherits/implements, override, include,
 * reference metadata, qualified references and member types. Each phase goes through
 * addRelationsForGivenPhase, which selects the top-level nodes of SRC propaths whose
 * "completed-phase" equals that phase and hands them to a thread pool, where every task opens its
 * own graph. Phases 1 and 2 move non-class, non-interface nodes straight to the next phase number,
 * so later phases still select them. typeNameCacheMap is shared by every generator in every phase
 * and thread.
 */
package com.galletro.openedge.dependencymodule.generate.crossfile;

import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.DependencyGraphConfiguration;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.GraphException;
import com.galletro.openedge.dependencymodule.ProjectDetails;
import com.galletro.openedge.dependencymodule.PropathKind;
import com.galletro.openedge.dependencymodule.generate.IGraphNodeGenerator;
import com.galletro.openedge.dependencymodule.generate.TypeNameResolver;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.LRUConcurrentCache;
import com.galletro.openedge.dependencymodule.helper.TimeIt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.apache.tinkerpop.gremlin.process.traversal.P;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.process.traversal.util.TraversalInterruptedException;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class Phase2AndBeyondGenerator implements IGraphNodeGenerator {
	private static final String PROCESSING_PHASE = "ProcessingPhase";
	private static final String EXCEPTION_OCCURRED = "exception occurred";
	private final Logger logger;
	private final Marker marker;
	/**
	 * Filled by computeImpactedFiles and stays empty until that step has run.
	 */
	private List<String> impactedFiles = new ArrayList<>();
	private final DependencyGraph dg;
	private final Graph graph;
	private final String projectName;
	/**
	 * A single LRU cache of capacity 100 is passed to every generator the phases create.
	 */
	private final LRUConcurrentCache<String, Object> typeNameCacheMap = new LRUConcurrentCache<>(100);
	/**
	 * Used only to name the current phase in the MDC.
	 */
	private static final Map<Integer, String> PHASE_NUMBER_TO_NAME_MAP = Map.of(GraphDBConstants.PHASE_NUMBER_1,
			"InheritsImplements", GraphDBConstants.PHASE_NUMBER_2, "Override", GraphDBConstants.PHASE_NUMBER_3,
			"Include", GraphDBConstants.PHASE_NUMBER_4, "References", GraphDBConstants.PHASE_NUMBER_5,
			"QualifiedReferences", GraphDBConstants.PHASE_NUMBER_6, "ReturnTypes");

	public Phase2AndBeyondGenerator(DependencyGraph dg, ProjectDetails project) {
		logger = LoggerFactory.getLogger(Phase2AndBeyondGenerator.class);
		marker = MarkerFactory.getMarker("OpenEdgeProject");
		if (dg == null) {
			throw Graph.Exceptions.argumentCanNotBeNull("dg");
		}
		this.dg = dg;
		try {
			// generate closes this graph in its finally block, so it is not usable after the first
			// generate call.
			graph = dg.open();
		} catch (GraphException e) {
			String msg = "Unable to open graph";
			logger.error(marker, msg, e);
			throw new IllegalArgumentException(msg, e);
		}
		projectName = project.getProjectName();
	}

	@Override
	public Vertex generate() {
		MDC.put("OpenEdgeProject", projectName);
		logger.debug(marker, "Started generate");
		try {
			// The result is always null, because processPhase2 returns null.
			return TimeIt.printTimeDebug("Processing phase 2 ", this::processPhase2);
		} finally {
			try {
				graph.close();
			} catch (Exception e) {
				String msg = "Unable to close graph";
				logger.error(marker, msg, e);
			}
			logger.debug(marker, "Finished generate");
			MDC.remove("OpenEdgeProject");
		}
	}

	private Vertex processPhase2() {
		logger.debug(marker, "Started processPhase2");
		// This traversal serves only the project lookup and computeImpactedFiles, since each phase
		// opens graphs of its own.
		try (GraphTraversalSource gt = graph.traversal()) {
			Vertex projNode = GraphUtil.getProjectVertex(gt, projectName);
			// If the project vertex is not found, nothing runs and "deep-scan-status" is not set.
			if (projNode != null) {
				addImplementsInheritsRelations(projNode);
				addOverrideRelations(projNode);
				addIncludeRelations(projNode);
				addReferenceMetadataRelations(projNode);
				addQualifiedReferenceMetadataRelations(projNode);
				addMemberTypeResolver(projNode);
				computeImpactedFiles(gt);
				// Reached only when no phase threw. A cancellation in any phase skips the
				// remaining phases and this flag.
				GraphUtil.setProperties(true, projNode, "deep-scan-status", true);
			}
		} catch (InterruptedException e) {
			logger.info("Cancel requested, message = {} ", e.getMessage());
			// Restoring the interrupt flag lets the caller see the cancellation.
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			logger.error("Exception occurred during impacted file processing ", e);
		}
		logger.debug(marker, "Finished processPhase2");
		return null;
	}

	private void computeImpactedFiles(GraphTraversalSource gt) {
		List<Vertex> fileVertices = gt.V().hasLabel(P.within(GraphDBConstants.FILE_LEVEL_NODES.toArray(String[]::new)))
				.has("Project", projectName).has("impacted-files", true).toList();
		// A file vertex without a Location is listed as "".
		impactedFiles = fileVertices.stream().map(v -> v.<String>property("Location").orElse("").toString())
				.toList();
		// Each flag is dropped and committed in its own graph, so one failure is logged while the
		// other files still get cleared. The returned "" and the null consumer mean no per-file
		// result is collected.
		GraphUtil.runGivenPhaseInThreadPool(fileVertices.iterator(), v -> {
			try (Graph localGraph = dg.open(); GraphTraversalSource localGt = localGraph.traversal()) {
				localGt.V(v.id()).properties("impacted-files").drop().iterate();
				localGraph.tx().commit();
			} catch (Exception e) {
				logger.error("Error occurred during computeImpactedFiles()", e);
			}
			return "";
		}, null, DependencyGraphConfiguration.DM_DEEP_SCAN_MAX_POOL_SIZE);
	}

	private void addRelationsForGivenPhase(Vertex rootNode, int phase,
			BiFunction<Vertex, Graph, Vertex> function, Consumer<Vertex> consumer)
			throws InterruptedException {
		MDC.put(PROCESSING_PHASE, PHASE_NUMBER_TO_NAME_MAP.get(phase));
		// Cancellation is checked once before each phase starts, not between nodes.
		if (Thread.currentThread().isInterrupted()) {
			logger.info("Cancelled is requested, exiting from {}", phase);
			throw new InterruptedException();
		}
		logger.debug(marker, "Started addRelationsForGivenPhase for Phase : {}", phase);
		try (Graph localGraph = dg.open(); GraphTraversalSource g = localGraph.traversal()) {
			// The path runs project → HasPropath → SRC propaths → class, interface, enum,
			// procedure and include nodes that are still at this phase number.
			GraphTraversal<Vertex, Vertex> givenPhaseNodesTraversal = g.V(rootNode)
					.out("HasPropath")
					.has("PropathKind", PropathKind.SRC.name())
					.out("HasClass", "HasInterface", "HasEnum", "HasProcedure", "HasInclude")
					.has("completed-phase", phase);

			int processedCount = GraphUtil.runGivenPhaseInThreadPool(
					givenPhaseNodesTraversal, v -> {
						// Each task gets a graph of its own, closed when the function returns. A
						// failure yields null, so it is only logged.
						try (Graph gr = dg.open()) {
							return function.apply(v, gr);
						} catch (Exception e) {
							logger.error(marker, e.getMessage(), e);
							return null;
						}
					}, x -> {
						// Null results, from skipped nodes or from failures, are ignored. Every
						// phase here passes a null consumer, so finished nodes are only logged.
						if (x != null) {
							if (consumer == null) {
								logger.debug(marker, "Phase {} finished for location : {} ", phase,
										x.property("Location").orElse(EXCEPTION_OCCURRED));
							} else {
								consumer.accept(x);
							}
						}
					}, DependencyGraphConfiguration.DM_DEEP_SCAN_MAX_POOL_SIZE);
			logger.info("Total processed {} files", processedCount);
		} catch (TraversalInterruptedException e) {
			logger.error("Traversal interrupted", e);
			Thread.currentThread().interrupt();
			throw new InterruptedException();
		} catch (Exception e) {
			logger.error(marker, e.getMessage(), e);
		} finally {
			MDC.remove(PROCESSING_PHASE);
		}
		logger.debug(marker, "Finished addRelationsForGivenPhase for Phase : {}", phase);
	}

	private void addImplementsInheritsRelations(Vertex rootNode) throws InterruptedException {
		addRelationsForGivenPhase(rootNode, GraphDBConstants.PHASE_NUMBER_1, (node, gr) -> {
			// The vertex is looked up again in the task's own graph, so the generator and the
			// phase update both use that graph.
			Vertex localNode = gr.vertices(node).next();
			if (!localNode.label().equals("NodeClass") && !localNode.label().equals("NodeInterface")) {
				// Nodes that are not classes or interfaces skip this generator but advance to
				// phase 2, so the override phase can still pick them up.
				GraphUtil.updatePhaseForNode(true, localNode, GraphDBConstants.PHASE_NUMBER_2);
				return null;
			}
			IGraphNodeGenerator processor = new ClassInhertisImplementsGenerator(dg, localNode,
					gr, projectName, typeNameCacheMap);
			return processor.generate();
		}, null);
	}

	private void addOverrideRelations(Vertex rootNode) throws InterruptedException {
		addRelationsForGivenPhase(rootNode, GraphDBConstants.PHASE_NUMBER_2, (node, gr) -> {
			Vertex localNode = gr.vertices(node).next();
			// Non-class nodes likewise advance to phase 3 so that the include phase selects them.
			if (!localNode.label().equals("NodeClass") && !localNode.label().equals("NodeInterface")) {
				GraphUtil.updatePhaseForNode(true, localNode, GraphDBConstants.PHASE_NUMBER_3);
				return null;
			}
			IGraphNodeGenerator processor = new OverrideMembersGenerator(dg, localNode,
					gr, projectName, typeNameCacheMap);
			return processor.generate();
		}, null);
	}

	private void addIncludeRelations(Vertex rootNode) throws InterruptedException {
		// The include cache is new for each run of this phase and is shared by all of its tasks.
		LRUConcurrentCache<String, Object> includeCacheMap = new LRUConcurrentCache<>(100);
		addRelationsForGivenPhase(rootNode, GraphDBConstants.PHASE_NUMBER_3, (node, gr) -> {
			IGraphNodeGenerator processor = new IncludeReferenceMetadataGenerator(dg, node, gr,
					projectName, typeNameCacheMap, includeCacheMap);
			return processor.generate();
		}, null);
		// Cleared once the phase finishes, so cached ids do not outlive it.
		includeCacheMap.clear();
	}

	private void addReferenceMetadataRelations(Vertex rootNode) throws InterruptedException {
		addRelationsForGivenPhase(rootNode, GraphDBConstants.PHASE_NUMBER_4, (node, gr) -> {
			IGraphNodeGenerator processor = new ReferenceMetaDataGenerator(dg, node,
					gr, projectName, typeNameCacheMap);
			return processor.generate();
		}, null);
	}

	private void addQualifiedReferenceMetadataRelations(Vertex rootNode)
			throws InterruptedException {
		addRelationsForGivenPhase(rootNode, GraphDBConstants.PHASE_NUMBER_5, (node, gr) -> {
			IGraphNodeGenerator processor = new QualifiedReferenceMetaDataGenerator(dg, node, gr,
					projectName, typeNameCacheMap);
			return processor.generate();
		}, null);
	}

	private void addMemberTypeResolver(Vertex rootNode) throws InterruptedException {
		addRelationsForGivenPhase(rootNode, GraphDBConstants.PHASE_NUMBER_6, (node, gr) -> {
			IGraphNodeGenerator processor = new TypeNameResolver(dg, node, gr, projectName,
					typeNameCacheMap);
			return processor.generate();
		}, null);
	}

	/**
	 * Returns an array copy of the locations gathered in computeImpactedFiles.
	 */
	public String[] getImpactedFiles() {
		return impactedFiles.toArray(String[]::new);
	}

}
