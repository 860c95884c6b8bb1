/*
 * Builds one graph vertex for a single source file and records which files it includes. generate()
 * wraps internalGenerate in timing and an MDC "FileType" tag. internalGenerate parses the file
 * into a compilation unit on first use, adds a root vertex labelled with the node type given to
 * setNodeType, then walks the AST so that each include reference reaching visit adds metadata and
 * a nested include location. The include metadata is written to the vertex only when the file lies
 * under a SRC propath entry. postGenerate then writes location, project, checksum, the phase-1
 * marker and the nested includes with checksums. Subclasses supply logging and may override
 * preGenerate and postGenerate.
 */
package com.galletro.openedge.dependencymodule.generate.singlefile;

import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.IncludeReference;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.DependencyGraphConfiguration;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.PropathKind;
import com.galletro.openedge.dependencymodule.generate.IGraphNodeGenerator;
import com.galletro.openedge.dependencymodule.generate.IncludeReferenceMetadata;
import com.galletro.openedge.dependencymodule.generate.delta.DMIncludeFile;
import com.galletro.openedge.dependencymodule.helper.DMUtil;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.TimeIt;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.MDC;

/**
 * Subclasses must implement debugLog and getLogger, and set the node type before generate runs,
 * because that value becomes the vertex label.
 */
public abstract class AbstractIncludeNodeGenerator extends ASTVisitor implements IGraphNodeGenerator {
	

    // Properties of the generator
    protected DependencyGraph dg;
    /**
     * All of these except cu are fixed by the constructor; cu is filled in lazily by getCu.
     */
    private final Graph graph;
    private final PropathDetails[] propatDetails;
    private final IASTContext astContext;
    private final Path filePath;
    private final String fileType;
    private ICompilationUnit cu;

    /**
     * Stays null until internalGenerate adds the vertex, and stays null if processing stops
     * earlier.
     */
    private Vertex rootVertex;
    private String nodeType;
    
    /**
     * Filled in visit order by handleIncludeReferences during the AST walk, and serialized as one
     * property afterwards.
     */
    private final List<IncludeReferenceMetadata> includeReferences = new ArrayList<IncludeReferenceMetadata>();

    /**
     * A LinkedHashSet keeps first-seen order; entries drop out as duplicates only as far as
     * DMIncludeFile equality allows.
     */
    private final Set<DMIncludeFile> allNestedIncludeLocations = new LinkedHashSet<DMIncludeFile>();
    
    // Indicates if the current file is eligible for phase 2 i.e it belongs to source propath
    private boolean isEligibleForPhase2;

    /**
     * Every argument is checked before any field is set, so a failed check leaves no half-built
     * generator; filePath must also name an existing regular file.
     */
    protected AbstractIncludeNodeGenerator(DependencyGraph dg, Graph graph, PropathDetails[] propathDetails,
			IASTContext astContext, Path filePath, String fileType) {

        if (dg == null) {
            throw Graph.Exceptions.argumentCanNotBeNull("dg");
        }
        if (graph == null) {
            throw Graph.Exceptions.argumentCanNotBeNull("Graph");
        }
        if (propathDetails == null) {
            throw Graph.Exceptions.argumentCanNotBeNull("propathDetails");
        }
        if (astContext == null) {
            throw Graph.Exceptions.argumentCanNotBeNull("astContext");
        }
        if (filePath == null) {
            throw Graph.Exceptions.argumentCanNotBeNull("filePath");
        }
        if (!filePath.toFile().isFile()) {
            throw new IllegalArgumentException("filepath must exist : " + filePath);
        }
        if (fileType == null  ||  fileType.isBlank()) {
            throw Graph.Exceptions.argumentCanNotBeNull("fileType");
        }

        this.dg = dg;
        this.propatDetails = propathDetails;
        this.astContext = astContext;
        this.filePath = filePath;
        this.graph = graph;
        this.fileType = fileType;
    }

    protected abstract void debugLog(String msg, Object... args);
    protected abstract Logger getLogger();

    /**
     * Final, so every subclass shares the same MDC tagging and timing; the finally block removes
     * the "FileType" MDC key even if generation throws.
     */
    @Override
    public final Vertex generate() {
        MDC.put("FileType", getFileType());
        debugLog("Started generate");
        try {
            TimeIt.printTimeDebug("Processing file", this::internalGenerate);
        } finally {
            debugLog("Finished generate");
            MDC.remove("FileType");
        }
        // A failure inside internalGenerate is seen by callers only as a null vertex when it
        // happens before the vertex is added; later failures still return the vertex.
        return this.rootVertex;
    }

    /**
     * to be overriden by child classes to specify prestepts of generation
     */
    protected boolean preGenerate() {
        return true;
    }

