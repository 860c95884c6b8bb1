package com.galletro.openedge.dependencymodule.generate;

import antlr.Token;

import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.pdt.core.ast.ASTInfo;
import com.daltelin.pdt.core.ast.OELexer;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.DependencyGraphConfiguration;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.generate.delta.DMIncludeFile;
import com.galletro.openedge.dependencymodule.helper.DMUtil;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.TimeIt;
import com.galletro.openedge.dependencymodule.helper.ast.ASTCodeReader;

import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.configuration.Configuration;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * This class receives the file and generates
 * Procedure file/include vertex. The code will be lexed to find include
 * file references.
 * <br/>
 * <br/>
 * One of the main responsibilities of this generator is finding include file
 * references inside the procedure file. The final include file usage list, its
 * column and length will be stored as serialized text in a
 * property inside the vertex.
 */
public class ProcedureOnlyModeNodeGenerator implements IGraphNodeGenerator {
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	private final Marker marker;
	private final DependencyGraph dg;
	private final Graph graph;
	private final IASTContext astContext;
	private final Path filePath;
	private String nodeType;
	private Vertex rootVertex = null;

	/**
	 * All occurrence of include file in the procedure file. It also holds the
	 * include text, column & length of the include text in the file
	 * along with its location. These details will be serialized
	 * and stored as a property of procedure vertex
	 */
	private final List<IncludeReferenceMetadata> includeReferences = new ArrayList<>();

	/**
	 * All nested includes locations (include files inside include) with file
	 * checksum and relative path from the include text
	 */
	private final Set<DMIncludeFile> allNestedIncludeLocations = new LinkedHashSet<>();

	/**
	 * Create instance and initialize IASTContext
	 *
	 * @param dg
	 *            core data structure of plugin used for building dependencies
	 * @param graph
	 *            graph interface for all graph db operation
	 * @param astContext
	 *            represents the context of AST
	 * @param filePath
	 *            location of procedure/include file (without canonicalization)
	 */
	public ProcedureOnlyModeNodeGenerator(DependencyGraph dg, Graph graph, IASTContext astContext, Path filePath) {
		if (dg == null) {
			throw Graph.Exceptions.argumentCanNotBeNull("dg");
		}

		if (graph == null) {
			throw Graph.Exceptions.argumentCanNotBeNull("graph");
		}

		if (astContext == null) {
			throw Graph.Exceptions.argumentCanNotBeNull("astContext");
		}

		if (filePath == null) {
			throw Graph.Exceptions.argumentCanNotBeNull("filePath");
		}

		this.dg = dg;
		this.graph = graph;
		this.astContext = astContext;
		this.filePath = filePath;

		final Configuration configuration = dg.getConfiguration();
		final List<Object> procFileExtensions = configuration.getList("procedure-file-extensions");
		final List<Object> inclFileExtensions = configuration.getList("include-file-extensions");
		if (GraphUtil.endsWithExtension(filePath.toString(), procFileExtensions)) {
			nodeType = "NodeProcedure";
			marker = MarkerFactory.getMarker("Procedure");
		} else if (GraphUtil.endsWithExtension(filePath.toString(), inclFileExtensions)) {
			nodeType = "NodeInclude";
			marker = MarkerFactory.getMarker("Include");
		} else {
			// When the file matches neither extension list, it is treated as a procedure file.
			nodeType = "NodeProcedure";
			marker = MarkerFactory.getMarker("Procedure");
		}
	}

	@Override
	public Vertex generate() {
		logger.debug(marker, "Started Procedure processing in Lexing mode");

		// Properties are written only when lexing succeeds; after a lexing or I/O error no vertex
		// is created and null is returned.
		final boolean success = TimeIt.printTimeDebug("GraphDB: Lexing the procedure/include file", this::doProcessFile);

		if (success) {
			addVertex();

			setCommonProperties();

			setIncludeRefProperties();
		}

		logger.debug(marker, "Finished Procedure processing in Lexing mode");

		return rootVertex;
	}

	/**
	 * Save basic procedure vertex like name and type
	 */
	private void addVertex() {
		rootVertex = GraphUtil.addVertex(nodeType, graph);

		// Procedure info is read for include files as well, but it is stored only on procedure
		// nodes as the Info property.
		final ProcedureInfo pinfo = ASTCodeReader.getCuLevelProcedureInfo(filePath, null);
		final String procInfoData = GraphUtil.getGson().toJson(pinfo);

		final List<Object> properties = new ArrayList<>();
		final String name;

		// Procedures are named from the parsed procedure info, while include files take their bare
		// file name, for example "util.i" from a full path.
		if (nodeType.equals("NodeProcedure")) {
			name = pinfo.getName();
		} else {
			name = filePath.getFileName().toString();
		}

		properties.add("Name");
		properties.add(name);
		properties.add("LowerCaseName");
		properties.add(name.toLowerCase());

		if ("NodeProcedure".equals(nodeType)) {
			properties.add("Info");
			properties.add(procInfoData);
		}

		GraphUtil.setProperties(rootVertex, properties.toArray());
	}

