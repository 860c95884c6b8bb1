/*
 * For a class-level vertex in phase 2, reads the JSON lists of interface and superclass references
 * stored on the vertex. It resolves each reference to a type vertex through the file's usings and
 * adds an Implements or Inherits edge to it. Unresolved references are logged and skipped without
 * stopping the others. Vertices that are not class-level pass through unchanged, and doGenerate
 * returns its input node in all cases.
 */
package com.galletro.openedge.dependencymodule.generate.crossfile;

import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.generate.ReferenceMetadata;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.LRUConcurrentCache;
import com.galletro.openedge.dependencymodule.helper.TimeIt;

import java.util.Arrays;
import java.util.List;

import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class ClassInhertisImplementsGenerator extends AbstractCrossFileGenerator {

    private final Marker marker = MarkerFactory.getMarker("vertex-class-inherits-implements-processor");

    private final Logger logger = LoggerFactory.getLogger(getClass());

    public ClassInhertisImplementsGenerator(DependencyGraph dg, Vertex fileVertex, Graph graph, String projectName,
            LRUConcurrentCache<String, Object> cacheMap) {
        super(GraphDBConstants.PHASE_NUMBER_2, dg, fileVertex, graph, projectName, cacheMap);
    }

    /**
     * Implements edges are added before Inherits edges. The finally block logs completion even
     * when an exception propagates.
     */
    @Override
    protected Vertex doGenerate(Vertex node) {
        try {
            logger.debug(marker, "Started processClassOrProcedureVertex");
            List<?> usings = getUsings(node);
            if (GraphDBConstants.CLS_FILE_LEVEL_NODES.contains(node.label()) ) {
                logger.debug(marker, "node is a class, so processing implements & inherits");
                addImplementsRelations(node, usings);
                addInheritsRelations(node, usings);
            } else {
                logger.debug(marker, "Not a Class node");
            }
        } finally {
            logger.debug(marker, "Finished processClassOrProcedureVertex");
        }
        return node;
    }

    private void addImplementsRelations(Vertex v, List<?> usings) {

        logger.debug(marker, "Started addImplementsRelations");
        // A missing property defaults to "[]". The stored value must be a String, or the cast
        // throws ClassCastException.
        String implListJson = (String) v.property("Interfaces").orElse("[]");

        if (implListJson == null || implListJson.equals("[]")) {
            logger.debug(marker, "No interfaces");
            return;
        }

        // Gson turns the JSON array into one ReferenceMetadata per interface.
        ReferenceMetadata[] impls = GraphUtil.getGenericGson().fromJson(implListJson, ReferenceMetadata[].class);

        // The guard avoids building the Arrays.toString text when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug(marker, "Interfaces are : {}", Arrays.toString(impls));
        }

        for (ReferenceMetadata impl : impls) {
            // Puts the current reference into the logging context. Both keys are removed in
            // finally, so no value set while resolving one reference carries over to the next.
            MDC.put("ReferenceMetadata", impl.toString());
            try {
                Vertex referredNode = getVerterxOfFQTNFromReferenceMetadata(impl, usings);
                if (referredNode != null) {
                    TimeIt.printTimeDebug("GraphDB: Adding implements node for the vertex "
                            + GraphUtil.getVertexName(referredNode), () -> addEdge("Implements", v, referredNode));
                } else {
                    logger.error(marker, "Couldn't find the vertex while processing inherits.");
                }
            } finally {
                MDC.remove("ReferenceMetadata");
                MDC.remove("resolved-fqtn");
            }
        }
        logger.debug(marker, "Finished addImplementsRelations");
    }

    private void addInheritsRelations(Vertex v, List<?> usings) {
        logger.debug(marker, "Started addInheritsRelations");
        String superClassJson = (String) v.property("SuperClass").orElse("[]");

        // A missing property, an empty array and the literal "null" all mean no superclass.
        if (superClassJson == null || superClassJson.equals("[]") || superClassJson.equals("null")) {
            logger.debug(marker, "superClass is null");
            return;
        }

        ReferenceMetadata[] superRefs = GraphUtil.getGenericGson().fromJson(superClassJson, ReferenceMetadata[].class);

        // Catches JSON that passed the checks above but still parses to null or an empty array.
        if (superRefs == null || superRefs.length == 0) {
            logger.error(marker, "Superclass ReferenceMetaData is empty : '{}'", superClassJson);
            return;
        }

        // Each entry gets its own Inherits edge, so a list with two resolvable entries yields two
        // edges.
        for (ReferenceMetadata superRef : superRefs) {
            MDC.put("ReferenceMetadata", superRef.toString());
            try {
                Vertex referredNode = getVerterxOfFQTNFromReferenceMetadata(superRef, usings);
                if (referredNode != null) {
                    TimeIt.printTimeDebug("GraphDB: Adding inherits relation for vertex "
                            + GraphUtil.getVertexName(referredNode), () -> addEdge("Inherits", v, referredNode));
                } else {
                    logger.error(marker, "Couldn't find the vertex while processing inherits.");
                }
            } finally {
                MDC.remove("ReferenceMetadata");
                MDC.remove("resolved-fqtn");
            }
        }
        logger.debug(marker, "Finished addInheritsRelations");
    }

}
