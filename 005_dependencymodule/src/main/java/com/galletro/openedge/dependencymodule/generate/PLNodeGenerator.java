/*
 * Adds the r-code entries of procedure libraries to the graph under one propath entry of a
 * project. generate() finds that entry, asks getLibraries() for the files to read, turns each
 * library entry into a vertex through RCodeNodeGenerator, links it to the entry, and then marks
 * the entry's initial build as done. getLibraries() is the hook that subclasses override to read
 * other libraries.
 */
package com.galletro.openedge.dependencymodule.generate;

import com.daltelin.core.reflect.Library;
import com.daltelin.core.reflect.LibraryEntry;
import com.daltelin.core.reflect.RCodeReadException;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.generate.singlefile.RCodeNodeGenerator;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.io.File;
import java.util.List;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the vertices of the r-code in a procedure library on the propath, under the library's
 * propath entry, and marks the entry as built. A library that cannot be read adds nothing.
 */
public class PLNodeGenerator implements IGraphNodeGenerator {
	private static final Logger logger = LoggerFactory.getLogger(PLNodeGenerator.class);
	protected final DependencyGraph dg;
	protected final String propathLocation;
	protected final String projectName;

	public PLNodeGenerator(DependencyGraph dg, String propathLocation, String projectName) {
		this.dg = dg;
		this.propathLocation = propathLocation;
		this.projectName = projectName;
	}

	/**
	 * @return the propath entry's vertex, or null when the entry is not in the graph
	 */
	@Override
	public Vertex generate() {
		try (Graph graph = dg.open(); GraphTraversalSource g = graph.traversal()) {
			// The entry is found through the project's HasPropath edges, by a Location equal to
			// propathLocation.
			Vertex propath = GraphUtil.getProjectVertexTraversal(g, projectName).out("HasPropath")
					.has("Location", propathLocation).tryNext().orElse(null);
			if (propath == null) {
				logger.error("No propath entry {} in project {}", propathLocation, projectName);
				return null;
			}
			for (File library : getLibraries()) {
				addLibrary(library, propath, graph);
			}
			// This is set even when a library was skipped with a warning in addLibrary.
			GraphUtil.setProperties(true, propath, "initial-build-status", true);
			return propath;
		} catch (Exception e) {
			logger.error("Processing of procedure library {} failed", propathLocation, e);
			return null;
		}
	}

	protected List<File> getLibraries() {
		// By default the propath location itself is the one library read.
		return List.of(new File(propathLocation));
	}

	private void addLibrary(File file, Vertex propath, Graph graph) {
		try {
			for (LibraryEntry entry : new Library(file).getEntries()) {
				Vertex vertex = new RCodeNodeGenerator(projectName, entry, graph).generate();
				// An entry gives no edge when no vertex was made or when its label maps to no file
				// edge type.
				String edgeType = vertex == null ? null : AbstractPropathNodeGenerator.getFileEdgeType(vertex.label());
				if (edgeType != null) {
					GraphUtil.addEdge(edgeType, propath, vertex, "completed-phase", GraphDBConstants.PHASE_NUMBER_0);
				}
			}
		} catch (RCodeReadException e) {
			logger.warn("Procedure library not read: {}", e.getMessage());
		}
	}
}
