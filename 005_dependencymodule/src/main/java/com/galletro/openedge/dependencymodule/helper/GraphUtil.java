/*
 * Helpers for a dependency graph of OpenEdge code, stored as TinkerPop vertices and edges. Most
 * methods are static and work in one of three ways: retrying writes that build vertices, edges and
 * properties; Gremlin traversals that find file-level vertices, members, references, impacted
 * files and supertypes; and file-system helpers that normalise paths, group propath roots and
 * compute SHA3-512 checksums for change detection. Member visibility is decided by comparing a
 * vertex's "member-access-modifier" code against fixed lists of codes, chosen by package and
 * inheritance. Work that runs in parallel goes through runGivenPhaseInThreadPool, which submits
 * tasks in batches to a ForkJoinPool and can replace the pool when heap use grows too high.
 */
package com.galletro.openedge.dependencymodule.helper;

import static com.galletro.openedge.dependencymodule.GraphDBConstants.ALL_CHILD_EDGETYPES;
import static com.galletro.openedge.dependencymodule.GraphDBConstants.CLS_FILE_EDGETYPES;
import static com.galletro.openedge.dependencymodule.GraphDBConstants.CLS_FILE_LEVEL_EDGES;
import static com.galletro.openedge.dependencymodule.GraphDBConstants.CLS_FILE_LEVEL_NODES;
import static com.galletro.openedge.dependencymodule.GraphDBConstants.COMPILABLE_FILE_LEVEL_NODES;
import static com.galletro.openedge.dependencymodule.GraphDBConstants.FILE_LEVEL_NODES;
import static com.galletro.openedge.dependencymodule.GraphDBConstants.NODE_VERTEX_MAP;
import static com.galletro.openedge.dependencymodule.GraphDBConstants.PROCEDURE_EDGETYPES;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.daltelin.core.metadata.IAnnotationAttributeInfo;
import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IColumnInfo;
import com.daltelin.core.metadata.IDataRelationInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IFieldPairInfo;
import com.daltelin.core.metadata.IIndexEntryInfo;
import com.daltelin.core.metadata.IIndexInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IReturnValueInfo;
import com.daltelin.core.metadata.impl.BufferInfo;
import com.daltelin.core.metadata.impl.DatasetInfo;
import com.daltelin.core.metadata.impl.EventInfo;
import com.daltelin.core.metadata.impl.FunctionInfo;
import com.daltelin.core.metadata.impl.MethodInfo;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.core.metadata.impl.PropertyInfo;
import com.daltelin.core.metadata.impl.TempTableInfo;
import com.daltelin.core.metadata.impl.TypeInfo;
import com.daltelin.core.metadata.impl.VariableInfo;
import com.daltelin.core.runtime.Propath;
import com.daltelin.pdt.core.ast.AbstractDeclaration;
import com.daltelin.pdt.core.ast.BufferDeclaration;
import com.daltelin.pdt.core.ast.ConstructorDeclaration;
import com.daltelin.pdt.core.ast.DatasetDeclaration;
import com.daltelin.pdt.core.ast.DestructorDeclaration;
import com.daltelin.pdt.core.ast.MethodCall;
import com.daltelin.pdt.core.ast.MethodDeclaration;
import com.daltelin.pdt.core.ast.NewInstance;
import com.daltelin.pdt.core.ast.PropathASTContext;
import com.daltelin.pdt.core.ast.PropertyDeclaration;
import com.daltelin.pdt.core.ast.TemptableDeclaration;
import com.daltelin.pdt.core.ast.TypeDeclaration;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.VariableDeclaration;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IASTToken;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.ast.model.IParameter;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.DependencyGraphConfiguration;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.GraphException;
import com.galletro.openedge.dependencymodule.GraphRuntimeException;
import com.galletro.openedge.dependencymodule.ProjectDetails;
import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.PropathKind;
import com.galletro.openedge.dependencymodule.findreference.DeclarationReference;
import com.galletro.openedge.dependencymodule.findreference.SearchMatch;
import com.galletro.openedge.dependencymodule.generate.InbuiltNodesGenerator;
import com.galletro.openedge.dependencymodule.generate.PLNodeGenerator;
import com.galletro.openedge.dependencymodule.generate.ReferenceMetadata;
import com.galletro.openedge.dependencymodule.generate.crossfile.QualifiedReferenceContext;
import com.galletro.openedge.dependencymodule.generate.delta.DMFSFile;
import com.galletro.openedge.dependencymodule.generate.delta.DMFile;
import com.galletro.openedge.dependencymodule.generate.delta.DMFileNode;
import com.galletro.openedge.dependencymodule.generate.delta.DMFileSystem;
import com.galletro.openedge.dependencymodule.generate.delta.DMIncludeFile;
import com.galletro.openedge.dependencymodule.helper.ast.ASTCodeReader;
import com.galletro.openedge.dependencymodule.helper.ast.ASTProcedureCodeReader;
import com.galletro.openedge.dependencymodule.helper.reader.BuildScope;
import com.galletro.openedge.dependencymodule.helper.reader.CodeReaderException;
import com.galletro.openedge.dependencymodule.typehierarchy.HierarchyType;
import com.galletro.openedge.dependencymodule.typehierarchy.TypeHierarchyProcessor;
import com.galletro.openedge.dependencymodule.typehierarchy.TypeHierarchyResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.configuration.Configuration;
import org.apache.tinkerpop.gremlin.process.traversal.P;
import org.apache.tinkerpop.gremlin.process.traversal.Scope;
import org.apache.tinkerpop.gremlin.process.traversal.TextP;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.__;
import org.apache.tinkerpop.gremlin.process.traversal.step.TraversalOptionParent;
import org.apache.tinkerpop.gremlin.process.traversal.step.util.Tree;
import org.apache.tinkerpop.gremlin.structure.Column;
import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.apache.tinkerpop.gremlin.structure.VertexProperty;
import org.eclipse.core.runtime.IPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static-only utility class; its private constructor prevents instances, and all shared state is
 * static and set up when the class loads.
 */
public class GraphUtil {

    /**
     * Shared logger, public so that other classes in the module can log under this class's name.
     */
    public static final Logger logger = LoggerFactory.getLogger(GraphUtil.class);

    /**
     * A single mutable builder that both Gson instances below are built from, so settings applied
     * for gson are still in place when gsonGeneric is created.
     */
    private static GsonBuilder gbuilder = new GsonBuilder();

    /**
     * Configuration keys that getMaskedConfiguration leaves out of the map it returns.
     */
    private static final List<String> MASKED_CONFIGURATION_KEYS = Arrays.asList("orient-pass");

    /**
     * Filled once by the static block from the first '|'-separated field of each line in
     * function.txt; isInBuiltFunction reads it. A LinkedHashSet keeps the file's order.
     */
    private static final Set<String> SYSTEM_FUNCTIONS = new LinkedHashSet<>();

	/**
	 * Serialises only fields marked with Gson's Expose annotation, and uses an InterfaceAdapter
	 * for each listed metadata interface so that fields typed as an interface can be read back.
	 * getElementInfo, getTypeInfo and getProcedureInfoFromDB use it to rebuild metadata from a
	 * vertex's "Info" JSON.
	 */
	private static final Gson gson = gbuilder.excludeFieldsWithoutExposeAnnotation()
			.registerTypeAdapter(IFieldPairInfo.class, new InterfaceAdapter<IFieldPairInfo>())
			.registerTypeAdapter(IDataRelationInfo.class, new InterfaceAdapter<IDataRelationInfo>())
			.registerTypeAdapter(IDataType.class, new InterfaceAdapter<IDataType>())
			.registerTypeAdapter(IReturnValueInfo.class, new InterfaceAdapter<IReturnValueInfo>())
			.registerTypeAdapter(IParameterInfo.class, new InterfaceAdapter<IParameterInfo>())
			.registerTypeAdapter(IColumnInfo.class, new InterfaceAdapter<IColumnInfo>())
			.registerTypeAdapter(IIndexInfo.class, new InterfaceAdapter<IIndexInfo>())
			.registerTypeAdapter(IAnnotationInfo.class, new InterfaceAdapter<IAnnotationInfo>())
			.registerTypeAdapter(IAnnotationAttributeInfo.class, new InterfaceAdapter<IAnnotationAttributeInfo>())
			.registerTypeAdapter(IIndexEntryInfo.class, new InterfaceAdapter<IIndexEntryInfo>()).setPrettyPrinting()
			.create();

	/**
	 * Built from the same builder after gson, so it carries the same Expose filter and adapters
	 * plus pretty printing. It is used for plain values such as the nested-include JSON in
	 * getDMFilesNodesFromDB.
	 */
	private static final Gson gsonGeneric = gbuilder.setPrettyPrinting().create();

	/**
	 * Declaration AST classes that isSupportedDeclarableMember accepts; a declaration counts if it
	 * is an instance of any of these five classes or their subclasses.
	 */
	private static final Set<Class<?>> implementedDeclarations = Set.of(VariableDeclaration.class,
			PropertyDeclaration.class, BufferDeclaration.class, TemptableDeclaration.class, DatasetDeclaration.class);

	/**
	 * Regex that isValidClassName rejects outright, for names starting with a digit or angle
	 * bracket or containing listed punctuation. It is checked before spaces around generic
	 * brackets are collapsed.
	 */
	private final static String CLASS_NAME_MATCH = "[0-9,-,<,>]+.*|.*[\\\\,:,;,\\$,!,*,&,@,#,%,\\^,*,\\[,\\],{,},\\(,\\),=,/,\\,`,.,\",~,',|].*";

	/**
	 * Regex that each package segment in isValidQualifiedName must match: at least one character,
	 * and a first character that is not listed punctuation or whitespace.
	 */
	private static final String SEGMENT_NAME_MATCH = "[^\\\\,:,;,\\$,!,*,&,@,#,%,\\^,*,\\[,\\],{,},\\(,\\),<,>,+,=,/,\\,`,., ,\",\\s,~,'].*";

    /**
     * Thread factory for the phase pools made in runGivenPhaseInThreadPool; it keeps the default
     * ForkJoin worker but renames it so phase threads show as "dm-phases" in thread dumps and
     * logs.
     */
    private static final ForkJoinPool.ForkJoinWorkerThreadFactory DM_PHASES_FORK_JOIN_POOL_FACTORY = new ForkJoinPool.ForkJoinWorkerThreadFactory() {

    	@Override
    	public ForkJoinWorkerThread newThread(ForkJoinPool pool) {
    		ForkJoinWorkerThread worker = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
    		worker.setName(worker.getName().replaceAll("ForkJoinPool", "dm-phases"));
    		return worker;
    	}
    };

    /**
     * Thread factory for the single-thread executors of runInSeparateThread; it wraps
     * Executors.defaultThreadFactory and swaps its "pool-" name prefix for "dm-api-".
     */
    private static final ThreadFactory DM_API_THREAD_FACTORY = new ThreadFactory() {
    	private final ThreadFactory defaultThreadFactory = Executors.defaultThreadFactory();

    	@Override
    	public Thread newThread(Runnable r) {
    		Thread t = defaultThreadFactory.newThread(r);
    		t.setName(t.getName().replaceAll("pool-", "dm-api-"));
    		return t;
    	}
    };

	/**
	 * Access-modifier codes a supertype member needs in order to be visible through inheritance
	 * when the subtype is in the same package. Both
	 * getAllVisibleMembersOfACompilationUnitInItsHierarchy and getAllMembersInHierarchy filter on
	 * it.
	 */
	public static final Integer[] superClassModifiersForSamePackage = new Integer[] {
			473, 312,
			472, 311
			};

	/**
	 * Smaller set of access-modifier codes for a supertype member to be visible from a subtype in
	 * a different package.
	 */
	public static final Integer[] superClassModifiersForDifferentPackage = new Integer[] {
			312, 472,
			311};