    /**
     * to be overriden by child classes to specify poststepts of generation
     */
    protected boolean postGenerate() {
        setCommonProperties();
        return true;
    }
    /**
     * The order matters: the compilation unit must exist before the vertex is added, and the AST
     * walk must finish before the include metadata and nested include locations are written.
     */
    protected boolean internalGenerate() {
        boolean ok = preGenerate();
        if (!ok) {
            getLogger().error("preGenerate returned false, stopping processing");
            return false;
        }

        // getCu caches its result, so a unit already parsed during preGenerate is reused rather
        // than parsed again.
        this.cu = getCu();
        if (this.cu == null) {
            debugLog("Compilation Unit is null");
            return false;
        }

        // Computed before the walk, but only used after it, to decide whether the include metadata
        // is stored.
        this.isEligibleForPhase2 = calculateEligibleForPhase2();
        this.rootVertex = TimeIt.printTimeDebug(
                "GraphDB: Adding node of class : " + getNodeType(),
                () -> GraphUtil.addVertex(getNodeType(), getGraph())
        );
        if (this.rootVertex != null) {
            debugLog("rootVertex successfully generated");

            debugLog("Started visiting cu");
            TimeIt.printTimeDebug("Visiting compilation unit", () -> {
                this.cu.accept(this);
                return "Done";
            });
            debugLog("Finished visiting cu");
            // Files outside a SRC propath entry still collect include references, but those
            // references are never written to the vertex.
            if (isEligibleForPhase2()) {
                setIncludeRefProperties();
            }
        } else {
            getLogger().error("Unable to generate root vertex");
            return false;
        }
        // The boolean returned by postGenerate is ignored; this method reports success whenever
        // the vertex was created.
        postGenerate();
        return true;
    }

    /**
     * Include references with no parent are skipped entirely but still passed to super.visit; the
     * early returns below skip super.visit.
     */
    @Override
    public boolean visit(IncludeReference node) {
        IASTNode parent = node.getParent();
        if (parent != null) {
            String location = node.getFileName();

            // The existence check uses the raw file name as the AST reports it, before
            // normalization.
            if (!(new File(location).exists())) {
                // If file doesn't exist, no need to create a relation or parse anything
                getLogger().warn("include file doesnt exist : {}", location);
                return false;
            }

            location = GraphUtil.getNormalizedPathString(location);

            // The check runs on the normalized path against the configured
            // "include-file-extensions" list, so an include with an unlisted extension is dropped
            // from both collections.
            if (!GraphUtil.endsWithExtension(location, this.dg.getConfiguration().getList("include-file-extensions"))) {
                // Skip include files whose extension is not configured
                getLogger().warn("inculde file not processesed as extension not passed in configuration : {}", location);
                return false;
            }

            // When the parent's type is 22, no metadata is recorded, but the location is still
            // added to the nested include set below.
            if (parent.getType() == 22) {
                // No include reference is recorded for this parent type
            } else {
                handleIncludeReferences(node);
            }
            // The middle argument is a placeholder: setCommonProperties later builds a new
            // DMIncludeFile with a checksum computed from the location.
            allNestedIncludeLocations.add(new DMIncludeFile(location, "", node.getName()));
        }

        return super.visit(node);
    }

    private void handleIncludeReferences(IncludeReference includeRef) {
        final IncludeReferenceMetadata includeRefMeta = new IncludeReferenceMetadata(includeRef);
        
        this.includeReferences.add(includeRefMeta);
    }
    
    /**
     * Parses with the generator's AST context; bindings are computed only when parsing returns a
     * unit, and a null result is logged and returned as is.
     */
    protected ICompilationUnit createCU() {
        final ICompilationUnit cUnit = TimeIt.printTimeDebug(
                 "Generating AST",
                () -> ASTManager.getASTManager().createAST(getFilePath().toFile(),
                        getAstContext(),
                        null,
                        1,
                        8,
                        DependencyGraphConfiguration.DM_ENABLE_INCLUDE_CACHING
                        )
                 );

        if (cUnit != null) {
            debugLog("Successfully genereated AST for propath = {} ", getAstContext().getPropath());
            TimeIt.printTimeDebug("Compilation unit Compute Bindings", () -> {
                cUnit.computeBindings();
                return "Done";
            });
        } else {
            getLogger().error("Couldn't create compilation Unit for propath = {} ", getAstContext().getPropath());
        }
        return cUnit;
    }

    public Path getFilePath() {
        return this.filePath;
    }

    /**
     * Parses the file the first time it is called and caches the result. A null result is not
     * cached, so the next call parses again.
     */
    public ICompilationUnit getCu() {
        if (this.cu == null) {
            this.cu = createCU();
        }
        return this.cu;
    }

