/*
 * Runs the phase 1 scan over every propath entry on a graph this class opens itself. generate()
 * computes propaths sharing a root, then processes PL-file propaths through GraphUtil with the
 * initial-scan pool size. Next it fills propathVertexMap from the project's HasPropath vertices
 * and runs a ProcessPhase1Generator over all details. Errors are logged and generate() returns
 * null, the same as on success. The transaction is committed and the graph closed in finally
 * either way.
 */
package com.galletro.openedge.dependencymodule.generate;

import com.daltelin.pdt.core.ast.model.IASTContext;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.DependencyGraphConfiguration;
import com.galletro.openedge.dependencymodule.GraphException;
import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.TimeIt;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class PropathNodeGenerator extends AbstractPropathNodeGenerator {

	private final Marker marker = MarkerFactory.getMarker("PropathEntry");
	private final Logger logger = LoggerFactory.getLogger(PropathNodeGenerator.class);

	private final Graph graph;
	private PropathDetails[] propathDetails;

	public PropathNodeGenerator(DependencyGraph dg, IASTContext astContext, final PropathDetails[] propathDetails) {
		// The base class gets a null graph; getGraph() is overridden below to return the graph
		// opened here instead.
		super(dg, null, propathDetails, astContext);

		try {
			this.graph = dg.open();
		} catch (GraphException e) {
			String msg = "Unable to open graph";
			logger.error(marker, msg, e);
			throw new IllegalArgumentException(msg, e);
		}
		this.propathDetails = propathDetails;
	}

	@Override
	public Vertex generate() {

		logger.debug(marker, "Started generate");

		try {
			calculatePropathsWithSameRootDir();
			// process PL files first
			GraphUtil.processPLFilePropaths(GraphUtil.getProjectVertex(graph.traversal(), projectName), dg,
					DependencyGraphConfiguration.DM_INITIAL_SCAN_MAX_POOL_SIZE);
			populatePropathVertexMapForNonPLFiles();
			TimeIt.printTimeDebug("Processing propath", this::processPropathEntries);
		} catch (Exception e) {
			logger.error(marker, e.getMessage(), e);
			return null;
		} finally {
			try {
				logger.debug(marker, "Commiting transaction");
				// The commit is in finally, so work done before a failure is still committed.
				graph.tx().commit();

				logger.debug(marker, "Closing graph");
				graph.close();
			} catch (Exception e) {
				logger.error(marker, "Error in closing graph", e);
			}
			logger.debug(marker, "Finished generate");
		}
		return null;
	}

	/*
	 * Populates propathVertexMap, keyed by location, with the vertices of the
	 * propath entries that have a kind.
	 */
	private void populatePropathVertexMapForNonPLFiles() throws Exception {
		// Entries with a null kind are skipped. An entry with a kind but no matching HasPropath
		// vertex throws, which ends generate() before phase 1 runs.
		for (PropathDetails propath : propathDetails) {
			if (propath.getKind() != null) {
				Vertex vertex = getPropathNode(propath);
				if (vertex == null)
					throw new Exception("Propath vertex is null for propath : " + propath);
				propathVertexMap.put(propath.getPathString(), vertex);
			}
		}
	}

	/**
	 * The string returned carries no data; it only gives the timed call a result.
	 */
	private String processPropathEntries() throws Exception {

		logger.debug(marker, "Started processPropathEntry");
		// Run phase 1 over all propath entries
		new ProcessPhase1Generator(propathDetails, null, true, null, dg, getAstContext(), null).generate();

		logger.debug(marker, "Finished processPropathEntry");
		return "Done";
	}

	/**
	 * Matches the project's HasPropath targets by exact Location and returns null if none is
	 * found. The traversal source is closed on return.
	 */
	private Vertex getPropathNode(PropathDetails propath) throws Exception {
		try (GraphTraversalSource g = graph.traversal()) {
			return GraphUtil.getProjectVertexTraversal(g, projectName).out("HasPropath")
					.has("Location", propath.getPathString()).tryNext().orElse(null);
		}
	}

	@Override
	public Graph getGraph() {
		return graph;
	}

}
