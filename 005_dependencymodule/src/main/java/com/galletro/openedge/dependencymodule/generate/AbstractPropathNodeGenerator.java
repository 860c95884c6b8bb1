package com.galletro.openedge.dependencymodule.generate;

import com.daltelin.pdt.core.ast.model.IASTContext;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.generate.delta.DMFile;
import com.galletro.openedge.dependencymodule.generate.singlefile.SingleFileNodeGenerator;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Phase 1 of files on the propath: each file becomes its vertex (processFile), which is then tied
 * to the propath entries it lies under (postProcessClsProcInclVertex). A file that gives no vertex
 * is recorded on the project as ignored, with its checksum, until it changes.
 */
public abstract class AbstractPropathNodeGenerator implements IGraphNodeGenerator {
	private static final Logger logger = LoggerFactory.getLogger(AbstractPropathNodeGenerator.class);
	/**
	 * Static, so every generator and thread shares it. Recording an ignored file reads the
	 * project's JSON list, changes it and writes it back, and two writers at once would lose an
	 * entry.
	 */
	private static final Object IGNORED_FILES_LOCK = new Object();
	/**
	 * Labels missing from this map get null from getFileEdgeType, and their vertices get no
	 * propath edge.
	 */
	private static final Map<String, String> FILE_EDGES = Map.of("NodeClass", "HasClass", "NodeInterface",
			"HasInterface", "NodeEnum", "HasEnum", "NodeProcedure", "HasProcedure", "NodeInclude", "HasInclude");

	protected final DependencyGraph dg;
	protected final String projectName;
	/**
	 * Propath entry vertices by location.
	 */
	protected final Map<String, Vertex> propathVertexMap = new ConcurrentHashMap<>();
	protected int classesProcessedCount;
	protected int procsProcessedCount;
	protected int includesProcessedCount;
	private final Graph graph;
	private final PropathDetails[] propathDetails;
	private final IASTContext astContext;
	private Map<String, List<String>> propathsWithSameRootDir = Map.of();

	protected AbstractPropathNodeGenerator(DependencyGraph dg, Graph graph, PropathDetails[] propathDetails,
			IASTContext astContext) {
		this.dg = dg;
		this.graph = graph;
		this.propathDetails = propathDetails;
		this.astContext = astContext;
		this.projectName = GraphUtil.getProjectName(astContext);
	}

	/**
	 * The edge from a propath entry to a file vertex of the given label; null for other labels.
	 */
	public static String getFileEdgeType(String label) {
		return FILE_EDGES.get(label);
	}

	public Graph getGraph() {
		return graph;
	}

	public IASTContext getAstContext() {
		return astContext;
	}

	/**
	 * Groups the propath entries under their outermost folder, so that a file is matched only
	 * against the entries of its group.
	 */
	protected void calculatePropathsWithSameRootDir() {
		propathsWithSameRootDir = GraphUtil.convertStringsToPrefixStringMap(propathDetails);
	}

	/**
	 * Builds the file's vertex in a graph of its own, which is committed and closed, so that files
	 * can be processed on several threads.
	 */
	protected Vertex processFile(Path file) {
		// Each file gets a graph of its own, closed here after the commit. Any exception, the
		// commit's included, is logged and gives null without recording the file as ignored.
		try (Graph fileGraph = dg.open()) {
			Vertex vertex = processFile(file, fileGraph);
			fileGraph.tx().commit();
			// Recorded only once the file's graph has committed, in a separate graph under the
			// shared lock.
			if (vertex == null) {
				recordIgnoredFile(file);
			}
			return vertex;
		} catch (Exception e) {
			logger.error("Processing failed for file : {}", file, e);
			return null;
		}
	}

	protected Vertex processFile(Path file, Graph fileGraph) {
		return new SingleFileNodeGenerator(dg, fileGraph, file, propathDetails, astContext).generate();
	}

	/**
	 * Adds the edges from the propath entries the file lies under to its vertex: for a class,
	 * interface or enum the one entry its qualified name resolves from, for other files every
	 * entry that holds them.
	 * 
	 * @return false when there is no vertex or no entry for it
	 */
	protected boolean postProcessClsProcInclVertex(Vertex vertex, boolean commit) {
		if (vertex == null) {
			return false;
		}
		// The vertex was built in the file's own graph, so it is looked up again by id in this
		// graph. If it is not found there, no edges are added.
		Vertex fileVertex = graph.vertices(vertex.id()).hasNext() ? graph.vertices(vertex.id()).next() : null;
		String edgeType = fileVertex == null ? null : getFileEdgeType(fileVertex.label());
		if (edgeType == null) {
			return false;
		}
		String location = fileVertex.property("Location").orElse("").toString();
		// Example: class a.b.C becomes a/b/C. /src/a/b/C.cls then matches entry /src (/src/a/b/C),
		// but not entry /src/a.
		String typePath = GraphDBConstants.CLS_FILE_LEVEL_NODES.contains(fileVertex.label())
				? GraphUtil.getVertexName(fileVertex).replace('.', '/')
				: null;
		List<Vertex> propaths = new ArrayList<>();
		propathsWithSameRootDir.forEach((root, group) -> {
			// Checking root plus "/" keeps /src2/x from matching root /src.
			if (location.startsWith(root + "/")) {
				group.stream().filter(path -> location.startsWith(path + "/") && propathVertexMap.containsKey(path))
						.filter(path -> typePath == null || GraphUtil.removeExtension(location)
								.equalsIgnoreCase(path + "/" + typePath))
						.forEach(path -> propaths.add(propathVertexMap.get(path)));
			}
		});
		// Counters stay unchanged and nothing is committed.
		if (propaths.isEmpty()) {
			logger.error("No propath entry found for {}", location);
			return false;
		}
		propaths.forEach(propath -> GraphUtil.addEdge(edgeType, propath, fileVertex, "completed-phase",
				GraphDBConstants.PHASE_NUMBER_0));
		// Interfaces and enums are counted with classes.
		if ("HasInclude".equals(edgeType)) {
			includesProcessedCount++;
		} else if ("HasProcedure".equals(edgeType)) {
			procsProcessedCount++;
		} else {
			classesProcessedCount++;
		}
		// With false the caller commits, for instance after a batch.
		if (commit) {
			graph.tx().commit();
		}
		return true;
	}

	private void recordIgnoredFile(Path file) {
		String location = GraphUtil.getNormalizedPathString(file);
		synchronized (IGNORED_FILES_LOCK) {
			try (Graph projectGraph = dg.open(); GraphTraversalSource g = projectGraph.traversal()) {
				Vertex project = GraphUtil.getProjectVertex(g, projectName);
				// Without a project vertex nothing is recorded.
				if (project == null) {
					return;
				}
				List<DMFile> ignored = new ArrayList<>(Arrays.asList(GraphUtil.getGenericGson()
						.fromJson(project.property("ignored-files").orElse("[]").toString(), DMFile[].class)));
				// The list keeps one entry per location, holding the latest checksum.
				ignored.removeIf(f -> location.equals(f.getLocation()));
				ignored.add(new DMFile(location, GraphUtil.getChecksumForFile(location)));
				GraphUtil.setProperties(true, project, "ignored-files", GraphUtil.getGenericGson().toJson(ignored));
				logger.info("File ignored, it gives no vertex: {}", location);
			} catch (Exception e) {
				logger.error("Unable to record ignored file {}", location, e);
			}
		}
	}
}
