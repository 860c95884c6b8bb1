/*
 * Resolves references found in one source file to vertices in a TinkerPop graph and records each
 * resolution as a "Refers" edge. doGenerate first builds allMembersNameVertexMap, an upper-cased
 * name index of the members visible from the file vertex through its hierarchy. The add*Refers
 * methods read that index, so it must be built before they run; otherwise lookups log an error and
 * return null. Method and constructor candidates are narrowed by
 * GraphUtil.getPotentialMethodMatchesInHierarchy, and every chosen target reaches
 * addRefersEdgeToGraphDB, which writes the reference details as edge properties and flags whether
 * the match counts as exact.
 */
package com.galletro.openedge.dependencymodule.generate.crossfile;

import com.daltelin.core.metadata.DataTypes;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.generate.ReferenceMetadata;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.LRUConcurrentCache;
import com.galletro.openedge.dependencymodule.helper.TimeIt;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.apache.tinkerpop.gremlin.structure.VertexProperty;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public abstract class AbstractReferenceMetaDataGenerator extends AbstractCrossFileGenerator {

    /**
     * Member edge types used to build the name index; constructors are not among them, so
     * constructor references are resolved separately through getConstructors.
     */
    public static final String[] EDGETYPES_WITHOUT_CONSTRUCTOR = {"HasInternalProcedure", "HasFunction", "HasVariable",
            "HasProperty", "HasEvent", "HasBuffer", "HasTempTable", "HasMethod", "HasDataset"};

    private final Marker marker = MarkerFactory.getMarker("vertex-post-processor");

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Key is the upper-cased vertex name, and one key can hold several vertices, such as
     * overloads. It is null until populateAllMembersNameVertexMap runs, and each run replaces it
     * with a new map.
     */
    protected Map<String, List<Vertex>> allMembersNameVertexMap;

    public AbstractReferenceMetaDataGenerator(int phase, DependencyGraph dg, Vertex fileVertex, Graph graph,
            String projectName, LRUConcurrentCache<String, Object> cacheMap) {
        super(phase, dg, fileVertex, graph, projectName, cacheMap);
    }

    /**
     * Builds the name index from a fresh traversal and always returns null. An exception,
     * including one raised while closing the traversal, is only logged, so the map may be empty or
     * only partly filled.
     */
    @Override
    protected Vertex doGenerate(Vertex node) {
        try(GraphTraversalSource traversal = getGraph().traversal();) {
            populateAllMembersNameVertexMap(traversal, EDGETYPES_WITHOUT_CONSTRUCTOR);
        }catch (Exception e) {
            logger.error("error closing traversal",e);
        }
        return null;
    }
    
    /**
     * Looks up same-name vertices, keeps those GraphUtil accepts for this reference in the
     * hierarchy, then returns whatever addRefersEdgeForMatchingResults returns. Returns null when
     * there is no name match, no accepted candidate, or any exception.
     */
    protected Vertex[] addMethodNameRefers(Vertex node, ReferenceMetadata ref) {
        logger.debug(marker, "Started addMethodNameRefers to vertex");
        Vertex[] potentialMethods = null;
        try (GraphTraversalSource traversal = getGraph().traversal();) {
           List<Vertex> sameNameMethodVertices = getMatchingResultsFromAllMembersNameVertexMap(ref);
            if (sameNameMethodVertices == null || sameNameMethodVertices.size() == 0) {
                logger.error(marker, "couldn't find the method node. ");
                return null;
            }
            potentialMethods = GraphUtil.getPotentialMethodMatchesInHierarchy(ref, sameNameMethodVertices.toArray(new Vertex[0]));
            if (potentialMethods == null) {
                return null;
            }
            return addRefersEdgeForMatchingResults(node, ref, Arrays.asList(potentialMethods));
        }catch (Exception e) {
            logger.error(marker, "Error in addMethodNameRefers", e);
            logger.debug(marker, "Finished addMethodNameRefers to vertex");
            return null;
        }
    }
    
    /**
     * True only for a constructor vertex whose reference is THIS-OBJECT in any letter case or
     * SUPER in upper case exactly.
     */
    protected boolean isConstructorReference(Vertex node, ReferenceMetadata ref) {
        return ("NodeConstructor".equals(node.label()) && ("THIS-OBJECT".equalsIgnoreCase(ref.getRefName()) || "SUPER".equals(ref.getRefName())));
    }

    /**
     * A constructor call with zero arguments; when no candidate is found for such a call, no error
     * is logged.
     */
    private boolean isDefaultConstructor(ReferenceMetadata ref) {
        return ref.isConstructorCall() && ref.getMethodParamCount() == 0;
    }
  
    protected void addConstructorRefers(Vertex node, List<?> usings, ReferenceMetadata ref) {
        logger.debug(marker, "Started addConstructorRefers to vertex");
        try (GraphTraversalSource traversal = getGraph().traversal();) {
            Vertex[] allConstructors = getConstructors(ref, usings, traversal);
            Vertex[] potentialConstructors = GraphUtil.getPotentialMethodMatchesInHierarchy(ref, allConstructors);
            // With one candidate it adds a single exact edge, and with several it adds a non-exact
            // edge to each. With none and a no-argument call, control reaches the loop, which does
            // nothing over the empty array.
            if (potentialConstructors.length == 0 && !isDefaultConstructor(ref)) {
                logger.error(marker, "couldn't find the constructor node. ");
            } else if (potentialConstructors.length == 1) {
                addRefersEdgeToGraphDB(node, ref, potentialConstructors[0], true);
            } else {
                for (Vertex vertex : potentialConstructors) {
                    addRefersEdgeToGraphDB(node, ref, vertex, false);
                }
            }
        }catch (Exception e) {
            logger.error(marker, "Error in addConstructorRefers", e);
        }
        logger.debug(marker, "Finished addConstructorRefers to vertex");
    }
    
    /**
     * Chooses the class whose constructors apply: the parent class for SUPER, the file's own class
     * for THIS-OBJECT, otherwise the class resolved from the reference through the usings. An
     * unresolved class yields an empty array, and constructors marked static are dropped.
     */
    protected Vertex[] getConstructors(ReferenceMetadata ref, List<?> usings, GraphTraversalSource traversal) {
        Vertex[] constructors = new Vertex[0];
        if ("SUPER".equalsIgnoreCase(ref.getRefName())) {
            constructors = GraphUtil.getAllMember(GraphUtil.getParentClassVertex(getFileVertex()), new String[] {"NodeConstructor"}, traversal, false);
        } else if ("THIS-OBJECT".equalsIgnoreCase(ref.getRefName())) {
            constructors = GraphUtil.getAllMember(getFileVertex(), new String[] {"NodeConstructor"}, traversal, false);
        } else {
            Vertex classVertexOfNew = getVerterxOfFQTNFromReferenceMetadata(ref, usings);
            if (classVertexOfNew != null) {
                constructors = GraphUtil.getAllMember(classVertexOfNew, new String[] {"NodeConstructor"}, traversal, false);
            }
        }
        List<Vertex> finalConstructors = new ArrayList<>();
        for (Vertex constructor : constructors) {
            VertexProperty<Object> propertyStatic = constructor.property("callable-isStatic");
            // Keeps the constructor when the property is absent or its text is not "true" ignoring
            // case; for example "TRUE" is dropped and "yes" is kept.
            if (!propertyStatic.isPresent() || !Boolean.parseBoolean(propertyStatic.value().toString())) {
                finalConstructors.add(constructor);
            }
        }
        return finalConstructors.toArray(Vertex[]::new);
    }
    
    /**
     * Members take priority, and the type lookup runs only when the member lookup returned null.
     * The result is the member vertices, a one-element array holding the type vertex, or null.
     */
    protected Vertex[] addDeclarableMemberOrTypeNameRefers(Vertex node, List<?> usings, ReferenceMetadata ref) {
        logger.debug(marker, "Started addDeclarableMemberOrTypeNameRefers to vertex");
        Vertex[] symbolTypeVertex = addDeclarableMemberEdge(node, ref);
        if (symbolTypeVertex == null) {
            Vertex typeVertex = addTypeNameEdge(node, usings, ref);
            if (typeVertex != null) {
                symbolTypeVertex = new Vertex[] {typeVertex};
            }
        }
        logger.debug(marker, "Finished addDeclarableMemberOrTypeNameRefers to vertex");
        return symbolTypeVertex;
    }
    
    protected Vertex addTypeNameEdge(Vertex node, List<?> usings, ReferenceMetadata ref) {
        // ABL primitive type names get no edge and return null, so
        // addDeclarableMemberOrTypeNameRefers also returns null for them.
        if (DataTypes.isABLPrimitive(ref.getRefName())) {
            logger.debug(marker, "Reference is a primitive type. Ignoring");
            return null;
        }
        Vertex referredNode = getVerterxOfFQTNFromReferenceMetadata(ref, usings);
        if (referredNode != null) {
            addRefersEdgeToGraphDB(node, ref, referredNode, true);
        } else {
            logger.error(marker, "Couldn't find the variable or property or type vertex while processing refers for : {}",
                    ref.getRefName());
        }
        return referredNode;
    }
    
    /**
     * Needs the file vertex to exist; the edges and return value come from
     * addRefersEdgeForMatchingResults applied to the name-index hits.
     */
    protected Vertex[] addDeclarableMemberEdge(Vertex node, ReferenceMetadata ref) {
        Vertex fileLevelVertex = getFileVertex();
        if (fileLevelVertex == null) {
            logger.error(marker, "file level vertex not found for {}", GraphUtil.getVertexName(node));
            return null;
        }
        try (GraphTraversalSource traversal = getGraph().traversal();) {
            List<Vertex> matchingVarProp = getMatchingResultsFromAllMembersNameVertexMap(ref);
            return addRefersEdgeForMatchingResults(node, ref, matchingVarProp);
        } catch (Exception e) {
            logger.error(marker, "Unable to close traversal after GraphUtil.getAllMember() call", e);
            return null;
        }
    }

    /**
     * One match gives one exact edge. Several matches that all carry the NodeMethod label give one
     * exact edge per distinct upper-cased Signature, keeping the first vertex for each; for
     * example signatures f(i), F(I), f(c) link the first and third. Several with one other shared
     * label link only the first, and mixed labels log an error and return null.
     */
    protected Vertex[] addRefersEdgeForMatchingResults(Vertex node, ReferenceMetadata ref, List<Vertex> matchingVarProp) {
        if (matchingVarProp != null && !matchingVarProp.isEmpty()) {
            if (matchingVarProp.size() == 1) {
                addRefersEdgeToGraphDB(node, ref, matchingVarProp.get(0), true);
                return matchingVarProp.toArray(new Vertex[0]);
            } else {
                Set<String> labels = matchingVarProp.stream().map(v -> v.label()).collect(Collectors.toSet());
                if (labels.size() == 1) {
                    boolean isMethod = labels.stream().allMatch(x -> x.equals("NodeMethod"));
                    if (isMethod) {
                        List<Vertex> processedMethodVertices = new ArrayList<>();
                        Set<String> processedSignatures = new LinkedHashSet<>();
                        for (Vertex vertex : matchingVarProp) {
                            // A missing Signature becomes "", so all methods without one collapse
                            // into a single edge.
                            String signature = vertex.property("Signature").orElse("").toString();
                            signature = signature.toUpperCase();
                            if (!processedSignatures.contains(signature)) {
                                processedSignatures.add(signature);
                                addRefersEdgeToGraphDB(node, ref, vertex, true);
                                processedMethodVertices.add(vertex);
                            }
                        }
                        return processedMethodVertices.toArray(new Vertex[0]);
                    }
                    addRefersEdgeToGraphDB(node, ref, matchingVarProp.get(0), true);
                    return new Vertex[] {matchingVarProp.get(0)};
                } else {
                    List<Object> vertexNames = matchingVarProp.stream().map(v -> v.property("Name").orElse(""))
                            .collect(Collectors.toList());
                    logger.error(marker, "more than one symbol type found. Labels : {}, VertexNames: {} ", labels,
                            vertexNames);
                }
            }
        } else {
            logger.debug(marker, "No declarable memeber found for {}. Could be a typeName.", ref.getRefName());
        }
        return null;
    }

   /**
    * A null reference is logged and gives null rather than being passed on.
    */
   protected List<Vertex> getMatchingResultsFromAllMembersNameVertexMap(ReferenceMetadata ref) {
        if (ref == null) {
            logger.error("reference is null");
            return null;
        }
        return getMatchingResultsFromAllMembersNameVertexMap(ref.getRefName());
    }

    /**
     * Matching ignores case because both the keys and the query are upper-cased. On a miss, a name
     * containing a dot is retried with the part before the first dot; for example myObj.Run
     * becomes MYOBJ.RUN, misses, and is retried as MYOBJ.
     */
    protected List<Vertex> getMatchingResultsFromAllMembersNameVertexMap(String refName) {
        if (allMembersNameVertexMap == null || refName == null) {
            logger.error("all members map is not initialized or refName is null");
            return null;
        }
        refName = refName.toUpperCase();
        List<Vertex> matchingVarProp = allMembersNameVertexMap.get(refName);
        if (matchingVarProp == null) {
            int dotIndex = refName.indexOf('.');
            if (dotIndex > -1) {
                refName = refName.substring(0, dotIndex);
                matchingVarProp = allMembersNameVertexMap.get(refName);
            }
        }
        return matchingVarProp;
    }
    
    /**
     * Groups the visible members by upper-cased name. LinkedHashMap and ArrayList keep the order
     * in which vertices were found, so a later get(0) picks the first one found.
     */
    protected void populateAllMembersNameVertexMap(GraphTraversalSource traversal, String... edgeTypes) {
        allMembersNameVertexMap = new LinkedHashMap<>();
        Vertex[] allVisibleMembersOfFileVertex = GraphUtil.getAllMembersInHierarchy(traversal, getFileVertex(), getFileVertex(),
                false, null, edgeTypes);
        Stream.of(allVisibleMembersOfFileVertex).forEach(x -> {
            String vertexName = GraphUtil.getVertexName(x);
            vertexName = vertexName.toUpperCase();
            allMembersNameVertexMap.computeIfAbsent(vertexName, s -> new ArrayList<Vertex>()).add(x);
        });
    }

    /**
     * Builds an alternating key/value property list for the edge; optional keys are added only
     * when their value is present. The whole insert is timed through TimeIt.printTimeDebug.
     */
    protected void addRefersEdgeToGraphDB(Vertex fromVertex, ReferenceMetadata ref, Vertex toVertex, boolean exactMatch) {
        String msg = MessageFormat.format("GraphDB: Adding edge refers to vertex.type = {0}, vertex.name = {1}",
                toVertex.label(), GraphUtil.getVertexName(toVertex));
        TimeIt.printTimeDebug(msg, () -> {
            if (ref == null || fromVertex == null || toVertex == null) {
                throw new IllegalArgumentException("Arguments can't be null");
            }
            List<Object> properties = new ArrayList<>();
            properties.add("ReferenceText");
            properties.add(ref.getRefName());
            if (ref.getSignature() != null && !ref.getSignature().isBlank()) {
                properties.add("ReferenceSignature");
                properties.add(ref.getSignature());
            }
            properties.add("ReferenceOffset");
            properties.add(ref.getOffset());
            properties.add("ReferenceHighLightOffset");
            properties.add(ref.getHighLightOffset());
            properties.add("ReferenceExactMatch");
            // The exact-match flag is stored as the string "true" or "false", not as a boolean.
            properties.add(Boolean.toString(exactMatch));
            // getIncludeOffsetHierarchy must not be null, because isEmpty is called on it
            // directly.
            if (!ref.getIncludeOffsetHierarchy().isEmpty()) {
                properties.add("ReferenceIncludeOffsetHierarchy");
                properties.add(ref.getIncludeOffsetHierarchy());
            }
            String fromVertexLabel = fromVertex.label();
            // The target's Name property, falling back to the reference text when the vertex has
            // none.
            String toVertexName = toVertex.property("Name").orElse(ref.getRefName()).toString();
            // When the reference carries type information, the source label picks the key: methods
            // record MethodReturnType, and variables, properties and buffers record
            // SymbolDataType. Other labels record neither.
            if (ref.getSymbolDataTypeOrMethodReturnType() != null) {
                if ("NodeMethod".equals(fromVertexLabel)) {
                    properties.add("MethodReturnType");
                    properties.add(toVertexName);
                } else if ("NodeVariable".equals(fromVertexLabel) || "NodeProperty".equals(fromVertexLabel) || "NodeBuffer".equals(fromVertexLabel)) {
                    properties.add("SymbolDataType");
                    properties.add(toVertexName);
                }
            }
            return addEdge("Refers", fromVertex, toVertex, properties);
        });
    }
}