	/**
	 * Save location, project, checksum and phase information. Also save
	 * all-nested-include-list with checksum inside the node. The rootVertex
	 * reference will be not null at this point when this method is called
	 */
	private void setCommonProperties() {
		// The vertex is captured in a local variable so that the timed lambda uses the vertex
		// created by addVertex().
		final Vertex node = rootVertex;
		TimeIt.printTimeDebug("GraphDB: Setting common properties", () -> {
			final String projectName = GraphUtil.getProjectName(astContext);

			final List<Object> properties = new ArrayList<>();
			properties.add("Location");
			properties.add(GraphUtil.getNormalizedPathString(filePath.toFile()));
			properties.add("Project");
			properties.add(projectName);
			properties.add("Checksum");
			properties.add(GraphUtil.getChecksumForFile(filePath.toFile()));
			properties.add("completed-phase");
			properties.add(GraphDBConstants.PHASE_NUMBER_1);

			// The nested-include property is written only when at least one nested include passed
			// the filters, so nodes without includes do not carry it at all.
			if (!allNestedIncludeLocations.isEmpty()) {
				properties.add("all-nested-includes-with-hash");
				properties.add(GraphUtil.getGenericGson().toJson(allNestedIncludeLocations));
			}

			GraphUtil.setProperties(node, properties.toArray());
			return "Done";
		});
	}

	/**
	 * Lexes the file and collects its include references
	 *
	 * @return true if no errors else false
	 */
	private boolean doProcessFile() {
		final ASTInfo astInfo = new ASTInfo(filePath.toFile());
		astInfo.setASTContext(astContext);
		// The lexer resolves include files through the AST context, so the context and caching
		// flag must be set before the OELexer is created.
		astInfo.setCachingEnabled(DependencyGraphConfiguration.DM_ENABLE_INCLUDE_CACHING);

		final OELexer oeLexer = new OELexer(astInfo);
		try (final FileReader fileReader = new FileReader(filePath.toFile())) {
			// Lexer failures are caught here so the file is still closed, and the method reports
			// false rather than throwing into the timing wrapper.
			try {
				oeLexer.load(fileReader);

				// capture include references inside the file
				oeLexer.getFileLevelIncludes().stream()
						.filter(token -> validToken(token) && GraphUtil.endsWithExtension(token.getFilename(),
								dg.getConfiguration().getList("include-file-extensions")))
						.forEach(x -> includeReferences.add(new IncludeReferenceMetadata(x.getFilename(), x.getText(),
								x.getColumn(), x.getText().length())));

				// get all nested include file list
				oeLexer.getAllNestedIncludes().stream()
						.filter(token -> validToken(token)
								&& !GraphUtil.isSameName(GraphUtil.getNormalizedPathString(token.getFilename()),
										GraphUtil.getNormalizedPathString(filePath.toString()))
								&& GraphUtil.endsWithExtension(token.getFilename(),
										dg.getConfiguration().getList("include-file-extensions")))
						.forEach(x -> allNestedIncludeLocations.add(new DMIncludeFile(x.getFilename(),
								DMUtil.getCheckSum(x.getFilename()),
								GraphUtil.getRelativePathFromIncludeText(x.getText()))));

			} catch (Exception e) {
				logger.error(marker, "Unable to process lexing on file " + filePath, e);
				return false;
			}
		} catch (IOException e) {
			logger.error(marker, "Unable to open/close file " + filePath, e);
			return false;
		} finally {
			// The ASTInfo is disposed on every path, including the early false returns.
			astInfo.dispose();
		}
		return true;
	}

	/**
	 * Verifies the validity of the given token. Validity of a token is checked
	 * with filename attribute of the token, which has to be an existing file
	 *
	 * @param token
	 *            Token from AST
	 * @return true if the token has a valid filename else false
	 */
	private boolean validToken(Token token) {
		// Missing files and paths that the platform cannot parse both make the token invalid, so
		// the include is left out instead of failing the whole file.
		boolean isValid = false;
		try {
			if (!Files.exists(Paths.get(token.getFilename()))) {
				logger.warn("include file {} doesnt exist for file : {}", token.getFilename(), filePath);
			} else {
				isValid = true;
			}
		} catch (InvalidPathException e) {
			logger.warn(marker, "Invalid include file path {} ", token.getFilename());
		}
		return isValid;
	}

	private void setIncludeRefProperties() {
		final Vertex node = rootVertex;
		TimeIt.printTimeDebug("GraphDB: Setting inlcude reference properties", () -> {
			final String includeRefMetaList = GraphUtil.getSerializedText(includeReferences);
			GraphUtil.setProperties(node, "IncludeReferenceMetadata", includeRefMetaList);
			return "Done";
		});
	}

}