    public Graph getGraph() {
        return this.graph;
    }
    
    public Vertex getRootVertex() {
        return this.rootVertex;
    }

	public String getFileType() {
        return this.fileType;
    }
    public String getNodeType() {
        return this.nodeType;
    }

    public void setNodeType(final String nodeType) {
        this.nodeType = nodeType;
    }

    public IASTContext getAstContext() {
        return this.astContext;
    }

    public PropathDetails[] getPropathDetails() {
        return this.propatDetails;
    }

    
    /**
     * The whole list is stored as one serialized text property named "IncludeReferenceMetadata" on
     * the root vertex.
     */
    private void setIncludeRefProperties() {
    	final Vertex node = getRootVertex();
        debugLog("Started setIncludeRefProperties");
        TimeIt.printTimeDebug("GraphDB: Setting inlcude reference properties", () -> {
            String includeRefMetaList = GraphUtil.getSerializedText(this.includeReferences);
            GraphUtil.setProperties(node,
                    "IncludeReferenceMetadata",
                    includeRefMetaList
                    );
            return "Done";
        });
        debugLog("Finished setIncludeRefProperties");
    }

    
    /**
     * Properties are gathered as alternating key and value entries, for example "Location"
     * followed by the normalized path, then passed to GraphUtil.setProperties in one call.
     */
    private void setCommonProperties() {
    	final Vertex node = getRootVertex();
        debugLog("Started setCommonProperties");
        TimeIt.printTimeDebug("GraphDB: Setting common properties", () -> {
            String projectName = GraphUtil.getProjectName(getAstContext());
            List<Object> properties = new ArrayList<>();
            properties.add("Location");
            properties.add(GraphUtil.getNormalizedPathString(getFilePath().toFile()));
            properties.add("Project");
            properties.add(projectName);
            properties.add("Checksum");
            properties.add(GraphUtil.getChecksumForFile(getFilePath().toFile()));
            // Required for phase 1 completion
            properties.add("completed-phase");
            properties.add(GraphDBConstants.PHASE_NUMBER_1);
            // When no include survived the checks in visit, the "all-nested-includes-with-hash"
            // key is left out rather than written as an empty list.
            if (!this.allNestedIncludeLocations.isEmpty()) {
                List<DMIncludeFile> allNestedIncludes = this.allNestedIncludeLocations.stream()
                        .map(x -> {
                            String location = x.getFile().getLocation();
                            // The checksum is read from each include file here, after the walk,
                            // replacing the placeholder stored in visit; the relative path is
                            // kept.
                            return new DMIncludeFile(location, DMUtil.getCheckSum(location), x.getRelativePath());
                            }
                        )
                        .collect(Collectors.toList());
                properties.add("all-nested-includes-with-hash");
                properties.add(GraphUtil.getGenericGson().toJson(allNestedIncludes));
            }

            GraphUtil.setProperties(node, properties.toArray());

            return "Done";
        });
        debugLog("Finished setCommonProperties");
    }

    
    public boolean isEligibleForPhase2() {
        return this.isEligibleForPhase2;
    }

    /**
     * Returns true if the file lies under a source propath entry.
     */
    private boolean calculateEligibleForPhase2() {
        // Uses a plain string prefix test. For example, with a propath entry "/app/src" of kind
        // SRC, the file "/app/src/a.p" matches and the result is true. Null entries are skipped,
        // and a matching entry of another kind does not end the search.
        final String normalizedPath = GraphUtil.getNormalizedPathString(this.filePath.toFile());

        for(PropathDetails propathDetail : this.propatDetails) {
            if (propathDetail != null) {
                if (normalizedPath.startsWith(propathDetail.getPathString())) {
                    if (propathDetail.getKind() == PropathKind.SRC) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same as the four-argument form, with no extra properties, so the edge carries only the
     * phase-1 marker.
     */
    public Edge addEdge(String relationShipName, Vertex fromVertex, Vertex toVertex) {
        return addEdge(relationShipName, fromVertex, toVertex, null);
    }
    
    /**
     * Caller properties are copied into a new list first, so the caller's list is not changed by
     * appending the marker.
     */
    public Edge addEdge(String relationShipName, Vertex fromVertex, Vertex toVertex, List<Object> props) {
        List<Object> properties = new ArrayList<>();
        if (props != null) {
            properties.addAll(props);
        }

         // The phase-1 marker is always appended after any caller properties, so every edge made
         // through this class carries it.
         properties.add("completed-phase");
         properties.add(GraphDBConstants.PHASE_NUMBER_1);
         return GraphUtil.addEdge(relationShipName, fromVertex, toVertex, properties.toArray());
    }
}
