/*
 * Tests DefaultIndexDatabase on a real embedded database in a temporary folder. A transaction that
 * throws after writing must leave nothing and yield null. The path must lie under the local home,
 * or under the application home when the host has none.
 */
package org.jalralin.confluence.metadata.indexing.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.confluence.setup.BootstrapManager;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefaultIndexDatabaseTest {

    @TempDir
    Path home;

    @Test
    void failedTransactionRollsBackAndReturnsNull() {
        // The stub BootstrapManager reads its home from this property, so the database is created
        // in the temporary folder.
        System.setProperty(BootstrapManager.HOME_PROPERTY, home.toString());
        DefaultIndexDatabase database = new DefaultIndexDatabase();
        database.setBootstrapManager(new BootstrapManager());
        // Called by hand in place of a Spring container, after the bootstrap manager is set.
        database.afterPropertiesSet();
        try {
            Object result = database.executeTransaction(graph -> {
                graph.addVertex(null, "title", "lost");
                throw new IllegalStateException("fails after a write");
            });
            assertNull(result);
            // Zero vertices in a new transaction shows the vertex added before the exception was
            // rolled back.
            assertEquals(0L, (long) database.executeTransaction(graph -> graph.countVertices()));
        } finally {
            database.destroy();
        }
    }

    /**
     * A host whose local home is the given folder, or, given null, a host without a local home.
     */
    private static String databaseDirectory(File applicationHome, File localHome) {
        DefaultIndexDatabase database = new DefaultIndexDatabase();
        database.setBootstrapManager(new BootstrapManager() {
            @Override
            public String getApplicationHome() {
                return applicationHome.getPath();
            }

            @Override
            public File getLocalHome() {
                if (localHome == null) {
                    // Stands for a host without a local home, which the second expected path shows
                    // falls back to the application home.
                    throw new UnsupportedOperationException("no local home in this host");
                }
                return localHome;
            }
        });
        return database.getDatabaseDirectory();
    }

    @Test
    void databaseLiesUnderLocalHomeElseApplicationHome() {
        File local = home.resolve("local").toFile();
        File shared = home.resolve("shared").toFile();
        String name = File.separator + DefaultIndexDatabase.DATABASE_NAME;

        String viaLocal = databaseDirectory(shared, local);
        String viaShared = databaseDirectory(shared, null);
        // Only the prefix plocal: with the chosen home and the trailing database name are fixed;
        // the folders between are left open.
        assertTrue(viaLocal.startsWith("plocal:" + local.getPath() + File.separator) && viaLocal.endsWith(name));
        assertTrue(viaShared.startsWith("plocal:" + shared.getPath() + File.separator) && viaShared.endsWith(name));
    }
}
