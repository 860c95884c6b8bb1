package com.galletro.openedge.dependencymodule.generate;

import com.daltelin.pdt.core.ast.model.IASTContext;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.DependencyGraphConfiguration;
import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.TimeIt;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * Responsible to process multiple files. This is intended to
 * be used internally.
 */
public class ProcessPhase1ForMultipleFiles extends AbstractPropathNodeGenerator {
	private final Marker marker = MarkerFactory.getMarker("PropathEntry");
	private final Logger logger = LoggerFactory.getLogger(ProcessPhase1ForMultipleFiles.class);
	private final String[] filesToAdd;

	/**
	 * Create instance of the object with details required for graph
	 * operation/data
	 * 
	 * @param dg
	 *            core data structure of plugin used for building dependencies
	 * @param graph
	 *            graph interface for all graph db operation
	 * @param propathDetails
	 *            list of propath entries at project level
	 * @param astContext
	 *            represents the context of AST
	 * @param fileToAdd
	 *            list of file locations (without canonicalization)
	 */
	public ProcessPhase1ForMultipleFiles(DependencyGraph dg, Graph graph, PropathDetails[] propathDetails,
			IASTContext astContext, String[] fileToAdd) {
		super(dg, graph, propathDetails, astContext);
		this.filesToAdd = fileToAdd;
	}

	@Override
	public Vertex generate() {
		Vertex fileVertex = null;

		// A null or empty list is a no-op and returns null without touching the graph.
		if(filesToAdd == null || filesToAdd.length == 0) {
			logger.debug(marker, "No file(s) to process in ProcessPhase1ForMultipleFiles");
			return fileVertex;
		}
		
		logger.debug(marker, "Started generate");
		try {
			// Propath roots are calculated before any file is processed, because the files are
			// resolved against the propath vertex map filled below.
			calculatePropathsWithSameRootDir();

			try (final GraphTraversalSource traversal = getGraph().traversal()) {
				// all propath vertices
				// project specific
				final List<Vertex> list = GraphUtil.getProjectVertexTraversal(traversal, projectName).out()
						.hasLabel("PropathEntry").toList();

				// use existing propath entries
				final Map<String, Vertex> collect = list.stream()
						.collect(Collectors.toMap(x -> x.property("Location").value().toString(),
								Function.identity()));

				propathVertexMap.putAll(collect);

				// processFilesToAdd always returns null, so generate() returns null on success as
				// well.
				fileVertex = TimeIt.printTimeDebug("Processing processFilesToAdd", this::processFilesToAdd);

				logger.info(marker, "Processed {} classes, {} procedures and {} include files", classesProcessedCount,
						procsProcessedCount, includesProcessedCount);
			} catch (Exception e) {
				// Any failure in the batch is logged and null is returned; the caller cannot tell
				// failure from success by the result.
				logger.error(marker, e.getMessage(), e);
				return null;
			}

		} finally {
			logger.debug(marker, "Finished generate");
		}

		return fileVertex;
	}

	private Vertex processFilesToAdd() {

		// Files are processed in parallel, and each result is post-processed with the flag set to
		// true, bounded by the initial-scan pool size.
		GraphUtil.runGivenPhaseInThreadPool(List.of(filesToAdd).iterator(), location -> processFile(Paths.get(location)),
				x -> postProcessClsProcInclVertex(x, true), DependencyGraphConfiguration.DM_INITIAL_SCAN_MAX_POOL_SIZE);

		return null;
	}

}
