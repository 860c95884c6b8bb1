/*
 * Runs the index database the way a host would. Spring creates it by scanning the package and
 * stops it when the context closes. The checks then cover the graph counts, the edge's target, the
 * Orient engine state and the folder on disk.
 */
package org.jalralin.confluence.metadata.indexing.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.atlassian.confluence.setup.BootstrapManager;
import com.orientechnologies.orient.core.Orient;
import com.tinkerpop.blueprints.Direction;
import com.tinkerpop.blueprints.Vertex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The example: the host's part and no more. A Spring context holds the host's bootstrap manager and
 * the scanned component; one transaction writes two vertices and an edge, another reads them back.
 */
class IndexDatabaseExampleTest {

    @TempDir
    Path home;

    @Test
    void writesAGraphReadsItBackAndStops() throws Exception {
        // The stub BootstrapManager takes its home from this property, so the database lands in
        // the temporary folder.
        System.setProperty(BootstrapManager.HOME_PROPERTY, home.toString());
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.registerBean(BootstrapManager.class);
        // getBean by the interface then needs exactly one implementation in this package.
        context.scan(IndexDatabase.class.getPackageName());
        context.refresh();
        IndexDatabase database = context.getBean(IndexDatabase.class);

        database.executeTransaction(graph -> {
            Vertex page = graph.addVertex(null, "title", "Release notes");
            Vertex field = graph.addVertex(null, "name", "version", "value", "2.1");
            return graph.addEdge(null, page, field, "has");
        });
        String read = database.executeTransaction(graph -> {
            Vertex page = graph.getVertices("title", "Release notes").iterator().next();
            Vertex field = page.getVertices(Direction.OUT, "has").iterator().next();
            // The counts cover the whole graph, so 2 and 1 also show nothing else was written.
            return graph.countVertices() + " " + graph.countEdges() + " " + field.getProperty("name") + "="
                    + field.getProperty("value");
        });
        // Closed before the checks, so the isActive check sees the engine after shutdown.
        context.close();

        assertEquals("2 1 version=2.1", read);
        assertFalse(Orient.instance().isActive());
        // Exactly one directory ending in the database name must exist within two levels of the
        // home.
        try (Stream<Path> files = Files.walk(home, 2)) {
            List<Path> found = files.filter(p -> p.endsWith(DefaultIndexDatabase.DATABASE_NAME) && Files.isDirectory(p))
                    .collect(Collectors.toList());
            assertEquals(1, found.size());
        }
    }
}
