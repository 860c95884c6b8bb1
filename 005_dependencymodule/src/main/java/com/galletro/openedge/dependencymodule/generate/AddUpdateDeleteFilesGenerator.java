/*
 * Incremental update for a project already in the graph. It reads the project vertex and reruns
 * phase 1 for only the given files according to the delta type. Unless told to stop there, it then
 * runs the phase-2-and-beyond scan for the project and returns the files that scan went over. A
 * project missing from the graph raises a GraphException before phase 1 starts.
 */
package com.galletro.openedge.dependencymodule.generate;

import com.daltelin.pdt.core.ast.model.IASTContext;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.GraphException;
import com.galletro.openedge.dependencymodule.ProjectDetails;
import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.generate.crossfile.Phase2AndBeyondGenerator;
import com.galletro.openedge.dependencymodule.generate.delta.DeltaType;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.nio.file.Path;
import java.util.List;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;

/**
 * Adds, updates or removes the given files of a project already in the graph: phase 1 for them,
 * then, unless only phase 1 is asked for, the deep scan.
 */
public class AddUpdateDeleteFilesGenerator {
	private final DependencyGraph dg;
	private final List<Path> files;
	private final PropathDetails[] propathDetails;
	private final IASTContext astContext;
	private final DeltaType inputType;
	private final boolean isPhase1Only;

	public AddUpdateDeleteFilesGenerator(DependencyGraph dg, List<Path> files, PropathDetails[] propathDetails,
			IASTContext astContext, DeltaType inputType, boolean isPhase1Only) {
		this.dg = dg;
		this.files = files;
		this.propathDetails = propathDetails;
		this.astContext = astContext;
		this.inputType = inputType;
		this.isPhase1Only = isPhase1Only;
	}

	/**
	 * @return the files the deep scan went over again; none when only phase 1 ran
	 */
	public String[] process() throws GraphException {
		String projectName = GraphUtil.getProjectName(astContext);
		Vertex projectVertex;
		// The vertex is read through a short-lived graph that is closed at once. Any read failure
		// is wrapped in a GraphException that names the project.
		try (Graph graph = dg.open(); GraphTraversalSource g = graph.traversal()) {
			projectVertex = GraphUtil.getProjectVertex(g, projectName);
		} catch (Exception e) {
			throw new GraphException("Unable to read project " + projectName, e);
		}
		// A missing project is reported as its own error, separate from a failed read.
		if (projectVertex == null) {
			throw new GraphException("Project " + projectName + " is not in the graph");
		}
		// Phase 1 sees only the listed files and the given delta type. Any GraphException from it
		// passes straight out of process, and the deep scan is then skipped.
		new ProcessPhase1Generator(propathDetails, files, false, projectVertex, dg, astContext, inputType).generate();
		if (isPhase1Only) {
			// A fresh empty array, never null, so callers can loop over the result without a
			// check.
			return new String[0];
		}
		// These project details are built from the AST context and the given propath, not read
		// from the graph. The runtime version is left null.
		ProjectDetails project = new ProjectDetails();
		project.setProjectName(projectName);
		project.setProjectPath(GraphUtil.getProjectLocation(astContext));
		project.setPropathDetails(propathDetails);
		Phase2AndBeyondGenerator deepScan = new Phase2AndBeyondGenerator(dg, project);
		// The deep scan gets the project details, not the file list, so it is not limited to the
		// files given here.
		deepScan.generate();
		// This is read after generate, so it reflects the scan that just ran.
		return deepScan.getImpactedFiles();
	}
}
