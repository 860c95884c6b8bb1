/*
 * Replaces or inserts the graph vertex for one source file of a project that is already in the
 * graph. generate opens the graph, reads the project's propath details and AST context from it,
 * finds any vertex already stored for the file's normalized location, and has
 * PropathNodeAddFilesGenerator build a fresh vertex. When an old vertex exists, updateNewFileNode
 * copies incoming edges from it and from its members onto the new vertex, then passes the old
 * vertex to GraphUtil for deletion. All of this runs in one transaction that is committed or
 * rolled back as a unit, with up to ten attempts.
 */
package com.galletro.openedge.dependencymodule;

import com.daltelin.pdt.core.ast.model.IASTContext;
import com.galletro.openedge.dependencymodule.generate.IGraphNodeGenerator;
import com.galletro.openedge.dependencymodule.generate.PropathNodeAddFilesGenerator;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.apache.tinkerpop.gremlin.process.traversal.P;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.__;
import org.apache.tinkerpop.gremlin.structure.Column;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Add or Update file into project, project must be already in graph.
 */
public class AddOrUpdateFileGenerator implements IGraphNodeGenerator {
	/**
	 * Path of the file to add; it is normalized only when matched against stored Location values.
	 */
	private String filePath;
	private String projectName;
	private String projectPath;
	private DependencyGraph dg;

	public static final Logger logger = LoggerFactory.getLogger(AddOrUpdateFileGenerator.class);

	public AddOrUpdateFileGenerator(String filePath, String projectPath, DependencyGraph dg) {
		this.filePath = filePath;
		// The project name is the last path element of projectPath, so "/ws/demo/" and "/ws/demo"
		// both give "demo". It must equal the Project property on stored vertices for the
		// old-vertex lookup to match.
		this.projectName = new File(projectPath).getName();
		this.dg = dg;
		this.projectPath = projectPath;
	}

	@Override
	public Vertex generate() {
		Vertex newVertex = null;
		// The graph is closed when generate returns. A failure to open it skips every attempt and
		// leaves newVertex null.
		try (Graph graph = dg.open();) {
			int i=0;
			// retry up to 10 times, rolling back after each failed attempt
			 while (i<10) {
				// Each attempt uses a fresh traversal source and rereads propath details and AST
				// context, so a retry starts from what the graph holds after the rollback.
				try (GraphTraversalSource gt = graph.traversal();) {
					PropathDetails[] propathDetails = GraphUtil.getPropathDetailsFromGraph(gt, projectPath);
					IASTContext astContext = GraphUtil.getASTContext(projectPath, propathDetails);
					// Looked up before the new vertex is generated, so the match can only be a
					// vertex already stored for this file and project.
					Vertex oldVertex = getExistingVertexByLocation(gt);

					IGraphNodeGenerator singleNodeGenerator = new PropathNodeAddFilesGenerator(dg, graph,
							propathDetails, astContext, filePath.toString());
					newVertex = singleNodeGenerator.generate();
					// A null result counts as a failed attempt, and the throw sends it through the
					// same rollback path as any other error.
					if (newVertex == null) {
						throw new RuntimeException("Couldn't generate file Vertex");
					}

					if (oldVertex != null) {
						logger.debug("oldVertex is not null. Hence updating newVertex with oldVertex edges and props");
						updateNewFileNode(oldVertex,newVertex,graph);
						logger.debug("Updated vertex successfully for filePath: {}",filePath);
					}
					// Committing only after updateNewFileNode means a failure while copying edges
					// also rolls back the new vertex.
					graph.tx().commit();
					break;
				} catch (Exception e) {
					// Clearing newVertex keeps a vertex from a rolled-back attempt from being
					// returned. Only the tenth failure (i == 9) is logged; earlier ones are
					// silent.
					graph.tx().rollback();
					newVertex = null;
					if (i == 9) {
						logger.error("Adding or update failed for filePath: {}, projectName: {}", filePath, projectName, e);
					}
				}
				++i;
			}
		} catch (Exception e) {
			logger.error("Adding or update failed for filePath: {}, projectName: {}", filePath, projectName, e);
		}
		// This is null when the graph could not be opened. It is also null when every attempt
		// failed.
		return newVertex;
	}

	/**
	 * Copies incoming Refers, Inherits, Implements and Includes edges from oldVertex to newVertex,
	 * then pairs the members of both files and copies their incoming Refers edges, and finally
	 * deletes the old file vertex. Deletion comes last because every copy reads the old vertex's
	 * edges.
	 */
	private void updateNewFileNode(Vertex oldVertex, Vertex newVertex, Graph gr) throws Exception {
		logger.debug("copying edges and properties from "+oldVertex+" to "+newVertex);
		try (GraphTraversalSource traversal = gr.traversal()) {
			// Copy all 'refers, inherits, implements, includes' edges 
			GraphUtil.copyGivenIncomingEdges(traversal, oldVertex, newVertex, 
					"Refers","Inherits",
					"Implements","Includes");
			
			// Copy all 'refers' edges of traversed class/node types 
			List<Collection<Object>> newOldMembersMap = traversal.clone().V(oldVertex.id())
											.choose(__.label())
												.option("NodeInterface", __.out(GraphDBConstants.CLS_FILE_EDGETYPES))
												.option("NodeClass", __.out(GraphDBConstants.CLS_FILE_EDGETYPES))
												.option("NodeEnum", __.out(GraphDBConstants.CLS_FILE_EDGETYPES))
												.option("NodeProcedure", __.out(GraphDBConstants.PROCEDURE_EDGETYPES))
											.as("allOldMemberVertexes")
										.V(newVertex.id())
										.choose(__.label())
											.option("NodeInterface", __.out(GraphDBConstants.CLS_FILE_EDGETYPES))
											.option("NodeClass", __.out(GraphDBConstants.CLS_FILE_EDGETYPES))
											.option("NodeEnum", __.out(GraphDBConstants.CLS_FILE_EDGETYPES))
											.option("NodeProcedure", __.out(GraphDBConstants.PROCEDURE_EDGETYPES))
										.as("allNewMemberVertexes")
										.select("allNewMemberVertexes", "allOldMemberVertexes")
										.where("allNewMemberVertexes", P.eq("allOldMemberVertexes"))
										.by(__.coalesce(__.has("Signature").values("Signature"), __.values("Name")))
										.select(Column.values).toList();
			
			// Each entry holds the two vertices of one matched pair, new member first and old
			// second, following the select order above. For every member of the old file, each
			// member of the new file is visited, and where keeps only pairs whose Signature, or
			// Name when Signature is absent, are equal. For example, a method with Signature
			// "add(INTEGER)" in both files yields one pair.
			newOldMembersMap.forEach(x->{
					Object[] members = x.toArray(new Object[0]);
					// members[1] is the old member and members[0] its new match, so Refers edges
					// that pointed at the old member are copied onto the new one.
					GraphUtil.copyGivenIncomingEdges(traversal.clone(), (Vertex)members[1], (Vertex)members[0], 
							"Refers");
			});			
			
			GraphUtil.deleteByFileVertexId(traversal,oldVertex);
		}
	}

	/**
	 * Returns the first vertex whose Location equals the normalized file path and whose Project
	 * equals projectName, or null when none exists.
	 */
	private Vertex getExistingVertexByLocation(GraphTraversalSource g) {
		return  g.V()
				.has("Location", GraphUtil.getNormalizedPathString(filePath))
				.has("Project", projectName).tryNext()
				.orElse(null);
	}
}
