/*
 * Adds a single file to an existing graph using the base propath processing. generate() computes
 * the propaths sharing a root directory and loads every PropathEntry vertex into propathVertexMap
 * keyed by Location. It then processes the one file and post-processes its vertex. The result is
 * that vertex, or null if any step fails. The graph is supplied by the caller and is neither
 * committed nor closed here.
 */
package com.galletro.openedge.dependencymodule.generate;

import com.daltelin.pdt.core.ast.model.IASTContext;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.PropathDetails;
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

public class PropathNodeAddFilesGenerator extends AbstractPropathNodeGenerator {

    private final Marker marker = MarkerFactory.getMarker("PropathEntry");
    private final Logger logger = LoggerFactory.getLogger(PropathNodeAddFilesGenerator.class);

    private final String fileToAdd;

    public PropathNodeAddFilesGenerator(DependencyGraph dg, Graph graph, final PropathDetails[] propathDetails,
            IASTContext astContext, String fileToAdd) {
        super(dg, graph, propathDetails, astContext);
        this.fileToAdd = fileToAdd;
    }

    @Override
    public Vertex generate() {

        logger.debug(marker, "Started generate");
        Vertex fileVertex = null;

        try {
            calculatePropathsWithSameRootDir();
            try (GraphTraversalSource traversal = getGraph().traversal()) {

                List<Vertex> list = traversal.V().hasLabel("PropathEntry").toList();

                // Collectors.toMap throws on two vertices with the same Location. That exception
                // is caught below and makes generate() return null.
                Map<String, Vertex> collect = list.stream()
                        .collect(Collectors.toMap(x -> x.property("Location").value().toString(),
                                Function.identity()));

                // putAll adds to any entries the map already holds and replaces values under equal
                // keys.
                propathVertexMap.putAll(collect);
                fileVertex = TimeIt.printTime("Processing processFilesToAdd", () -> processFilesToAdd());
                logger.info(marker, "Processed {} classes, {} procedures and {} include files", classesProcessedCount,
                        procsProcessedCount, includesProcessedCount);
            } catch (Exception e) {
                logger.error(marker, e.getMessage(), e);
                return null;
            }
        } finally {
            logger.debug(marker, "Finished generate");
        }
        return fileVertex;
    }

    /**
     * Returns the processed vertex only when post-processing reports success. Otherwise it logs
     * and returns null, the same result as a processing exception in generate().
     */
    private Vertex processFilesToAdd() {
        Vertex fileVertex = processFile(Paths.get(fileToAdd), getGraph());
        if (postProcessClsProcInclVertex(fileVertex, false)) {
            return fileVertex;
        } else {
            logger.error(marker, "Post processing failed in adding file : {} ", fileToAdd);
        }
        return null;
    }
}