    static {
        // Reads function.txt from the classpath when the class loads; an IOException is only
        // logged, leaving SYSTEM_FUNCTIONS partly filled or empty.
        String pathStr = "function.txt";
        try (BufferedReader br = new BufferedReader(
                new InputStreamReader(GraphUtil.class.getClassLoader().getResourceAsStream(pathStr)))) {
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                SYSTEM_FUNCTIONS.add(line.split("\\|")[0]);
            }
        } catch (IOException e) {
            logger.error("exception reading function.txt", e);
        }
    }
    
    private GraphUtil() {
	}

    /**
     * Copies every key and value of the configuration into an insertion-ordered map, skipping keys
     * listed in MASKED_CONFIGURATION_KEYS, so the result can be logged or shown.
     */
    public static Map<String, Object> getMaskedConfiguration(final Configuration configuration) {
        Map<String, Object> obfuscatedConfigurationMap = new LinkedHashMap<>();
        for (Iterator<String> keysIterator = configuration.getKeys(); keysIterator.hasNext();) {
            String key = keysIterator.next();
            if (!MASKED_CONFIGURATION_KEYS.contains(key)) {
                obfuscatedConfigurationMap.put(key, configuration.getProperty(key));
            }
        }
        return obfuscatedConfigurationMap;
    }

    /**
     * Treats any name containing a dot as qualified; for example "pkg.MyClass" gives true and
     * "MyClass" gives false.
     */
    public static boolean isFullyQualifiedName(String className) {
        return className.indexOf('.') > -1;
    }

    public static Gson getGson() {
        return gson;
    }

    public static Gson getGenericGson() {
        return gsonGeneric;
    }

    /**
     * Uses gsonGeneric, so only fields marked with Expose are written.
     */
    public static String getSerializedText(Object obj) {
        return GraphUtil.getGenericGson().toJson(obj);
    }

    /**
     * Same dot test as isFullyQualifiedName, applied to the node's name; a null name gives false.
     */
    public static boolean isFQTN(IASTNode node) {
        String typeName = node.getName();
        return typeName != null && typeName.indexOf('.') > -1;
    }

    /**
     * Takes the node's name when it contains a dot. When the node sits directly under a
     * constructor or destructor declaration, the qualified type name of the compilation unit
     * replaces it, because such a node's own name is not a type name. Returns null for a null node
     * or when neither rule applies.
     */
    public static String getFQTN(IASTNode node) {
        String fqtn = null;
        if (node != null) {
            String typeName = node.getName();
            if (typeName != null && typeName.indexOf('.') > -1) {
                fqtn = typeName;
            }

            IASTNode parentNode = node.getParent();
            if (parentNode instanceof ConstructorDeclaration || parentNode instanceof DestructorDeclaration) {
                ICompilationUnit cu = node.getCompilationUnit();
                if (cu != null && cu.getTypeName() != null) {
                    fqtn = cu.getTypeName().getQualifiedName();
                }
            }
        }
        return fqtn;
    }

    /**
     * true if fileName ends with one of the given extensions
     */
    public static boolean endsWithExtension(String fileName, List<Object> extensions) {
        if (fileName != null) {
            return extensions.stream().anyMatch(e -> fileName.toLowerCase().endsWith(e.toString().toLowerCase()));
        }
        return false;
    }

    /**
     * Returns null for null input, so callers can pass optional names through unchanged.
     */
    public static String getCaseNormalizedName(String str) {
        if (str == null) {
            return null;
        }
        return str.toLowerCase();
    }

    /**
     * Adds an edge and sets its properties from props, read as key/value pairs: {"k1", v1, "k2",
     * v2} sets two properties, and an odd last key is ignored. A failed or null add is tried up to
     * ten times. Null arguments throw IllegalArgumentException; when every try fails the method
     * logs and returns null instead of throwing.
     */
    public static Edge addEdge(boolean commit, String relationShipName, Vertex fromVertex, Vertex toVertex,
            Object... props) {
        if (relationShipName != null && fromVertex != null && toVertex != null) {
            // When both ends share an id the same Vertex object is used for both, so a self-loop
            // is added through one instance.
            if (fromVertex.id().equals(toVertex.id())) {
                toVertex = fromVertex;
            }
            Edge edge;
            for (int i = 0; i < 10; i++) {
                try {
                    edge = fromVertex.addEdge(relationShipName, toVertex);
                    if (edge == null) {
                        continue;
                    }
                    int index = 0;
                    if (props != null) {
                        for (int propsLen = props.length; index + 1 < propsLen; index += 2) {
                            edge.property(props[index].toString(), props[index + 1]);
                        }
                    }
                    // Committing is optional so that callers adding many edges can batch them into
                    // one transaction.
                    if (commit) {
                        fromVertex.graph().tx().commit();
                    }
                    return edge;
                } catch (Exception e) {
                    // The exception is logged only on the tenth failure; earlier failures are
                    // retried silently.
                    if (i == 9) {
                        logger.error("Adding edge failed for relationShipName: {}, fromVertex: {}, toVertex: {}", relationShipName,
                                fromVertex, toVertex, e);
                    }
                }
            }
            logger.error("Adding edge failed for relationShipName: {}, fromVertex: {}, toVertex: {}", relationShipName,
                    getVertexName(fromVertex), getVertexName(toVertex));
            return null;
        } else {
            throw new IllegalArgumentException("Arguments can't be null");
        }
    }

    /**
     * Same as addEdge with commit false, so the edge stays in the open transaction until the
     * caller commits.
     */
    public static Edge addEdge(String relationShipName, Vertex fromVertex, Vertex toVertex, Object... props) {
        return GraphUtil.addEdge(false, relationShipName, fromVertex, toVertex, props);
    }

    /**
     * Retries graph.addVertex up to ten times. Unlike addEdge, the tenth exception is rethrown
     * after logging; null is returned only if every try returned a null vertex.
     */
    public static Vertex addVertex(String vertexClassName, Graph graph) {
        if (vertexClassName != null && graph != null) {

            Vertex vertex;
            for (int i = 0; i < 10; i++) {
                try {
                    vertex = graph.addVertex(vertexClassName);
                    if (vertex == null) {
                        continue;
                    }
                    return vertex;
                } catch (Exception e) {
                    if (i == 9) {
                        logger.error("Adding vertex failed for vertexClass: {}", vertexClassName, e);
                        throw e;
                    }
                }
            }
            logger.error("Adding vertex failed for vertexClass: {}", vertexClassName);
            return null;
        } else {
            throw new IllegalArgumentException("Arguments can't be null");
        }

    }

    /**
     * Writes props as key/value pairs the same way addEdge does, retrying the whole set up to ten
     * times. A final failure is only logged, so the caller cannot tell that properties are
     * missing. A null vertex makes every try fail.
     */
    public static void setProperties(boolean commit, Vertex vertex, Object... props) {
        for (int i = 0; i < 10; i++) {
            try {
                int index = 0;
                if (props != null) {
                    for (int propsLen = props.length; index + 1 < propsLen; index += 2) {
                        vertex.property(props[index].toString(), props[index + 1]);
                    }
                }
                if (commit) {
                    vertex.graph().tx().commit();
                }
                break;
            } catch (Exception e) {
                if (i == 9) {
                    logger.error("Setting property failed forVertex: {}, Properties: {}", vertex, Arrays.toString(props), e);
                }
            }
        }
    }

    public static void setProperties(Vertex vertex, Object... props) {
        GraphUtil.setProperties(false, vertex, props);
    }

    /**
     * Sets one string property directly with no retry, then the remaining pairs through the
     * retrying setProperties without committing.
     */
    public static void setProperties(Vertex vertex, String key, String value, Object... props) {
        vertex.property(key, value);
        GraphUtil.setProperties(vertex, props);
    }

    /**
     * Returns an empty string, not null, for vertices without a "Name" property, so it is safe to
     * use in log messages.
     */
    public static String getVertexName(Vertex v) {
        if (v.property("Name").isPresent()) {
            return v.property("Name").value().toString();
        }
        return "";
    }

    /**
     * Deserialises with the Expose-aware gson, so only fields marked with Expose in classs are
     * filled. A null class is logged and gives null.
     */
    public static ICodeElementInfo getElementInfo(String value, Class<?> classs) {
        if (classs == null) {
            logger.error("Concrete class of deserialization is null");
            return null;
        }
        return (ICodeElementInfo) getGson().fromJson(value, classs);
    }

    /**
     * Finds the file vertex that owns the edge's source. A file-level source is its own owner;
     * otherwise only the direct parents along child edges are checked, one level up, and the first
     * file-level one wins. Returns null and logs when none is found.
     */
    public static Vertex getContainingVertex(Edge edge) {
        Vertex outVertex = edge.outVertex();
        String referringVLabel = outVertex.label();

        Vertex parentV = null;
        if (!FILE_LEVEL_NODES.contains(referringVLabel)) {
            for (Iterator<Edge> childEdges = outVertex.edges(Direction.IN, ALL_CHILD_EDGETYPES); childEdges
                    .hasNext();) {
                parentV = childEdges.next().outVertex();
                if (FILE_LEVEL_NODES.contains(parentV.label())) {
                    break;
                }
                // Cleared so that a non-file parent found last in the loop is not returned.
                parentV = null;
            }
        } else {
            parentV = outVertex;
        }
        if (parentV == null) {
            logger.error("Unable to find file path for reference outV {} -- edge-{} --> inV {}",
                    getVertexName(outVertex), edge, getVertexName(edge.inVertex()));
        }

        return parentV;

    }

    /**
     * Only for nodes whose parent has AST type 173: joins the names of the parent's children with
     * ':' up to and including node. For children a, b, c and node b the result is "a:b". Returns
     * null for other nodes.
     */
    public static String getChainedExpressionUpto(IASTNode node) {
        if (node != null && node.getParent() != null && node.getParent().getType() == 173) {
            StringBuilder chainedExp = new StringBuilder();
            for (IASTNode child : node.getParent().getChildren()) {
                chainedExp.append(child.getName() + ":");
                if (child.equals(node)) {
                    chainedExp.deleteCharAt(chainedExp.length() - 1); // remove last ":"
                    break;
                }
            }
            return chainedExp.toString();
        }
        return null;
    }

    /**
     * Keeps the vertices whose name matches the reference and whose parameter count equals the
     * reference's. An empty array is returned, and an error logged, when any input or the
     * reference name is null.
     */
    public static Vertex[] getPotentialMethodMatchesInHierarchy(ReferenceMetadata refMeta, Vertex[] methodVertices) {
        if (methodVertices != null && refMeta != null && refMeta.getRefName() != null) {
            List<Vertex> potentialMatch = new ArrayList<Vertex>();
            for (Vertex methodV : methodVertices) {
                boolean methodNameMatch = GraphUtil.isSameNameSymbol(refMeta, methodV, true);
                if (methodNameMatch) {
                    potentialMatch.add(methodV);
                }
            }
            return potentialMatch.toArray(new Vertex[0]);
        }
        logger.error("methodVertices or refMetaData or Refname is null");
        return new Vertex[0];

    }

    /**
     * Name match through isSameName; when compareMethodParams is set, the vertex's
     * "member-param-count" must also be an Integer equal to the reference's count. A missing count
     * reads as -1, so it matches only a count of -1.
     */
    public static boolean isSameNameSymbol(ReferenceMetadata refMeta, Vertex vertex, boolean compareMethodParams) {
        if (refMeta == null) {
            return false;
        }
        String refName = refMeta.getRefName();
        if (refName == null || vertex == null) {
            return false;
        }
        boolean matchFound = GraphUtil.isSameName(vertex, refMeta);
        if (matchFound && compareMethodParams) {
            Object paramCount = vertex.property("member-param-count").orElse(-1);
            if (paramCount instanceof Integer) {
                return ((Integer) paramCount).intValue() == refMeta.getMethodParamCount();
            }
            return false;
        }
        return matchFound;
    }

    /**
     * A constructor call matches any vertex, because its reference name is a type name rather than
     * a member name. Otherwise the full reference name is compared case-insensitively, then only
     * the part before the first dot: "Foo.Bar" matches a vertex named "FOO".
     */
    private static boolean isSameName(Vertex vertex, ReferenceMetadata refMeta) {
        boolean matchFound = false;
        String refName = refMeta.getRefName();
        String value = vertex.property("Name").orElse("").toString();
		if (refMeta.isConstructorCall()) {
			return true;
		}
        matchFound = isSameName(refName, value);
        
        /*
		 * We need to match only the class name part in terms of this and super if there is a DOT(.)
		 * in reference
		 */
		int dotIndex = refName.indexOf('.');
		if (!matchFound && dotIndex > -1) {
			matchFound = isSameName(refName.substring(0, dotIndex), value);
		}
		return matchFound;
	}

	/**
	 * Two nulls count as equal; a null reference name with a non-null value does not. The
	 * comparison ignores case.
	 */
	public static boolean isSameName(String refName, String value) {
		if (refName == null && value == null)
			return true;
		boolean matchFound = false;
		if (refName != null) {
			matchFound = refName.equalsIgnoreCase(value);
		}
		return matchFound;
    }

    /**
     * returns v itself if it is a file vertex, else its parent file vertex
     */
    public static Vertex getFileLevelVertex(Vertex v, GraphTraversalSource g) {
        return (Vertex) g.V(v).asAdmin().choose(__.label()).option(P.within(FILE_LEVEL_NODES), __.identity())
                .option(TraversalOptionParent.Pick.none, __.in(ALL_CHILD_EDGETYPES).hasLabel(P.within(FILE_LEVEL_NODES)))
                .dedup().tryNext().orElse(null);
    }

	/**
	 * has(label, "Project", projectName) filters both the label and the "Project" property. Extra
	 * props are read as key/value pairs for more equality filters, with an odd last key ignored.
	 */
	public static Vertex[] getVertexesInProjectByLabelAndProps(GraphTraversalSource traversal, String projectName,
			String label, Object... props) {
		GraphTraversal<Vertex, Vertex> graphTraversal = traversal.V().asAdmin().has(label, "Project", projectName);

		int index = 0;
		if (props != null) {
			for (int propsLen = props.length; index + 1 < propsLen; index += 2) {
				graphTraversal = graphTraversal.has(props[index].toString(), props[index + 1]);
			}
		}

		return graphTraversal.toList().toArray(new Vertex[0]);
	}

	/**
	 * Collects members of classV along the edges NODE_VERTEX_MAP gives for each vertex type. With
	 * includeSuper it recurses through Inherits and Implements and adds inherited members only
	 * when no direct member has the same name. Inherited members without a name are dropped.
	 */
	public static Vertex[] getAllMember(Vertex classV, String[] vertexTypes,
			GraphTraversalSource graphTraversalSource,boolean includeSuper) {
		if (classV == null)
			return new Vertex[0];
		
		// Every entry of vertexTypes must be a key of NODE_VERTEX_MAP; an unknown type maps to a
		// null edge label.
		String[] edgeTypes =  List.of(vertexTypes).stream().map(NODE_VERTEX_MAP::get).toArray(String[]::new);
		
		List<Vertex> memberVertices =graphTraversalSource.V(classV).asAdmin()
				.outE(edgeTypes).inV().toList();
		// Names of direct members are read with value(), so every direct member must have a "Name"
		// property.
		Set<String> memberVerticesName = memberVertices.stream().map(x -> x.property("Name").value().toString()).collect(Collectors.toSet());
		
		List<Vertex> members = new ArrayList<Vertex>();
		
		// The recursion passes true, so supertypes of supertypes are visited; the name filter is
		// applied at each level.
		if (includeSuper) {
			List<Vertex> superVertices = graphTraversalSource.V(classV).asAdmin()
					.outE("Inherits", "Implements")
					.inV().toList();
			
			for (Vertex node : superVertices) {
				Vertex[] arr = getAllMember(node, vertexTypes, graphTraversalSource,true);
				if (arr.length > 0) {
					members.addAll(Arrays.asList(arr));
				}
			}
			
			memberVertices.addAll(members.stream().filter(x -> x.property("Name").isPresent())
				.filter(x -> !memberVerticesName.contains(x.property("Name").value().toString())).collect(Collectors.toList()));
			}
		return memberVertices.toArray(new Vertex[0]);
	}

	/**
	 * Members of classVertex that are visible from fileVertexInProcess. It starts from the cached
	 * hierarchy members. Non-class targets and lookups from inside the same class return them
	 * unfiltered. A subclass of the target filters by the supertype code lists, and a plain
	 * reference uses smaller lists. Other cases log a warning and return empty.
	 */
	public static Vertex[] getAllMembersInHierarchy(GraphTraversalSource g, Vertex fileVertexInProcess,
			Vertex classVertexForWhichMembersAreRequired, boolean isReference,
			LRUConcurrentCache<String, List<Vertex>> cache, String... edgeTypes) {
		Vertex[] emptyArray = new Vertex[0];
		if (g == null || fileVertexInProcess == null || classVertexForWhichMembersAreRequired == null || edgeTypes == null
				|| edgeTypes.length == 0) {
			return emptyArray;
		}
		List<Vertex> memberVertices = new ArrayList<>();

		// logic for member of its hierarchy and its package specific members starts
		List<Vertex> visibleMembersOfCompilationUnitInItsHierarchy = GraphUtil
				.getAllVisibleMembersOfACompilationUnitInItsHierarchy(g, classVertexForWhichMembersAreRequired, cache, edgeTypes);
		memberVertices.addAll(visibleMembersOfCompilationUnitInItsHierarchy);
		
		// Procedures and other non-class vertices have no access modifiers to check, so their
		// members are all returned.
		if (!CLS_FILE_LEVEL_NODES.contains(classVertexForWhichMembersAreRequired.label())) {
			return memberVertices.toArray(new Vertex[0]);
		}
		
		// logic for member of its hierarchy and its package specific members ends

		// taking members of its own same cls
		if (fileVertexInProcess.id().equals(classVertexForWhichMembersAreRequired.id())) {
			return memberVertices.toArray(new Vertex[0]);
		}

		String fileVertexName = GraphUtil.getVertexName(fileVertexInProcess);
		String classVertexForWhichMembersAreRequiredName = GraphUtil
				.getVertexName(classVertexForWhichMembersAreRequired);

		// Packages are compared only when the requesting file is itself a class-level vertex; a
		// procedure asking for members always gets the different-package rules.
		boolean isSamePackage = CLS_FILE_LEVEL_NODES.contains(fileVertexInProcess.label())
				&& isSamePackage(fileVertexName, classVertexForWhichMembersAreRequiredName);

		// Checks whether the target class appears on the Inherits chain of the requesting file,
		// meaning the requester is a subclass of it.
		boolean isSuperClass = isSuperClass(fileVertexInProcess, classVertexForWhichMembersAreRequiredName);

		// if subclass case
		if (isSuperClass) {
			List<Integer> accessModifiersForSuperClassSamePackge = Arrays.asList(superClassModifiersForSamePackage);
			List<Integer> accessModifiersForSuperClassDifferentPackge = Arrays.asList(superClassModifiersForDifferentPackage);
			return getFilteredMembersBasedOnSameOrDifferentPackage(memberVertices, isSamePackage, accessModifiersForSuperClassDifferentPackge, accessModifiersForSuperClassSamePackge);
		} else if (isReference) {
			// A plain reference from a different package sees only members with code 311; from the
			// same package, codes 472 and 473 are also allowed.
			List<Integer> accessModifiersForReferenceDifferentPkg = Arrays
					.asList(new Integer[] { 311 });
			List<Integer> accessModifiersForReferenceSamePkg = Arrays.asList(new Integer[] { 311,
					472, 473 });
			return getFilteredMembersBasedOnSameOrDifferentPackage(memberVertices, isSamePackage, accessModifiersForReferenceDifferentPkg, accessModifiersForReferenceSamePkg);
		} else {
			logger.warn(
					"All conditions are not satisfied in getting child members for fileVertex : {}, classVertex: {}, isReference : {}, edgeTypes:{}",
					fileVertexName, classVertexForWhichMembersAreRequiredName, isReference, Arrays.toString(edgeTypes));
			return new Vertex[0];
		}
	}

	/**
	 * Enum items are always kept. Other members need an Integer "member-access-modifier" in the
	 * list for their case, and a missing value, read as -1, is in neither list. The cast assumes
	 * the property is stored as an Integer.
	 */
	private static Vertex[] getFilteredMembersBasedOnSameOrDifferentPackage(List<Vertex> memberVertices,
			boolean isSamePackage, List<Integer> accessModifiersForReferenceDifferentPkg,
			List<Integer> accessModifiersForReferenceSamePkg) {
		return memberVertices.stream().filter(x -> {
			if ("EnumItem".equals(x.label())) {
				return true;
			}
			Integer accessModifier = (Integer) x.property("member-access-modifier").orElse(-1);
			if (isSamePackage) {
				return accessModifiersForReferenceSamePkg.contains(accessModifier);
			} else {
				return accessModifiersForReferenceDifferentPkg.contains(accessModifier);
			}
		}).toArray(Vertex[]::new);
	}

	/**
	 * Direct members along edgeTypes, plus members of every transitive supertype and interface
	 * whose access code fits that supertype's package relation to the target. Results are cached
	 * by vertex id plus the edge-type list; a cache hit returns the cached list itself, so callers
	 * must not change it.
	 */
	public static List<Vertex> getAllVisibleMembersOfACompilationUnitInItsHierarchy(GraphTraversalSource g,
			Vertex classOrProcedureVertexForWhichMembersAreRequired, LRUConcurrentCache<String, List<Vertex>> cache, String... edgeTypes) {
		List<Vertex> memberVertices = new ArrayList<>();
		if (g == null || classOrProcedureVertexForWhichMembersAreRequired == null || edgeTypes == null
				|| edgeTypes.length == 0) {
			return memberVertices;
		}
		String key = classOrProcedureVertexForWhichMembersAreRequired.id().toString() + Arrays.toString(edgeTypes);
		if (cache != null) {
			List<Vertex> vertexMemberList = cache.get(key);
			if (vertexMemberList != null) {
				return vertexMemberList;
			}
		}

		List<Vertex> classVertexMembers = g.V(classOrProcedureVertexForWhichMembersAreRequired).asAdmin()
				.out(edgeTypes).toList();
	
		memberVertices.addAll(classVertexMembers);
		// simplePath stops a repeat over Inherits and Implements from looping on a cycle. emit
		// without a leading start emits each supertype reached, but not the start vertex.
		List<Vertex> allSuperClassesAndInterfaces = g.V(classOrProcedureVertexForWhichMembersAreRequired).asAdmin()
				.repeat(__.out("Inherits", "Implements").simplePath()).emit().dedup().toList();
		String classVertexForWhichMembersAreRequiredFQTN = getVertexName(
				classOrProcedureVertexForWhichMembersAreRequired);
		for (Vertex superClassOrInterface : allSuperClassesAndInterfaces) {
			String superClassOrInterfaceFQTN = getVertexName(superClassOrInterface);
			boolean isSamePackage = isSamePackage(classVertexForWhichMembersAreRequiredFQTN, superClassOrInterfaceFQTN);
			List<Vertex> superClassOrInterfaceMembers = null;
			if (isSamePackage) {
				superClassOrInterfaceMembers = g.V(superClassOrInterface).asAdmin().out(edgeTypes)
						.has("member-access-modifier", P.within(superClassModifiersForSamePackage)).toList();
			} else {
				superClassOrInterfaceMembers = g.V(superClassOrInterface).asAdmin().out(edgeTypes)
						.has("member-access-modifier", P.within(superClassModifiersForDifferentPackage)).toList();
			}
			if (superClassOrInterfaceMembers != null && !superClassOrInterfaceMembers.isEmpty()) {
				memberVertices.addAll(superClassOrInterfaceMembers);
			}
		}
		if (cache != null) {
			cache.put(key, memberVertices);
		}
		return memberVertices;
	}

	/**
	 * Fills the context with access-modifier codes allowed for direct and inherited members, from
	 * how the requesting file relates to classV. The same class allows the most codes, then a
	 * subclass, then a class in the same package. Any other class-level target falls back to code
	 * 311 alone; for a non-class target nothing is set. A null context returns at once.
	 */
	public static void populateAllowedAccessTypesInContext(Vertex fileVertex, Vertex classV,
			QualifiedReferenceContext context) {
		if(context == null) return;

		boolean accessTypesSet = false;
		boolean isClsFileVertex = GraphUtil.isClsFileVertex(classV);
		if (isClsFileVertex(fileVertex) && isClsFileVertex) {
			String fileVertexName = fileVertex.property("Name").orElse("").toString();
			String classVertexName = classV.property("Name").orElse("").toString();

			// Exact, case-sensitive name comparison; the package test below ignores case.
			if (fileVertexName.equals(classVertexName)) {
				context.setAllowedAccessTypes(new Integer[] { 311,
						472, 312,
						473, 310 });
				context.setAllowedAccessTypeFromHierarchy(new Integer[] { 311,
						472, 312 });
				accessTypesSet = true;
			} else if (isSuperClass(fileVertex, classVertexName)) {
				context.setAllowedAccessTypes(new Integer[] { 311,
						472, 312 });
				context.setAllowedAccessTypeFromHierarchy(new Integer[] { 311,
						472, 312 });
				accessTypesSet = true;
			} else if (fileVertexName.lastIndexOf('.') != -1 && classVertexName.lastIndexOf('.') != -1) {
				String fileVertexPackage = fileVertexName.substring(0, fileVertexName.lastIndexOf('.'));
				String classVertexPackage = classVertexName.substring(0, classVertexName.lastIndexOf('.'));

				boolean samePackage = (fileVertexPackage.equalsIgnoreCase(classVertexPackage));
				if (samePackage) {
					context.setAllowedAccessTypes(new Integer[] { 311,
							472, 473 });
					context.setAllowedAccessTypeFromHierarchy(
							new Integer[] { 311, 472 });
					accessTypesSet = true;
				}
			}

		}
		if (isClsFileVertex && !accessTypesSet) {
			context.setAllowedAccessTypes(new Integer[] { 311 });
			context.setAllowedAccessTypeFromHierarchy(new Integer[] { 311 });
		}
	}

	/**
	 * Compares the text before the last dot, ignoring case: "a.b.C" and "A.B.D" share a package.
	 * Names without a dot, or null names, are never in the same package.
	 */
	private static boolean isSamePackage(String fileVertexName, String classVertexName) {
		if(fileVertexName == null || classVertexName == null) return false;
		
		if (fileVertexName.lastIndexOf('.') == -1 || classVertexName.lastIndexOf('.') == -1) {
			return false;
		}
		String fileVertexPackage = fileVertexName.substring(0, fileVertexName.lastIndexOf('.'));
		String classVertexPackage = classVertexName.substring(0, classVertexName.lastIndexOf('.'));

		return fileVertexPackage.equalsIgnoreCase(classVertexPackage);
	}

	/**
	 * Walks the single Inherits chain upward from fileVertex and compares each ancestor's name
	 * exactly with classVertexName. Implemented interfaces are not checked.
	 */
	private static boolean isSuperClass(Vertex fileVertex, String classVertexName) {
		if (fileVertex == null || classVertexName == null) {
			return false;
		}

		Vertex parentVertex = getParentClassVertex(fileVertex);
		while (parentVertex != null) {
			Object parentClsName = parentVertex.property("Name").orElse(null);
			if (classVertexName.equals(parentClsName)) {
				return true;
			}
			parentVertex = getParentClassVertex(parentVertex);
		}
		return false;

	}

	/**
	 * Only the first Inherits edge is followed, since a class inherits from at most one class.
	 */
	public static Vertex getParentClassVertex(Vertex currentV) {
		if (currentV == null) {
			return null;
		}
		Iterator<Vertex> parentV = currentV.vertices(Direction.OUT, "Inherits");
		if (parentV.hasNext()) {
            return parentV.next();
		}
		return null;
	}

	/**
	 * The name comparison is case-sensitive, and null parameters count as zero.
	 */
	public static boolean isSameMethod(int paramCount, String methodName, MethodDeclaration methodDeclaration) {
		List<IParameter> parameters = methodDeclaration.getParameters();
		int xparamCount = parameters == null ? 0 : parameters.size();
		return methodDeclaration.getName().equals(methodName) && xparamCount == paramCount;
	}

    /**
     * Counts NEW expressions, and THIS-OBJECT or SUPER calls made inside a constructor within a
     * type declaration, as constructor calls. SUPER counts only when the enclosing type declares
     * an inherits clause. Nodes that are not method calls, or are outside any type, give false.
     */
    public static boolean isConstructorCall(IASTNode node) {
        if (!(node instanceof MethodCall)) {
            return false;
        }
        if (node instanceof NewInstance) {
            return true;
        }
        TypeDeclaration typeNode = null;
        IASTNode parent = node.getParent();
        while (parent != null) {
            if (parent instanceof TypeDeclaration) {
                typeNode = (TypeDeclaration) parent;
                break;
            }
            parent = parent.getParent();
        }
        if (typeNode == null) {
            return false;
		}
		boolean isSuperReference = "SUPER".equalsIgnoreCase(node.getName())
				&& typeNode.getInherits() != null;
		IASTNode containingNode = node.getContainingOutlineNode();
		String name = node.getName();
		return containingNode instanceof ConstructorDeclaration
				&& ((("THIS-OBJECT".equalsIgnoreCase(name))) || isSuperReference);
    }

    /**
     * Returns the first child with this exact, case-sensitive name along the given edge types, or
     * null.
     */
    public static Vertex getChildVertex(Vertex rootVertex, String[] allChildEdgetypes, String name, GraphTraversalSource traversal) {
        return traversal.V(rootVertex).outE(allChildEdgetypes).inV().has("Name", name).tryNext().orElse(null);
    }

    /**
     * The name is upper-cased before lookup, so SYSTEM_FUNCTIONS is matched as upper-case text.
     */
    public static boolean isInBuiltFunction(String functionName) {
        if (functionName != null) {
            return SYSTEM_FUNCTIONS.contains(functionName.toUpperCase());
        }
        return false;
    }

	public static boolean isClsFileVertex(Vertex node) {
		if (node != null) {
			return CLS_FILE_LEVEL_NODES.contains(node.label());
		}
		return false;
	}

	/**
	 * True for "SUBSCRIBE" or "UNSUBSCRIBE" in any case.
	 */
	public static boolean isEventSubscriptionMethodName(String methodName) {
		return "SUBSCRIBE".equalsIgnoreCase(methodName)
				|| "UNSUBSCRIBE".equalsIgnoreCase(methodName);
	}

	/**
	 * Drops every file vertex whose normalised location matches, together with its direct
	 * children: class, interface and enum nodes use CLS_FILE_EDGETYPES, procedure nodes use
	 * PROCEDURE_EDGETYPES. The union holds the children and the file itself, so both are dropped
	 * in one pass. Nothing is committed here.
	 */
	public static void deleteFiles(GraphTraversalSource gt, File... files) {
        if (files == null) {
            return;
        }

        String[] filesStr = Stream.of(files).map(GraphUtil::getNormalizedPathString).toArray(String[]::new);

        gt.V().hasLabel(P.within(FILE_LEVEL_NODES.toArray(new String[0])))
                .has("Location", P.within(filesStr))
				.union(__.choose(__.label()).option("NodeClass", __.out(CLS_FILE_EDGETYPES))
						.option("NodeInterface", __.out(CLS_FILE_EDGETYPES))
						.option("NodeEnum", __.out(CLS_FILE_EDGETYPES))
						.option("NodeProcedure", __.out(PROCEDURE_EDGETYPES)),
						__.identity())
                .drop().iterate();
    }

	/**
	 * Same drop as deleteFiles, for a vertex already in hand; its label picks which child edges
	 * are followed.
	 */
	public static void deleteByFileVertexId(GraphTraversalSource gt, Vertex v) {
		if (v == null) {
			return;
		}

		gt.V(v).union(__.choose(__.label()).option("NodeClass", __.out(CLS_FILE_EDGETYPES))
				.option("NodeInterface", __.out(CLS_FILE_EDGETYPES))
				.option("NodeEnum", __.out(CLS_FILE_EDGETYPES))
				.option("NodeProcedure", __.out(PROCEDURE_EDGETYPES)),
				__.identity()).drop().iterate();
	}

    /**
     * For each listed label, adds a copy of each incoming edge of from that runs from the same
     * source to to, with every property copied from the old edge. The original edges are left in
     * place, so the caller removes from or its edges when a move is meant. The "toVertex" step
     * label is set first so that addE can target it later in the traversal.
     */
    public static void copyGivenIncomingEdges(GraphTraversalSource gt, Vertex from, Vertex to, String... edgeTypesToCopy) {
        for (String edgeLabel : edgeTypesToCopy) {
            String properties = "props";
            gt.V(to.id()).as("toVertex").V(from.id()).as("fromVertex").inE(edgeLabel)
					.local(__.as("oldEdge").outV().addE(edgeLabel)
							.to("toVertex").as("newEdge")
                            .sideEffect(__.select("oldEdge").properties().unfold().as(properties)
                                    .select("newEdge")
									.property(__.select(properties).key(), __.select(properties).value())))

                    .toList();
        }
    }

    /**
     * Runs the impacted-files traversal and keeps the "Location" value of each vertex in it;
     * vertices without a location add nothing.
     */
    public static String[] getImpactedFilesForFilesModified(GraphTraversalSource gt, File[] files) {
        if (files == null || files.length == 0) {
            return new String[0];
        }
		String[] filesStr = Stream.of(files).map(GraphUtil::getNormalizedPathString).toArray(String[]::new);

        return getImpactedFilesGraphTraversal(gt, filesStr)
                .values("Location").toList().toArray(String[]::new);
    }

    /**
     * Builds one set of file vertices affected by changes to filesStr. Include files are first
     * replaced by the non-include files that include them, directly or through other includes.
     * Those files, with every subtype found through incoming Inherits and Implements, are added.
     * Then any element referring to one of these types or their children is mapped to its file
     * vertex and added. Procedures are added but never expanded through inheritance.
     */
    public static GraphTraversal<Vertex, Object> getImpactedFilesGraphTraversal(GraphTraversalSource gt, String[] filesStr) {
        String impactedFilesSetName = "impactedFiles";
        return gt.withSideEffect(impactedFilesSetName, HashSet::new)
                .V().hasLabel(P.within(FILE_LEVEL_NODES.toArray(new String[0])))
                .has("Location", P.within(filesStr))
				.choose(__.hasLabel("NodeInclude"),
						__.repeat(__.in("Includes").simplePath())
                                .until(__.not(__.hasLabel("NodeInclude"))))
                .dedup()
                .aggregate(impactedFilesSetName)
				.not(__.hasLabel("NodeProcedure"))
				.emit().repeat(__.in("Inherits", "Implements").simplePath())
                .dedup().aggregate(impactedFilesSetName)
				.union(__.identity(), __.out(CLS_FILE_EDGETYPES).dedup()).in("Refers").dedup().choose(__.label())
				.option(P.within("NodeClass", "NodeInterface", "NodeEnum", "NodeProcedure"),
						__.identity())
                .option(TraversalOptionParent.Pick.none, __.in(ALL_CHILD_EDGETYPES))
                .dedup().aggregate(impactedFilesSetName)
                .cap(impactedFilesSetName)
                .unfold();
    }

    /**
     * Starts from the project's include vertices at the given locations and emits each of them
     * plus every file that includes them, through any number of Includes levels; dedup drops files
     * reached twice.
     */
    public static GraphTraversal<Vertex, Vertex> getImpactedIncludeFilesGraphTraversal(GraphTraversalSource gt,
            String[] includeFiles, Vertex projVertex) {
        return gt.V(projVertex)
				.out("HasPropath")
				.out("HasInclude")
				.has("Location", P.within(includeFiles))
				.emit()
				.repeat(__.in("Includes").simplePath())
                .dedup();

    }

    /**
     * A changed non-include file stands for itself. A changed include file yields itself plus the
     * first non-include files reached by walking incoming Includes edges; intermediate include
     * files in that chain are not returned.
     */
    public static Vertex[] getModifiableFileVertexesByGivenFile(GraphTraversalSource gt, String... fileLocations) {
        if (fileLocations == null || fileLocations.length <= 0) {
            return new Vertex[0];
        }
        String[] filesStr = Stream.of(fileLocations).map(GraphUtil::getNormalizedPathString).toArray(String[]::new);

		return gt.V().hasLabel(P.within(FILE_LEVEL_NODES.toArray(new String[0])))
				.has("Location", P.within(filesStr))
				.choose(__.hasLabel("NodeInclude"),
						__.union(__.identity(),
								__.repeat(__.in("Includes").simplePath())
										.until(__.not(__.hasLabel("NodeInclude")))))
				.dedup()
				.toList().toArray(new Vertex[0]);
	}

	/**
	 * Collapses "." and ".." and turns backslashes into forward slashes, so "src/./a/../b.p"
	 * becomes "src/b.p". Graph "Location" values are stored this way, so lookups must normalise
	 * too. Null gives null.
	 */
	public static String getNormalizedPathString(String pathStr) {
		if (pathStr != null) {
			return Paths.get(pathStr).normalize().toString().replace('\\', '/');
		}
        return pathStr;
    }

    /**
     * Unlike the String form, null gives an empty string.
     */
    public static String getNormalizedPathString(File pathFile) {
        if (pathFile != null) {
			return pathFile.toPath().normalize().toString().replace('\\', '/');
        }
        return "";
	}

	public static String getNormalizedPathString(Path path) {
		if (path != null) {
			return getNormalizedPathString(path.toFile());
		}
		return "";
	}

    /**
     * Groups propath directories by a common root: in sorted order each path joins the first group
     * whose head is its parent or child by path, using "/", so "/a", "/a/b" and "/c" give {"/a":
     * ["/a", "/a/b"], "/c": ["/c"]}. Files and ".pl" archives each form their own group and come
     * first in the map. Matching is case-sensitive and only checks each group's first entry.
     */
    public static Map<String, List<String>> convertStringsToPrefixStringMap(Set<String> propathParams) {

		/*
         * group paths (totally independent) with their (largest) matching root string
         * prefix (case sensitive)
         */
		Map<String, List<String>> propathsWithSameRootDir = new LinkedHashMap<>();
        if (propathParams == null) {
            return propathsWithSameRootDir;
        }

        Set<String> propaths = new TreeSet<>(propathParams);
		List<LinkedList<String>> list = new ArrayList<>();
		for (String propath : propaths) {
			if(new File(propath).isFile() || propath.toLowerCase().endsWith(".pl")) {
				propathsWithSameRootDir.put(propath, List.of(propath));
				continue;
			}
			boolean found = false;
			for (LinkedList<String> paths : list) {
				String first = paths.getFirst();
				if (first.startsWith(propath + "/")) {
					paths.addFirst(propath);
					found = true;
				} else if (propath.startsWith(first + "/")) {
					paths.addLast(propath);
					found = true;
				}
				if (found) {
					break;
				}
			}
			if (!found) {
				LinkedList<String> paths = new LinkedList<String>();
				paths.add(propath);
				list.add(paths);
			}
		}
        for (LinkedList<String> paths : list) {
            propathsWithSameRootDir.put(paths.getFirst(), paths);
        }
        return propathsWithSameRootDir;
    }

    /**
     * Same grouping as the Set form, using each PropathDetails' path string; null input gives an
     * empty map.
     */
    public static Map<String, List<String>> convertStringsToPrefixStringMap(PropathDetails [] propathDetails) {
        /*
         * group paths (totally independent) with their (largest) matching root string
         * prefix (case sensitive)
         */
        Map<String, List<String>> propathsWithSameRootDir = new LinkedHashMap<>();
        if(propathDetails == null) {
            return propathsWithSameRootDir;
        }
        
        Set<String> propaths = Stream.of(propathDetails)
						.map(PropathDetails::getPathString)
						.collect(Collectors.toCollection(TreeSet::new));
        List<LinkedList<String>> list = new ArrayList<>();
        for (String propath : propaths) {
            if(new File(propath).isFile() || propath.toLowerCase().endsWith(".pl")) {
                propathsWithSameRootDir.put(propath, List.of(propath));
                continue;
            }
            boolean found = false;
            for (LinkedList<String> paths : list) {
                String first = paths.getFirst();
                if (first.startsWith(propath + "/")) {
                    paths.addFirst(propath);
                    found = true;
                } else if (propath.startsWith(first + "/")) {
                    paths.addLast(propath);
                    found = true;
                }
                if (found) {
                    break;
                }
            }
            if (!found) {
                LinkedList<String> paths = new LinkedList<String>();
                paths.add(propath);
                list.add(paths);
            }
        }
        for (LinkedList<String> paths : list) {
            propathsWithSameRootDir.put(paths.getFirst(), paths);
        }
        return propathsWithSameRootDir;
    }
        
    /**
     * Finds the project by the last segment of projectPath and returns property maps of its
     * propath vertices, ordered by "PropathOrderNumber". Locations starting with "InbuildOpenedge"
     * are left out.
     */
    private static List<Map<Object, Object>> getPropathPropertiesFromGraph(GraphTraversalSource gt,
            String projectPath) {
        return getProjectVertexTraversal(gt, new File(projectPath).getName())
                .out("HasPropath")
                .has("Location", TextP.notStartingWith("InbuildOpenedge")).order().by("PropathOrderNumber")
                .elementMap().toList();
    }

    /**
     * Rebuilds PropathDetails from the stored location, kind and output location.
     * PropathKind.valueOf throws if a stored kind string is missing or unknown.
     */
    public static PropathDetails[] getPropathDetailsFromGraph(GraphTraversalSource gt, String project) {
        List<Map<Object, Object>> propathMap = GraphUtil.getPropathPropertiesFromGraph(gt, project);
        return propathMap.stream()
                .map(entry -> new PropathDetails((String) entry.get("Location"),
                        PropathKind.valueOf((String) entry.get("PropathKind")), (String) entry.get("PropathOutputLocation")))
                .toArray(PropathDetails[]::new);
    }

    /**
     * Normalised propath entries of the AST context in propath order; an empty set when any part
     * of the chain is null.
     */
    public static Set<String> getNormalizedPropathFromASTContext(IASTContext astContext) {
        if (astContext != null && astContext.getPropath() != null
                && astContext.getPropath().getPropathEntries() != null) {
            return Stream.of(astContext.getPropath().getPropathEntries())
                    .map(path -> GraphUtil.getNormalizedPathString(path.toFile()))
                    .collect(Collectors.toCollection(LinkedHashSet::new));
		}
        return Collections.emptySet();
    }

    /**
     * Removes entries with the same path string; the first occurrence wins and order is kept.
     */
    public static PropathDetails [] getDistinctPropathObjects(PropathDetails[] propathDetails) {
        Map<String, PropathDetails> propathHashMap = new LinkedHashMap<>();
        Stream.of(propathDetails).forEach(propath -> propathHashMap.putIfAbsent(propath.getPathString(), propath));
        return propathHashMap.values().toArray(PropathDetails[]::new);
    }

    /**
     * The project name is the last segment of the propath's working directory, or an empty string
     * when it cannot be found.
     */
    public static String getProjectName(IASTContext astContext) {        
        if (astContext != null) {
            Propath propath = (Propath) astContext.getPropath();
            if (propath != null && propath.getWorkingDirectory() != null) {
                return propath.getWorkingDirectory().toFile().getName();
            }
        }
        return "";
    }

	public static String getProjectLocation(IASTContext astContext) {
		if (astContext != null) {
			Propath propath = (Propath) astContext.getPropath();
			if (propath != null && propath.getWorkingDirectory() != null) {
				return getNormalizedPathString(propath.getWorkingDirectory().toFile());
			}
		}
		return "";
	}

	public static IASTContext getASTContext(ProjectDetails projectDetails) {
		if (projectDetails != null && projectDetails.getProjectPath() != null) {
			return GraphUtil.getASTContext(projectDetails.getProjectPath(), projectDetails.getPropathDetails());
        }
        return null;
    }

	public static IASTContext getASTContext(boolean useCache, ProjectDetails projectDetails) {
		if (projectDetails != null && projectDetails.getProjectPath() != null) {
			return GraphUtil.getASTContext(useCache, projectDetails.getProjectPath(),
					projectDetails.getPropathDetails());
        }
        return null;
    }

    public static IASTContext getASTContext(String root, PropathDetails ... propathDetails) {
        return getASTContext(false, root, propathDetails);
    }

    /**
     * Builds a PropathASTContext on a Propath made from root and the propath strings. With
     * useCache, the Propath subclass remembers each non-empty search result by file name in a
     * concurrent map, so repeated lookups skip the search. Null or empty results are not cached
     * and are searched again.
     */
    public static IASTContext getASTContext(boolean useCache, String root, PropathDetails ... propathDetails) {
        String[] propaths = new String[0];
        if (propathDetails != null) {
            propaths = Stream.of(propathDetails).map(PropathDetails::getPathString).toArray(String[]::new);
		}
        Propath propath = null;
        // with cache, propath search results are remembered per file name
        if (useCache) {
            propath = new Propath(root, propaths) {

                Map<String, IPath> locationMap = new ConcurrentHashMap<>();

                @Override
                public IPath search(String fileName, boolean searchLibraries) throws IllegalArgumentException {
                    IPath path = locationMap.get(fileName);
                    if (path != null && !path.isEmpty()) {
                        return path;

                    }
                    path = super.search(fileName, searchLibraries);
                    if (path != null && !path.isEmpty()) {
                        locationMap.put(fileName, path);
					}
                    return path;
                }
            };
        } else {
            propath = new Propath(root, propaths);
        }
        return new PropathASTContext(propath);
    }
    

    /**
     * Returns locations whose stored checksum differs from the file on disk, plus requested
     * locations with no file vertex. Checksums are computed in parallel on the graph's executor; a
     * task returns "" for an unchanged file, and empty strings are filtered out.
     */
    public static String[] getFilesToBeChanged(DependencyGraph dg, GraphTraversalSource gt, String... files) {
        if (files == null || files.length == 0) {
            return new String[0];
        }

        String[] filesStrArr = Stream.of(files).map(GraphUtil::getNormalizedPathString).toArray(String[]::new);

        // Maps each stored location to its "Checksum" value. The map holds only locations that
        // have a file vertex; that absence is used below to find new files.
        @SuppressWarnings("unchecked")
        Map<String, String> fileChecksumMap = (Map) gt.V().asAdmin().hasLabel(P.within(FILE_LEVEL_NODES.toArray(new String[0])))
                .has("Location", P.within(filesStrArr))
                .group().by("Location").by(__.values("Checksum")).next();

        TaskExecutor<String> taskExecutor = new TaskExecutor<>(dg.getExecutorService());
        fileChecksumMap.forEach((location, checksum) -> {

            try {
                taskExecutor.submit(() -> {
					String normalizedLocation = GraphUtil.getNormalizedPathString(location);
					String checksumForFile = GraphUtil.getChecksumForFile(normalizedLocation);
					boolean sameCheckSum = checksum.equals(checksumForFile);
					if (!sameCheckSum) {
						return normalizedLocation;
					}
					return "";
				});
            } catch (Exception e) {
                logger.error("exception in submitting task", e);
            }
        });
        // getCompletedTasks is read here, so this line waits for the submitted checksum tasks
        // before the result is built.
        List<String> result = new ArrayList<>(taskExecutor.getCompletedTasks().filter(x -> !x.isEmpty()).toList());
        
        // files not present in the graph
        result.addAll(Stream.of(filesStrArr).filter(x -> !fileChecksumMap.containsKey(x)).toList());
		return result.toArray(String[]::new);
    }

    /**
     * True when no file needs reprocessing; an empty or null list of files counts as up to date.
     */
    public static boolean isGraphUpdatedForAllGivenFiles(DependencyGraph dg, GraphTraversalSource gt, File... files) {
        if (files == null || files.length == 0) {
            return true;
        }

        String[] filesStrArr = Stream.of(files).map(GraphUtil::getNormalizedPathString).toArray(String[]::new);
        String[] filesToBeChanged = getFilesToBeChanged(dg, gt, filesStrArr);
        return filesToBeChanged == null || filesToBeChanged.length <= 0;
    }

    /**
     * @return checksum using SHA3-512 algorithm.
     */
    public static String getChecksumForString(String string) {
        if (string != null && !string.isEmpty()) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA3-512");
                digest.update(string.getBytes());

                return bytesToHex(digest.digest());
            } catch (NoSuchAlgorithmException e) {
                logger.error("Invalid cryptographic algorithm requested", e);
			}
        }
        logger.error("Failed to generate checksum for file: {}", string);
        return null;
    }

	public static String getChecksumForFile(String file) {
		return getChecksumForFile(Paths.get(file).toFile());
	}

	/**
	 * Streams the file through a 1024-byte buffer into a SHA3-512 digest and returns lower-case
	 * hex. A read error, or a null file, is logged and gives null; a missing file gives null this
	 * way, which getFilesToBeChanged counts as changed.
	 */
	public static String getChecksumForFile(File file) {
		if (file != null) {
			try (FileInputStream fis = new FileInputStream(file);) {

				FileChannel channel = fis.getChannel();
				MessageDigest digest = MessageDigest.getInstance("SHA3-512");
				ByteBuffer buf = ByteBuffer.allocate(1024);

				// flip makes the bytes just read available to the digest, and clear readies the
				// buffer for the next read; read returns -1 at end of file.
				while (channel.read(buf) >= 0) {
					buf.flip();
					digest.update(buf);
					buf.clear();
				}
				return bytesToHex(digest.digest());

			} catch (IOException e) {
				logger.error("Exception occured while reading the file", e);
			} catch (NoSuchAlgorithmException e) {
				logger.error("Invalid cryptographic algorithm requested", e);
			}
		}
		logger.error("Failed to generate checksum for file: {}", file);
		return null;
	}

	/**
	 * Two lower-case hex digits per byte; the mask turns signed bytes into 0 to 255, so -1 becomes
	 * "ff", and 0x0A gives "a", padded to "0a".
	 */
	private static String bytesToHex(byte[] hash) {
		StringBuilder hexString = new StringBuilder();
		for (byte h : hash) {
			String hex = Integer.toHexString(0xff & h);
			if (hex.length() == 1)
				hexString.append('0');
			hexString.append(hex);
		}
		return hexString.toString();
	}


    /**
     * A missing project, a missing "dm-build-mode" property, or one that differs from the
     * configured mode all count as a change.
     */
    public static boolean isModeChanged(GraphTraversalSource g, ProjectDetails projectDetails,
            org.apache.commons.configuration.Configuration configuration) {
        if (!isProjectExists(g, projectDetails)) {
            return true;
        }
        VertexProperty<Object> currentMode = getProjectVertex(g, projectDetails.getProjectName())
                .property("dm-build-mode");
        return !currentMode.isPresent() || !currentMode.value().toString()
                .equals(configuration.getString("dm-build-mode"));
    }

    /**
     * A missing project, a different number of propaths, or any propath whose normalised location
     * or kind differs at the same position counts as a change. Order matters, since the stored
     * propaths are sorted by "PropathOrderNumber". Output locations are not compared.
     */
    public static boolean isPropathChanged(GraphTraversalSource g, ProjectDetails projectDetails) {
        if (!isProjectExists(g, projectDetails)) {
            return true;
        }
        List<Map<Object, Object>> propathsInGraph = GraphUtil.getPropathPropertiesFromGraph(g,
				projectDetails.getProjectPath());
		PropathDetails[] propathDetails = projectDetails.getPropathDetails();
		if (propathDetails == null || propathsInGraph.size() != propathDetails.length) {
			return true;
		}
		
		for (int i = 0; i < propathDetails.length; i++) {
			String propathLoc = getNormalizedPathString(propathDetails[i].getPathString());
			String propathKindName = propathDetails[i].getKind().name();
			Map<Object, Object> propathInGraph = propathsInGraph.get(i);
			if ((propathLoc != null && !propathLoc.equals(propathInGraph.get("Location")))
					|| !propathKindName.equals(propathInGraph.get("PropathKind"))) {
				return true;
			}
		}

		return false;
    }

	/**
	 * Either a change of build mode or of propaths forces a full rebuild.
	 */
	public static boolean isCompleteProjectRebuildRequired(GraphTraversalSource g, ProjectDetails projectDetails,
			org.apache.commons.configuration.Configuration configuration) {
        return (isModeChanged(g, projectDetails, configuration)) ||
                isPropathChanged(g, projectDetails);
    }

    public static boolean isProjectExists(GraphTraversalSource g, ProjectDetails projectDetails) {
        return getProjectVertex(g, projectDetails.getProjectName()) != null;
    }

    /**
     * Walks one directory level at a time and recurses into subdirectories that are not propath
     * output locations; other entries, including pathParent itself, go through
     * canProcessSingleFile. Any exception is logged and the files found so far are returned.
     */
    public static List<Path> walkDir(Path pathParent, PropathDetails[] propathDetails, Configuration configuration) {
		List<Path> shouldProcessPaths = new ArrayList<>();
		try (Stream<Path> paths = Files.walk(pathParent, 1);) {

			paths.forEach(path -> {
				// recursive call if it's a directory
				if (!path.equals(pathParent) && path.toFile().isDirectory()
						&& !isPartOfOutputLocations(path, propathDetails)) {
					shouldProcessPaths.addAll(walkDir(path, propathDetails, configuration));
				} else {
					// Consume file handling separately if it's a source file
					boolean canProcessSingleFile = GraphUtil.canProcessSingleFile(path, propathDetails, configuration);
					if (canProcessSingleFile)
						shouldProcessPaths.add(path);
				}
			});
		} catch (Exception e) {
			logger.error("walkDir encountered error", e);
		}
		return shouldProcessPaths;
	}

	/**
	 * Collects all source files under the propath roots and wraps them with their checksums in a
	 * DMFileSystem.
	 */
	public static DMFileSystem walkDir(PropathDetails[] propathDetails, Configuration configuration) {
		List<Path> shouldProcessPaths = getAllFilesOfProject(propathDetails, configuration);
		return getDMFileSystemForGivenFiles(propathDetails, shouldProcessPaths);
	}

	/**
	 * Adds one DMFSFile for each propath that contains the file, with its path relative to that
	 * propath and the propath's index. A file under two nested propaths appears twice; a file
	 * under none is skipped after its checksum has already been computed.
	 */
	public static DMFileSystem getDMFileSystemForGivenFiles(PropathDetails[] propathDetails,
			List<Path> shouldProcessPaths) {
		DMFileSystem dmFS = new DMFileSystem();
		for (Path path : shouldProcessPaths) {
			String location = getNormalizedPathString(path.toString());
			String hashString = GraphUtil.getChecksumForFile(path.toFile());

            for (int i = 0; i < propathDetails.length; i++) {
                PropathDetails propathDetail = propathDetails[i];
                if (path.startsWith(propathDetail.getPath())) {
                    String relativePath = getNormalizedPathString(propathDetail.getPath().relativize(path).toString());
                    dmFS.addFSFile(new DMFSFile(location, hashString, relativePath, i));
                }
            }
        }
        return dmFS;
    }

	/**
	 * Walks only the root of each propath group, so nested propaths are not walked twice.
	 */
	public static List<Path> getAllFilesOfProject(PropathDetails[] propathDetails, Configuration configuration) {
		List<Path> shouldProcessPaths = new ArrayList<>();
		Map<String, List<String>> propathParentChildMap = convertStringsToPrefixStringMap(propathDetails);
		for (String parentPropathPath : propathParentChildMap.keySet()) {
			shouldProcessPaths.addAll(walkDir(Paths.get(parentPropathPath), propathDetails, configuration));
		}
		return shouldProcessPaths;
	}

    /**
     * Reads each file vertex of the project's propaths that has both "Location" and "Checksum"
     * into a DMFileNode. Each row is treated as location, then checksum, then an optional JSON
     * array of nested includes. JSON that is "[]" or cannot be parsed gives no includes; bad JSON
     * is also logged.
     */
    public static DMFileNode[] getDMFilesNodesFromDB(GraphTraversalSource g, Vertex projVertex) {
        List<DMFileNode> listToBeReturned = new ArrayList<>();

        List listFromDB = g.V(projVertex).out("HasPropath")
                .out("HasClass", "HasInterface", "HasEnum", "HasProcedure", "HasInclude")
                .has("Location")
                .has("Checksum")
                .dedup()
                .local(__.values("Location", "Checksum", "all-nested-includes-with-hash")
                        .fold())
                .toList();

        for (Object object : listFromDB) {
            if (object instanceof List<?>) {
				List<String> arr = (List<String>) object;
				String location = arr.get(0);
				String hashString = arr.get(1);
				String allNestedIncludesWithHash = null;
				if (arr.size() > 2) {
					allNestedIncludesWithHash = arr.get(2);
				}
				List<DMIncludeFile> includes = new ArrayList<>();
				if (allNestedIncludesWithHash != null && !allNestedIncludesWithHash.equals("[]")) {
					try {
						DMIncludeFile[] refs = getGenericGson().fromJson(allNestedIncludesWithHash,
								DMIncludeFile[].class);
						includes.addAll(Arrays.asList(refs));
					} catch (JsonSyntaxException e) {
						logger.warn("unable to deserialize nested includes : {} ", allNestedIncludesWithHash, e);
					}
				}

				DMFileNode node = new DMFileNode(new DMFile(location, hashString),
						includes.toArray(new DMIncludeFile[0]));
				listToBeReturned.add(node);
			}
        }
        return listToBeReturned.toArray(DMFileNode[]::new);
    }

    /**
     * Accepts source files and ".r" files under a SRC or DIR propath, outside its output location.
     * An ".r" file is rejected when a ".cls" file with the same base name sits next to it, or when
     * it lies under a SRC propath. Files under only LIB propaths are never accepted.
     */
    public static boolean canProcessSingleFile(Path filePath, PropathDetails[] propathDetails,
            Configuration configuration) {
        if (filePath == null || propathDetails == null) {
            return false;
        }
		boolean wasPropathFound = false;

		boolean isSourceFile = GraphUtil.isSourceFile(filePath, configuration);
		boolean isRfile = !isSourceFile && GraphUtil.isRFile(filePath);
		if (!isSourceFile && !isRfile) {
			return false;
        }
		if (isRfile) {
            // check if it is core's file
            String fileNameWithoutExtension = GraphUtil.removeExtension(filePath.getFileName().toString());
			Path coresClsFile = filePath.resolveSibling(fileNameWithoutExtension + ".cls");
			if (coresClsFile != null && coresClsFile.toFile().exists()) {
                return false;
            }
        }
        for (PropathDetails propath : propathDetails) {
            if ((PropathKind.SRC.equals(propath.getKind()) || PropathKind.DIR.equals(propath.getKind()))) {
                // Output locations are checked per propath; one output location that contains the
                // file rejects it, even if another propath also contains it.
                if (GraphUtil.isPartOfOutputLocations(filePath, propath)) {
                    return false;
				}
				if (filePath.startsWith(propath.getPath())) {
					if (isRfile && PropathKind.SRC.equals(propath.getKind())) {
						return false;
					}
                    wasPropathFound = true;
                }
            }
        }
        return wasPropathFound;
    }

    /**
     * Only propaths with a non-blank output location that is not the default are checked, so files
     * in a default output location are not excluded here.
     */
    public static boolean isPartOfOutputLocations(Path path, PropathDetails... propathDetails) {
        for (PropathDetails propath : propathDetails) {
            if (!propath.getOutputLocationString().isBlank() && !propath.hasDefaultOutputLocation()) {
                if (path.startsWith(propath.getOutputLocationPath())) {
                    return true;
                }
            }
        }
        return false;
    }

	public static boolean isSupportedDeclarableMember(AbstractDeclaration declaration) {
		return implementedDeclarations.stream().anyMatch(x -> x.isInstance(declaration));
	}

    /**
     * Finds the compilable file vertex at the normalised location and returns its type info for
     * class-level labels or its procedure info for procedures. A null file, a missing vertex or
     * any other label gives null.
     */
    public static ICodeContainerInfo getCodeContainerInfo(GraphTraversalSource gt, File file, boolean fullInfo) {
        if (file == null) {
            logger.debug("File object passed cannot be null");
            return null;
		}
		String filePathStr = getNormalizedPathString(file);
        logger.debug("Getting Info for the file: {}", filePathStr);
        Vertex vertex = gt.V().hasLabel(P.within(COMPILABLE_FILE_LEVEL_NODES.toArray(new String[0])))
                .has("Location", filePathStr)
                .tryNext().orElse(null);

        if (vertex == null) {
            return null;
        }

		if (GraphDBConstants.CLS_FILE_LEVEL_NODES.contains(vertex.label())) {
			return getTypeInfo(gt, vertex, fullInfo);
		} else if ("NodeProcedure".equals(vertex.label())) {
			return getProcedureInfo(gt, vertex, fullInfo);
		} else {
			logger.debug("Not a class or procedure file {} ", filePathStr);
			return null;
		}
	}

    /**
     * Deserialises the stored "Info" JSON into a TypeInfo; without fullInfo that is all. With
     * fullInfo, member vertices are grouped by label and each member's "Info" is parsed and given
     * this TypeInfo as its parent. Enums first get the default methods built by ASTCodeReader.
     */
    private static ICodeContainerInfo getTypeInfo(GraphTraversalSource gt, Vertex vertex, boolean fullInfo) {
        if (vertex == null) {
            return null;
        }
        String fileInfo = (String) vertex.property("Info").orElse(null);

        if (fileInfo == null) {
            logger.error("\"TypeInfo\" not available for the file \"{}\" in graph.", vertex.property("Location"));
            return null;
        }
        TypeInfo typeInfo = getGson().fromJson(fileInfo, TypeInfo.class);
        if (!fullInfo) {
            return typeInfo;
        }
        if (vertex.label().equals("NodeEnum")) {
            IMethodInfo[] methods = ASTCodeReader.getDefaultMethodInfosForEnum(typeInfo);
            typeInfo.setMethods(methods);
        }
		// The inner group keyed by "Info" and then its keys yields the set of distinct Info
		// strings per label, so members with identical Info are parsed once.
		Map<String, Set<String>> membertypeToInfo = (Map) gt.V(vertex).out("HasVariable", "HasConstructor", "HasMethod",
				"HasProperty", "HasEvent", "HasBuffer", "HasTempTable", "HasEnumItem", "HasDataset").group()
				.by(__.label()).by(__.group().by(__.properties("Info").value()).select(Column.keys)).next();

		for (String key : membertypeToInfo.keySet()) {
			switch (key) {
			case "NodeVariable":
				typeInfo.setVariableInfos(membertypeToInfo.get("NodeVariable").stream().map(memberInfoString -> {
					VariableInfo variableInfo = getGson().fromJson(memberInfoString, VariableInfo.class);
					variableInfo.setParent(typeInfo);
					return variableInfo;
				}).toArray(VariableInfo[]::new));
				break;
			case "NodeConstructor":
				typeInfo.setConstructors(
						membertypeToInfo.get("NodeConstructor").stream().map(memberInfoString -> {
							MethodInfo constructorInfo = getGson().fromJson(memberInfoString, MethodInfo.class);
							constructorInfo.setParent(typeInfo);
							return constructorInfo;
						}).toArray(MethodInfo[]::new));
				break;
			case "NodeMethod":
				typeInfo.setMethods(membertypeToInfo.get("NodeMethod").stream().map(memberInfoString -> {
					MethodInfo methodInfo = getGson().fromJson(memberInfoString, MethodInfo.class);
					methodInfo.setParent(typeInfo);
					return methodInfo;
				}).toArray(MethodInfo[]::new));
				break;
			case "NodeProperty":
				typeInfo.setPropertyInfos(
						membertypeToInfo.get("NodeProperty").stream().map(memberInfoString -> {
							PropertyInfo propertyInfo = getGson().fromJson(memberInfoString, PropertyInfo.class);
							propertyInfo.setParent(typeInfo);
							return propertyInfo;
						}).toArray(PropertyInfo[]::new));
				break;
			case "EnumItem":
				typeInfo.setPropertyInfos(
						membertypeToInfo.get("EnumItem").stream().map(memberInfoString -> {
							PropertyInfo propertyInfo = getGson().fromJson(memberInfoString, PropertyInfo.class);
							propertyInfo.setParent(typeInfo);
							return propertyInfo;
						}).toArray(PropertyInfo[]::new));
				break;
			case "NodeEvent":
				typeInfo.setEventsInfos(membertypeToInfo.get("NodeEvent").stream().map(memberInfoString -> {
					EventInfo eventInfo = getGson().fromJson(memberInfoString, EventInfo.class);
					eventInfo.setParent(typeInfo);
					return eventInfo;
				}).toArray(EventInfo[]::new));
				break;
			case "NodeBuffer":
				typeInfo.setBufferInfos(membertypeToInfo.get("NodeBuffer").stream().map(memberInfoString -> {
					BufferInfo bufferInfo = getGson().fromJson(memberInfoString, BufferInfo.class);
					bufferInfo.setParent(typeInfo);
					return bufferInfo;
				}).toArray(BufferInfo[]::new));
				break;
			case "NodeTempTable":
				typeInfo.setTempTableInfos(
						membertypeToInfo.get("NodeTempTable").stream().map(memberInfoString -> {
							TempTableInfo tempTableInfo = getGson().fromJson(memberInfoString, TempTableInfo.class);
							tempTableInfo.setParent(typeInfo);
							return tempTableInfo;
						}).toArray(TempTableInfo[]::new));
				break;
			case "NodeDataset":
				typeInfo.setDatasetInfos(membertypeToInfo.get("NodeDataset").stream().map(memberInfoString -> {
					DatasetInfo datasetInfo = getGson().fromJson(memberInfoString, DatasetInfo.class);
					datasetInfo.setParent(typeInfo);
					return datasetInfo;
				}).toArray(DatasetInfo[]::new));
				break;
			default:
				logger.debug("Switch case shouldn't reach here. NodeType: {}", key);
			}
		}
        return typeInfo;

	}

	/**
	 * A procedure from a LIB propath, or a ".r" file, has no source to parse, so its info comes
	 * from the stored JSON. Otherwise full info is rebuilt by parsing the file with an AST context
	 * built from the propaths stored for the owning project. A parse error is logged and gives
	 * null.
	 */
	private static ICodeContainerInfo getProcedureInfo(GraphTraversalSource gt, Vertex vertex, boolean fullInfo) {
		if (vertex == null) {
			return null;
		}
		if (!fullInfo) {
			return getProcedureInfoFromDB(gt, vertex, fullInfo);
		}
		String filepath = (String) vertex.property("Location").orElse(null);
		List<Vertex> vertices = gt.V(vertex).in("HasProcedure").toList();
		// The LIB test applies only when exactly one propath holds the procedure.
		if ((vertices.size() == 1 && vertices.get(0).value("PropathKind").equals(PropathKind.LIB.name()))
				|| (filepath != null
				&& filepath.endsWith(".r"))) {
			return getProcedureInfoFromDB(gt, vertex, fullInfo);
		}
		String projectLocation = "";
		// Takes the OpenEdgeProject vertex that owns the propath holding this procedure.
		Vertex v = gt.V(vertex).in("HasProcedure").in("HasPropath").hasLabel("OpenEdgeProject").tryNext().orElse(null);
		if (v != null && v.property("Location").isPresent()) {
			projectLocation = v.property("Location").value().toString();
		}
		ICompilationUnit cu = null;
		IASTContext astcontext = GraphUtil.getASTContext(projectLocation,
				GraphUtil.getPropathDetailsFromGraph(gt, projectLocation));
		ASTCodeReader astCodeReader = new ASTProcedureCodeReader(cu);
		ICodeContainerInfo procedureInfo = null;

		try {
			procedureInfo = astCodeReader.readFileContent(astcontext, filepath, BuildScope.FULL);
		} catch (CodeReaderException e) {
			logger.error("Error occured while getting procedure info from AST {}", e.getMessage());
		}
		return procedureInfo;
	}

	/**
	 * Procedure equivalent of getTypeInfo: parses the stored "Info" JSON and, with fullInfo, each
	 * member's "Info" grouped by label. Internal procedures are linked through
	 * setParentCodeElementInfo rather than setParent.
	 */
	private static ICodeContainerInfo getProcedureInfoFromDB(GraphTraversalSource gt, Vertex vertex, boolean fullInfo) {
		if (vertex == null) {
			return null;
		}
		String fileInfo = (String) vertex.property("Info").orElse(null);
		if (fileInfo == null) {
            logger.error("\"ProcedureInfo\" not available for the file \"{}\" in graph.", vertex.property("Location"));
            return null;
        }
        ProcedureInfo procedureInfo = getGson().fromJson(fileInfo, ProcedureInfo.class);
        if (!fullInfo) {
            return procedureInfo;
        }
		Map<String, Set<String>> membertypeToInfo = (Map) gt.V(vertex).out("HasVariable", "HasFunction",
				"HasInternalProcedure", "HasBuffer", "HasTempTable", "HasDataset").group().by(__.label())
				.by(__.group().by(__.properties("Info").value()).select(Column.keys)).next();

		for (String key : membertypeToInfo.keySet()) {
			switch (key) {
			case "NodeVariable":
				procedureInfo
						.setVariableInfos(membertypeToInfo.get("NodeVariable").stream().map(memberInfoString -> {
							VariableInfo variableInfo = getGson().fromJson(memberInfoString, VariableInfo.class);
							variableInfo.setParent(procedureInfo);
							return variableInfo;
						}).toArray(VariableInfo[]::new));
				break;
			case "NodeFunction":
				procedureInfo
						.setFunctionInfos(membertypeToInfo.get("NodeFunction").stream().map(memberInfoString -> {
							FunctionInfo functionInfo = getGson().fromJson(memberInfoString, FunctionInfo.class);
							functionInfo.setParent(procedureInfo);
							return functionInfo;
						}).toArray(FunctionInfo[]::new));
				break;
			case "NodeInternalProcedure":
				procedureInfo.setInternalProcedureInfos(
						membertypeToInfo.get("NodeInternalProcedure").stream().map(memberInfoString -> {
							ProcedureInfo internalProcedureInfo = getGson().fromJson(memberInfoString,
									ProcedureInfo.class);
							internalProcedureInfo
									.setParentCodeElementInfo(procedureInfo);
							return internalProcedureInfo;
						}).toArray(ProcedureInfo[]::new));
				break;
			case "NodeBuffer":
				procedureInfo.setBufferInfos(
						membertypeToInfo.get("NodeBuffer").stream().map(memberInfoString -> {
							BufferInfo bufferInfo = getGson().fromJson(memberInfoString, BufferInfo.class);
							bufferInfo.setParent(procedureInfo);
							return bufferInfo;
						}).toArray(BufferInfo[]::new));
				break;
			case "NodeTempTable":
				procedureInfo.setTempTableInfos(
						membertypeToInfo.get("NodeTempTable").stream().map(memberInfoString -> {
							TempTableInfo tempTableInfo = getGson().fromJson(memberInfoString, TempTableInfo.class);
							tempTableInfo.setParent(procedureInfo);
							return tempTableInfo;
						}).toArray(TempTableInfo[]::new));
				break;
			case "NodeDataset":
				procedureInfo.setDatasetInfos(
						membertypeToInfo.get("NodeDataset").stream().map(memberInfoString -> {
							DatasetInfo tempTableInfo = getGson().fromJson(memberInfoString, DatasetInfo.class);
							tempTableInfo.setParent(procedureInfo);
							return tempTableInfo;
						}).toArray(DatasetInfo[]::new));
				break;
			default:
				logger.debug("Switch case shouldn't reach here. NodeType: {}", key);
			}
		}
		return procedureInfo;
    }

    /**
     * Reads one property of the file vertex at the normalised location; null when the file or the
     * property is absent. The cast assumes the value is a String.
     */
    public static String getPropByLocation(GraphTraversalSource gt, String filePathStr, String propKey) {
        return (String) gt.V().asAdmin().hasLabel(P.within(FILE_LEVEL_NODES.toArray(new String[0])))
                .has("Location", GraphUtil.getNormalizedPathString(filePathStr))
                .values(propKey).tryNext().orElse(null);
    }

    /**
     * Builds info for every class, interface, enum and procedure vertex under one propath of a
     * project; vertices whose info cannot be built are skipped. Null arguments give null rather
     * than an empty array.
     */
    public static ICodeContainerInfo[] getPartialCodeContainerInfosForPropath(GraphTraversalSource g,
            String propathLocation,
            String projectName, boolean fullInfo) {
        if (propathLocation == null || projectName == null) {
            return null;
        }
        List<ICodeContainerInfo> codeInfos = new ArrayList<>();
        String normalizedPropathLocation = GraphUtil.getNormalizedPathString(propathLocation);

		List<Vertex> list = GraphUtil.getProjectVertexTraversal(g, projectName)
				.out("HasPropath")
				.has("Location", normalizedPropathLocation)
				.out("HasClass", "HasInterface", "HasEnum", "HasProcedure").toList();

		list.forEach(vertex -> {
            ICodeContainerInfo info = null;
			String label = vertex.label();
			if (CLS_FILE_LEVEL_NODES.contains(label)) {
				info = GraphUtil.getTypeInfo(g, vertex, fullInfo);
			} else if ("NodeProcedure".equals(label)) {
				info = GraphUtil.getProcedureInfo(g, vertex, fullInfo);
			}
            if (info != null) {
                codeInfos.add(info);
            }
        });
        return codeInfos.toArray(new ICodeContainerInfo[0]);
    }

    /**
     * Turns each reference edge into a SearchMatch paired with its containing file vertex; edges
     * whose owning file cannot be found are dropped.
     */
    public static SearchMatch[] processSeachResult(List<Edge> referringEdges) {
        List<SearchMatch> searchResult = new ArrayList<>();
        if (referringEdges.isEmpty()) {
            return searchResult.toArray(new SearchMatch[0]);
        }
        referringEdges.forEach(edge -> {
            Vertex parentV = GraphUtil.getContainingVertex(edge);

            if (parentV != null) {
				SearchMatch match = new SearchMatch(parentV, edge);
				logger.debug(match.toString());
				searchResult.add(match);
			}

		});
		return searchResult.toArray(new SearchMatch[0]);
    }

    /**
     * ".cls" files count only outside "ProcedureOnlyMode"; procedure and include extensions come
     * from configuration. A missing dm-build-mode setting defaults to "ProcedureLexClassFullMode",
     * so classes are included by default.
     */
    public static boolean isSourceFile(Path path, Configuration configuration) {
        List<Object> procFileExtensions = configuration.getList("procedure-file-extensions");
        List<Object> inclFileExtensions = configuration.getList("include-file-extensions");
        String dmBuildMode = configuration.getString("dm-build-mode", "ProcedureLexClassFullMode");

        if (path != null) {
            String filePathStr = path.toString();
			return (!"ProcedureOnlyMode".equals(dmBuildMode) && filePathStr.toLowerCase().endsWith(".cls"))
                    || GraphUtil.endsWithExtension(filePathStr, procFileExtensions)
                    || GraphUtil.endsWithExtension(filePathStr, inclFileExtensions);
        }
        return false;
    }

    /**
     * The extension test ignores case, so ".R" also matches.
     */
    public static boolean isRFile(Path path) {
        if (path != null) {
            String filePathStr = path.toString();
            return filePathStr.toLowerCase().endsWith(".r");
        }
        return false;
    }

    /**
     * Strips the text from the last dot. A name whose only dot is first, such as ".profile", or
     * that has no dot is returned unchanged.
     */
    public static String removeExtension(String procName) {
        if (procName == null || procName.lastIndexOf('.') <= 0) {
            return procName;
        }

        return procName.substring(0, procName.lastIndexOf('.'));
    }

    /**
     *
     * searchFilePath base file of search declaration, includeOffsetHierarchy include offset hierarchy of the search
     */
    public static GraphTraversal<Vertex, Vertex> getDeclarationReferenceTraversalFromIncludeOffsetHierarchy(
            GraphTraversalSource gt, String searchFilePath, List<String> includeOffsetHierarchy) {

        String sideEffectKeyAll = "all";
        String sideEffectKeyFiltered = "filtered";
        return gt.V().hasLabel(P.within(COMPILABLE_FILE_LEVEL_NODES.toArray(new String[0])))
                .has("Location", searchFilePath)
                .union(__.identity(), __.out(ALL_CHILD_EDGETYPES)).outE("Refers", "SelfRefers")
                .has("ReferenceIncludeOffsetHierarchy", includeOffsetHierarchy).inV().dedup()
                .aggregate(sideEffectKeyAll)
                .hasLabel("NodeConstructor")
                .aggregate(sideEffectKeyFiltered)
                .cap(sideEffectKeyAll).optional(__.cap(sideEffectKeyFiltered).unfold())
                .unfold();
    }

    /**
     *
     * searchFilePath base file of search declaration offset offset of the search
     */
    public static GraphTraversal<Vertex, Vertex> getDeclarationReferenceTraversal(GraphTraversalSource gt,
            String searchFilePath,
            int offset) {

        String sideEffectKeyAll = "all";
        String sideEffectKeyFiltered = "filtered";
        String includeOffsetHierarchyKey = searchFilePath + "####" + offset;
		return gt.V().hasLabel(P.within(FILE_LEVEL_NODES.toArray(new String[0])))
				.has("Location", searchFilePath)
				.choose(__.hasLabel("NodeInclude"),
						__.repeat(__.in("Includes").simplePath())
										.until(__.not(__.hasLabel("NodeInclude"))))
				.dedup().union(__.identity(), __.out(ALL_CHILD_EDGETYPES))
				.outE("Refers", "SelfRefers")
                .choose(__.V().has("Location", searchFilePath).hasLabel("NodeInclude"),
                        __.filter(__.local(__.values("ReferenceIncludeOffsetHierarchy").unfold()
                                .is(includeOffsetHierarchyKey))),
								__.has("ReferenceOffset", offset))
				.inV().dedup().aggregate(sideEffectKeyAll).hasLabel("NodeConstructor")
				.aggregate(sideEffectKeyFiltered).cap(sideEffectKeyAll)
                .optional(__.cap(sideEffectKeyFiltered).unfold())
                .unfold();
    }

    /**
     * Emits each declaration and every member that overrides it, through any number of Overrides
     * levels, then takes their incoming Refers edges, so a search finds calls through overrides.
     */
    public static GraphTraversal<Vertex, Edge> getReferencesTraversalGivenDeclarations(
            GraphTraversal<Vertex, Vertex> traversal) {
		return traversal.emit().repeat(__.in("Overrides")).inE("Refers");
    }

    /**
     * Builds the "path####offset" chain for a symbol inside include files, innermost first. The
     * first entry pairs the first include token's file with the symbol's offset; each later entry
     * uses the previous include token's column; the main file's entry comes last. A symbol in the
     * main file gives an empty list.
     */
    public static List<String> getIncludeOffsetHierarchy(IASTNode symbolNameNode, String mainFileLocation) {
        List<String> list = new ArrayList<>();
        if (symbolNameNode == null || mainFileLocation == null || symbolNameNode.isTokenInMainFile()) {
            return list;
        }
        int offset = symbolNameNode.getStartPosition();

        // A child of AST type 168 on the node supplies the offset; otherwise a constructor call
        // uses the position of its type name when one is present.
        IASTNode fnName = symbolNameNode.getChild(168);
        if (fnName != null) {
            offset = fnName.getStartPosition();
        } else if (isConstructorCall(symbolNameNode)) {
            Integer newInstanceOffset = getOffsetForNewInstance(symbolNameNode);
            offset = newInstanceOffset != null ? newInstanceOffset : offset;
        }

        for (IASTToken includeToken = symbolNameNode.getIncludeToken(); includeToken != null; includeToken = includeToken.getIncludeToken()) {
            list.add(getNormalizedPathString(includeToken.getFileName()) + "####" + offset);
            offset = includeToken.getColumn();
        }

        if (!list.isEmpty()) {
            mainFileLocation = getNormalizedPathString(mainFileLocation);
            list.add(mainFileLocation + "####" + offset);
        }
        return list;
    }

    /**
     * Only NEW expressions carry a type name; for any other node, or a NEW without one, the result
     * is null.
     */
    public static Integer getOffsetForNewInstance(IASTNode symbolNameNode) {
        Integer offset = null;
        if (symbolNameNode instanceof NewInstance) {
            NewInstance newInstance = (NewInstance) symbolNameNode;
            TypeName typeName = newInstance.getTypeName();
            if (typeName != null) {
                offset = typeName.getStartPosition();
            }
        }
        return offset;
    }

    /**
     * Parses the number after "####" in the last entry, so "/src/main.p####120" gives 120. An
     * empty list or a bad number logs a warning and gives null.
     */
    public static Integer getOffsetInMainFileForIncludeHierarchy(List<String> includeOffsetHierarchy) {
        Integer offset = null;
        try {
            String offsetInMainFile = includeOffsetHierarchy.get(includeOffsetHierarchy.size() - 1);
            offset = Integer.parseInt(offsetInMainFile.split("####")[1]);
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            logger.warn("offset is not integer", e);
        }
        return offset;
    }

	/**
	 * Builds a DeclarationReference with name, label, normalised main-file location and signature
	 * for each vertex. A member's location comes from its first parent along child edges. If a
	 * SelfRefers edge points at the vertex, its offset and include hierarchy are added. Vertices
	 * without a location are skipped, and entries already in the list, by equals, are not added
	 * twice.
	 */
	public static DeclarationReference[] getDeclarationReferences(List<Vertex> result) {
		List<DeclarationReference> list = new ArrayList<>();
		for (Vertex vertex : result) {
			DeclarationReference declarationReference = new DeclarationReference();
			String name = vertex.property("Name").orElse("").toString();
			declarationReference.setName(name);

			String nodeType = vertex.label();
			declarationReference.setNodeType(nodeType);

			String location = "";
			if (FILE_LEVEL_NODES.contains(nodeType)) {
				location = vertex.property("Location").orElse("").toString();
			} else {
				location = vertex.edges(Direction.IN, ALL_CHILD_EDGETYPES).next().outVertex()
						.property("Location").orElse("").toString();
			}
			if (location.isEmpty()) {
				logger.error("location is empty for the vertex with id : {}, name : {}", vertex.id(), name);
				continue;
			}
			location = getNormalizedPathString(location);
			declarationReference.setMainFileLocation(location);

			String signature = vertex.property("Signature").orElse("").toString();
			declarationReference.setSignature(signature);

			Iterator<Edge> iterator = vertex.edges(Direction.IN, "SelfRefers");
			Edge selfRefersEdge = iterator.hasNext() ? iterator.next() : null;
			if (selfRefersEdge != null) {
				// The cast assumes "ReferenceOffset" is stored as an Integer; -1 stands for a
				// missing offset.
				int offset = (int) selfRefersEdge.property("ReferenceOffset").orElse(-1);
				declarationReference.setOffsetInMainFile(offset);
				List<String> ioh = (List<String>) selfRefersEdge.property("ReferenceIncludeOffsetHierarchy")
						.orElse(new ArrayList<String>());
				declarationReference.setIncludeOffsetHierarchy(ioh);
			}
			if (!list.contains(declarationReference)) {
				list.add(declarationReference);
			}
		}

		return list.toArray(new DeclarationReference[0]);
	}

	/**
	 * Base64 without padding using the URL-safe characters, from the platform default charset
	 * bytes: "~~~" encodes to "fn5+" and becomes "fn5-". Null or empty input gives "".
	 */
	public static String getBase64urlSafeString(String input) {
		if (input == null || input.isEmpty()) {
			return "";
		}
        Base64.Encoder encoder = Base64.getEncoder().withoutPadding();
        String encodedString = encoder.encodeToString(input.getBytes());

        // Replace '+' with '-' and '/' with '_' to make the Base64 URL-safe
        return encodedString.replace('+', '-').replace('/', '_');
    }
    
	/**
	 * Drops every outgoing edge of the file vertex and its direct children whose "completed-phase"
	 * equals phase, so the phase can be rerun without duplicate edges. Up to ten tries; the last
	 * failure is logged and rethrown. A separate traversal source is opened and closed here.
	 */
	public static void deleteExistingEdgesForGivenPhase(boolean commit, Vertex fileVertex, int phase) throws Exception {
		Graph graph = fileVertex.graph();
		try (GraphTraversalSource traversal = graph.traversal();) {
			for (int i = 0; i < 10; i++) {
				try {
					traversal.V(fileVertex).union(__.identity(), __.out(ALL_CHILD_EDGETYPES)).outE()
							.has("completed-phase", phase).drop().iterate();
					if (commit) {
						graph.tx().commit();
					}
					break;
				} catch (Exception e) {
					if (i == 9) {
						logger.error("Deleting edges for phase : {}, for the vertex {} failed", phase, fileVertex, e);
						throw e;
					}
				}
			}
		}
	}

    /**
     * File vertices under SRC propaths whose "completed-phase" equals phase; LIB propaths are left
     * out.
     */
    public static List<Vertex> getFileNodesAndChildrenForPhase(GraphTraversalSource g, Vertex projNode, int phase) {

		return g.V(projNode).out("HasPropath").has("PropathKind", PropathKind.SRC.name())
				.out("HasClass", "HasInterface", "HasEnum", "HasProcedure", "HasInclude")
				.has("completed-phase", phase).toList();

	}

    /**
     * Stores the phase on the node through the retrying setProperties.
     */
    public static void updatePhaseForNode(boolean commit, Vertex node, int phaseNumber){
        GraphUtil.setProperties(commit, node, new Object[]{"completed-phase", phaseNumber});
    }

    /**
     * Commits right away, so the status is saved even if the caller's later work fails.
     */
    public static void updateInitialBuildStatus(Vertex projVertex, Boolean value) {
        projVertex.property("initial-build-status", value);
        projVertex.graph().tx().commit();
    }

    public static Vertex getProjectVertex(GraphTraversalSource g, String projectName) {
        return getProjectVertexTraversal(g, projectName).tryNext().orElse(null);
    }

    /**
     * Matches by exact "Name" on "OpenEdgeProject" vertices.
     */
    public static GraphTraversal<Vertex, Vertex> getProjectVertexTraversal(GraphTraversalSource g, String projectName) {
        return g.V().hasLabel("OpenEdgeProject").has("Name", projectName);
    }

    /**
     * Matches any vertex with this normalised "Location" and "Project", whatever its label;
     * returns the first found or null.
     */
    public static Vertex getFileVertex(GraphTraversalSource gt, String fileLocation, String projectName) {
        return gt.V().has("Location", GraphUtil.getNormalizedPathString(fileLocation)).has("Project", projectName).tryNext().orElse(null);
    }

    /**
     * Generates nodes for each LIB propath of the project that has no "initial-build-status" yet,
     * in parallel. Locations starting with "InbuildOpenedge" use InbuiltNodesGenerator and others
     * PLNodeGenerator. Each graph and traversal source opened here is closed on exit, and any
     * exception is only logged.
     */
    public static void processPLFilePropaths(Vertex projVertex, DependencyGraph dg, int parallelism) {

		try (Graph graph = dg.open(); GraphTraversalSource g = graph.traversal();) {
			List<Vertex> propath = g.V(projVertex).out("HasPropath")
					.has("PropathKind", PropathKind.LIB.name())
					.hasNot("initial-build-status")
					.toList();

			runGivenPhaseInThreadPool(propath.iterator(), v -> {
				String propathLocation = v.property("Location").value().toString();
				String projectName = getVertexName(projVertex);
				logger.info("Going to process PL : {}", propathLocation);
				if (propathLocation.startsWith("InbuildOpenedge"))
					return new InbuiltNodesGenerator(dg, propathLocation, projectName).generate();
				else
					return new PLNodeGenerator(dg, propathLocation, projectName).generate();
            }, null, parallelism
            );

            logger.info("Processed {} PL files", propath.size());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }
    
    /**
     * A random UUID with its hyphens removed: 32 hex characters.
     */
    public static String generateUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * runs operationToBeDoneInThread for each element in a thread pool, in batches
	 */
	public static <T, V> int runGivenPhaseInThreadPool(Iterator<T> iterator,
			Function<T, V> operationToBeDoneInThread, Consumer<V> postProcess, int parallelism) {
		if (iterator == null || !iterator.hasNext() || operationToBeDoneInThread == null) {
			return 0;
		}
		int totalCount = 0;
		int poolSize = parallelism > 0 ? parallelism : DependencyGraphConfiguration.MAX_THREADS,
				count = 0;
		// The last argument turns on async mode, so queued tasks run first in, first out.
		ExecutorService threadPool = new ForkJoinPool(poolSize,
				DM_PHASES_FORK_JOIN_POOL_FACTORY, null, true);
		TaskExecutor<V> taskExecutor = new TaskExecutor<>(threadPool);
		try {
			while (iterator.hasNext()) {
				T next = iterator.next();
				// The check comes before the submit, so with a batch size of 100 the 101st element
				// first waits for the first 100 results.
				if (count == DependencyGraphConfiguration.BATCH_SIZE_PER_THREAD_POOL) {
					if (shouldResetThreadPool()) {
						logger.info(
								"Processing shutdown of thread pool as heap size limit reached - count {}, usedMemory(MB) {}, poolMaxHeapSize(MB) {}",
								count, getUsedHeapMemory(), DependencyGraphConfiguration.DM_MAX_POOL_HEAP_SIZE);
						postProcessAndShutdown(taskExecutor, postProcess, threadPool);
						threadPool = new ForkJoinPool(poolSize,
								DM_PHASES_FORK_JOIN_POOL_FACTORY, null, true);
					} else {

						postProcessTaskExecutor(taskExecutor, postProcess);
					}
					logger.info("Completed processing batch of {} tasks",
							DependencyGraphConfiguration.BATCH_SIZE_PER_THREAD_POOL);
					taskExecutor = new TaskExecutor<>(threadPool);
					count = 0;
				}
				try {
					count++;
					totalCount++;
					taskExecutor.submit(() -> {
						// The task name is built only when TimeIt logs at info level; vertices are
						// named by "Location", or by "Name" when no location is set.
						String taskName = "";
						if (TimeIt.logger.isInfoEnabled()) {
							taskName = next.toString();
							if (next instanceof Vertex) {
								Vertex vertex = (Vertex) next;
								taskName = vertex.property("Location").orElse("").toString();
								if(taskName.isEmpty()) {
									taskName = GraphUtil.getVertexName(vertex);
								}
							}
						}
						return TimeIt.printTimeIfLongerThanGivenSec("Time taken for task : " + taskName, () -> operationToBeDoneInThread.apply(next), 1);
					});
                } catch (Exception e) {
                    logger.error("exception in submitting task", e);
                }
            }
        } finally {
            postProcessAndShutdown(taskExecutor, postProcess, threadPool);
        }
        return totalCount;
	}

	/**
	 * Compares used heap in megabytes with the pool limit from DependencyGraphConfiguration.
	 */
	private static boolean shouldResetThreadPool() {
		return getUsedHeapMemory() >= DependencyGraphConfiguration.DM_MAX_POOL_HEAP_SIZE;
	}

	/**
	 * Used heap is total minus free memory, in whole megabytes: 512 MB total with 128 MB free
	 * gives 384.
	 */
	private static int getUsedHeapMemory() {
		long totalMemory = Runtime.getRuntime().totalMemory();
		long freeMemory = Runtime.getRuntime().freeMemory();
		return (int) ((totalMemory - freeMemory) / (1024L * 1024L));
	}

	/**
	 * Results are still drained when postProcess is null, because reading getCompletedTasks waits
	 * for the batch to finish before the caller goes on.
	 */
	private static <V> void postProcessTaskExecutor(TaskExecutor<V> taskExecutor, Consumer<V> postProcess) {

		if (postProcess != null) {
			taskExecutor.getCompletedTasks().forEach(postProcess);
		} else {
			taskExecutor.getCompletedTasks().forEach(x -> {
			});
		}
	}

	/**
	 * Drains results first and shuts the pool down in finally even if postProcess throws. Shutdown
	 * waits up to five seconds and then forces termination; an interrupt is re-flagged on the
	 * current thread.
	 */
	private static <V> void postProcessAndShutdown(TaskExecutor<V> taskExecutor, Consumer<V> postProcess,
			ExecutorService threadPool) {
		try {
            postProcessTaskExecutor(taskExecutor, postProcess);
        } finally {
            if (threadPool != null) {
                threadPool.shutdown();
                try {
                    threadPool.awaitTermination(5, TimeUnit.SECONDS);
                    if (!threadPool.isTerminated()) {
                        threadPool.shutdownNow();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

	/**
	 * Runs work on a fresh single-thread executor with "dm-api-" thread names; runInSeparateThread
	 * shuts the executor down once the work finishes.
	 */
	public static <V> CompletableFuture<V> runInSeparateThread(Supplier<V> work) {
		ExecutorService thread = Executors.newSingleThreadExecutor(DM_API_THREAD_FACTORY);
		return runInSeparateThread(work, thread);
	}

	/**
	 * Runs work asynchronously on the given executor and shuts that executor down when the future
	 * completes, normally or not. A caller's shared executor is therefore unusable afterwards.
	 */
	public static <V> CompletableFuture<V> runInSeparateThread(Supplier<V> work, ExecutorService thread) {
		CompletableFuture<V> cFuture = CompletableFuture.supplyAsync(work, thread);
        cFuture.whenComplete((result, exception) -> {
            if (logger.isDebugEnabled()) {
                logger.debug("Trying to shutdown thread '{}' as the work completed. Result: {}.", thread, result, exception);
            }
            if (thread != null) {
                thread.shutdown();
                try {
                    thread.awaitTermination(5, TimeUnit.SECONDS);
                    if (!thread.isTerminated()) {
                        thread.shutdownNow();
                    }
                } catch (InterruptedException e) {
                    logger.error("Exception occured while waiting for thread termination. Thread was interrupted abruptly", e);
                    Thread.currentThread().interrupt();
                }
            }
        });
        return cFuture;
	}

	/**
	 * Blocks on the result. A GraphRuntimeException or GraphException thrown by the work is
	 * rethrown as is; any other cause is wrapped in a GraphException, and interruption or
	 * cancellation also become GraphException.
	 */
	public static <V> V runInSeparateThreadWithWait(Supplier<V> work) throws GraphException {
		CompletableFuture<V> cFuture = GraphUtil.runInSeparateThread(work);
		try {
			return cFuture.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new GraphException("Exception occured while getting the task result. Thread was interrupted abruptly", e);
		} catch (CancellationException e) {
			throw new GraphException("Exception occured while getting the task result. Future was already cancelled", e);
		} catch (ExecutionException e) {
			logger.error("Exception occured while getting the task result", e);
			Throwable cause = e.getCause();
            if (cause instanceof GraphRuntimeException) {
                throw (GraphRuntimeException) cause;
            } else if (cause instanceof GraphException) {
                throw (GraphException) cause;
            } else {
                throw new GraphException(cause);
            }
        }
    }

    /**
     * Accepts simple or generic class names. After rejecting CLASS_NAME_MATCH and collapsing
     * spaces inside angle brackets, no spaces may remain, brackets must balance and not be empty,
     * '>' may be followed only by '+' or '>', and '+' must follow '>' inside the name. "List<
     * String >" becomes "List<String>" and is valid; "List<>" is not.
     */
    public static boolean isValidClassName(String name) {
        boolean isValid = name != null && !name.matches(CLASS_NAME_MATCH);
        if (isValid) {
            name = name.replaceAll("<(\\s)*", "<");
            name = name.replaceAll("(\\s)*>", ">");
            int count = 0;
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                switch (c) {
                case ' ':
                    return false;
                case '<':
                    if (i + 1 >= name.length() || name.charAt(i + 1) == '>') {
                        return false;
                    }
                    count++;
                    break;
                case '>':
                    if (count < 1) {
                        return false;
                    }
                    count--;
                    if (i + 1 < name.length() && name.charAt(i + 1) != '+' && name.charAt(i + 1) != '>') {
                        return false;
                    }
                    break;
                case '+':
                    if (i == 0 || i == name.length() - 1 || name.charAt(i - 1) != '>') {
                        return false;
                    } else if (name.charAt(i + 1) == '>' || name.charAt(i + 1) == '<') {
                        return false;
                    }
                    break;
                }
            }
            isValid = count == 0;
        }
        return isValid;
    }

    /**
     * Splits on dots: every segment but the last must match SEGMENT_NAME_MATCH and have no leading
     * or trailing space, and the last must pass isValidClassName. A leading or trailing dot, an
     * empty segment as in "a..b", or null gives false.
     */
    public static boolean isValidQualifiedName(String qualifiedName) {
		if (qualifiedName != null) {
			if (qualifiedName.startsWith(".") || qualifiedName.endsWith(".")) {
				return false;
			}
			String[] segments = qualifiedName.split("[.]");
			if (segments.length > 0) {
				if (segments.length > 1) {
					for (int i = 0; i < segments.length - 1; i++) {
						if (!segments[i].matches(SEGMENT_NAME_MATCH)) {
							return false;
						} else if (segments[i].startsWith(" ") || segments[i].endsWith(" ")) {
							return false;
						}
					}
				}
				return isValidClassName(segments[segments.length - 1]);
			}
		}
		return false;
	}

    /**
     * gets relative path from include reference text such as {include.i} ...
     */
    public static String getRelativePathFromIncludeText(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
		text = text.strip();
		text = text.replaceAll("[\"]", "");
		if (text.indexOf('{') == 0 && text.lastIndexOf('}') == text.length() - 1) {
			text = text.substring(1, text.length() - 1);
		} else if (text.indexOf('{') == 0 && text.lastIndexOf('}') != text.length() - 1) {
			text = text.substring(1);
        }
        text = text.strip();
        // the rest of the string upto space is filename
        String[] split = text.split("\\s+");

        return split[0];
    }

	/**
	 * Extensions from the configuration fully replace the defaults; the defaults apply only when
	 * configuration is null.
	 */
	public static boolean isIncludeFile(String filePath, Configuration configuration) {
		if (filePath != null) {
			List<Object> includeFileExtensions = new ArrayList<>(DependencyGraphConfiguration.INCLUDE_FILE_EXTENSIONS);
			if (configuration != null) {
				includeFileExtensions = configuration.getList("include-file-extensions");
            }
            return endsWithExtension(filePath, includeFileExtensions);
        }
        return false;
    }

    /**
     * The "deep-scan-status" value is read through its string form, so only "true" in any case
     * counts; a missing project or property gives false.
     */
    public static boolean isDeepScanCompleted(GraphTraversalSource g, String projectName) {
        Vertex v = getProjectVertex(g, projectName);
        if (v != null && v.property("deep-scan-status").isPresent()) {
            return Boolean.valueOf(v.property("deep-scan-status").value().toString());
        }
        return false;
    }

	/**
	 * Finds the class or interface declared or referenced at the position, by include hierarchy
	 * when ioh is given and otherwise by offset. It walks supertypes or subtypes through Inherits
	 * and Implements, collects the paths as a Tree and hands it to TypeHierarchyProcessor. Only
	 * vertices of the given project start the walk.
	 */
	public static TypeHierarchyResult getTypeHierarchy(String projectName, GraphTraversalSource gt, String filePath,
			List<String> ioh, int offset, HierarchyType hierarchyType) {
		filePath = GraphUtil.getNormalizedPathString(filePath);
		boolean isSuperType = HierarchyType.SUPER_HIERARCHY.equals(hierarchyType);
		GraphTraversal<Vertex, Vertex> hier = isSuperType
				? __.out("Inherits", "Implements").simplePath()
				: __.in("Inherits", "Implements").simplePath();
		GraphTraversal<Vertex, Vertex> graphTraversal = null;
		if (ioh != null) {
			graphTraversal = GraphUtil.getDeclarationReferenceTraversalFromIncludeOffsetHierarchy(gt, filePath, ioh);
		} else {
			graphTraversal = GraphUtil.getDeclarationReferenceTraversal(gt, filePath, offset);
		}

		Tree<Vertex> resultTree = (Tree<Vertex>) graphTraversal
				.hasLabel("NodeClass", "NodeInterface")
				.has("Project", projectName).emit().repeat(hier).tree()
				.tryNext().orElse(null);

		TypeHierarchyProcessor typeHierarchyProcessor = new TypeHierarchyProcessor(resultTree, hierarchyType);
		typeHierarchyProcessor.processResult();
		return typeHierarchyProcessor.getResult();
	}


	/**
	 * For classes that share a name across propaths, keeps every copy except the one from the
	 * propath with the lowest "PropathOrderNumber". It then finds cross-file edges into those
	 * copies or their members that were recorded after phase 1. Edges from inside the same file
	 * are skipped, and the file vertices of the edges' sources are returned so those files can be
	 * reprocessed.
	 */
	public static GraphTraversal<Vertex, Vertex> getTraversalWithSameFQTNHavingIncomingEdgesFromLowerPropathNodes(GraphTraversalSource g) {
		String[] crossFileEdgeType = { "Refers", "Overrides", "Implements", "Inherits" };

		String labelOutVertexOfEdge = "outVertexOfEdge";
		String labelInVertexOfEdge = "inVertexOfEdge";

		return g.V().hasLabel(P.within(CLS_FILE_LEVEL_NODES.toArray(String[]::new)))
				.inE(CLS_FILE_LEVEL_EDGES.toArray(String[]::new))
				.inV()
				.order().by(__.in(CLS_FILE_LEVEL_EDGES.toArray(String[]::new)).values("PropathOrderNumber"))
				.group().by("Name")
				.unfold().select(Column.values).skip(Scope.local, 1).unfold()// skipping first as they are considered
																				// as the definitive ones
				.union(__.identity(), __.out(ALL_CHILD_EDGETYPES))
				.inE(crossFileEdgeType).has("completed-phase", __.is(P.gt(GraphDBConstants.PHASE_NUMBER_1)))
				.as(labelOutVertexOfEdge, labelInVertexOfEdge)
				.filter(__
						.select(labelOutVertexOfEdge,
								labelInVertexOfEdge)
						.by(getFileLevelVertexTraversal(__.outV()))
						.by(getFileLevelVertexTraversal(__.inV()))
						.where(labelOutVertexOfEdge, P.neq(labelInVertexOfEdge)))
				.outV().dedup()
				.choose(__.hasLabel(P.within(NODE_VERTEX_MAP.keySet().toArray(String[]::new))),
						__.in(ALL_CHILD_EDGETYPES),
						__.identity())
				.dedup()
				.hasLabel(P.within(FILE_LEVEL_NODES));
	}

	/**
	 * Traversal form of getFileLevelVertex: a file-level vertex stays itself, while any other
	 * vertex is replaced by its parent file vertex along child edges.
	 */
	private static GraphTraversal<?, Object> getFileLevelVertexTraversal(
			GraphTraversal<?, Vertex> g) {
		return g.choose(__.label()).option(P.within(FILE_LEVEL_NODES), __.identity())
				.option(TraversalOptionParent.Pick.none,
						__.in(ALL_CHILD_EDGETYPES).hasLabel(P.within(FILE_LEVEL_NODES)))
				.dedup();
	}
}
