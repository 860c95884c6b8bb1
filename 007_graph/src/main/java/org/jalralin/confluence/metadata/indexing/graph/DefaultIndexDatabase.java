package org.jalralin.confluence.metadata.indexing.graph;

import com.atlassian.confluence.setup.BootstrapManager;
import com.orientechnologies.orient.core.Orient;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;
import com.tinkerpop.blueprints.impls.orient.OrientGraphFactory;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultIndexDatabase implements IndexDatabase, InitializingBean, DisposableBean {

    private static final Logger log = LoggerFactory.getLogger(DefaultIndexDatabase.class);

    /**
     * The name to use for the OrientDB database.
     */
    public static final String DATABASE_NAME = "metadataIndexDB";

    private BootstrapManager bootstrapManager;

    private OrientGraphFactory orientGraphFactory;

    /**
     * Initializes the OrientDB instance.
     */
    @Override
    public void afterPropertiesSet() {
        orientGraphFactory = initializeFactory();
    }

    /**
     * Shuts down the OrientDB instance.
     */
    @Override
    public void destroy() {
        shutdownFactory();
    }

    @Override
    public OrientGraphFactory initializeFactory() {
        if (orientGraphFactory == null) {
            // Only builds a new factory when none is held; the pool starts with 1 connection and
            // allows at most 30.
            return new OrientGraphFactory(getDatabaseDirectory()).setupPool(1, 30);
        }
        return orientGraphFactory;
    }

    @Override
    public void shutdownFactory() {
        if (orientGraphFactory != null) {
            // Shuts down the whole OrientDB engine for this JVM, not just this factory, before the
            // factory is closed.
            Orient.instance().shutdown();
            orientGraphFactory.close();
        }
    }

    /**
     * @return The location of the storage file for the database.
     */
    public String getDatabaseDirectory() {
        String localHomeDirectory;
        try {
            // Not every BootstrapManager has getLocalHome; fall back to the application home
            localHomeDirectory = getLocalHome();
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            log.debug("Unable to invoke getLocalHome(), falling back to getApplicationHome().", e);
            localHomeDirectory = bootstrapManager.getApplicationHome();
        }

        // The "plocal:" prefix selects OrientDB's local on-disk storage; the result is e.g.
        // "plocal:/var/confluence/com.servicerocket.confluence.metadata/metadataIndexDB" on a Unix
        // home.
        return "plocal:" + localHomeDirectory + File.separator + "com.servicerocket.confluence.metadata" + File.separator
                + DATABASE_NAME;
    }

    /**
     * Returns the 'local home' directory path string. This may be node-specific for clustered Confluence installations.
     * 
     * @return the 'local home' directory path string
     * @throws NoSuchMethodException thrown if the method doesn't exist in the current Confluence version
     * @throws InvocationTargetException thrown if the underlying method throws an exception
     * @throws IllegalAccessException thrown if this {@code Method} object is enforcing Java language access control and
     *         the underlying method is inaccessible
     */
    protected String getLocalHome() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Looked up by reflection so the class still loads where BootstrapManager has no
        // getLocalHome; any failure here sends the caller to the application home instead.
        File localHome = (File) BootstrapManager.class.getMethod("getLocalHome").invoke(bootstrapManager);
        return localHome.getPath();
    }

    @Override
    public <T> T executeTransaction(Transaction<T> transaction) {
        // Requires afterPropertiesSet to have run first; before that the factory is null.
        final OrientGraph graph = orientGraphFactory.getTx();
        try {
            final T result = transaction.execute(graph);
            graph.commit();
            return result;
        } catch (Exception e) {
            // Any exception from the transaction or the commit rolls back, is logged as an error
            // and yields null, as IndexDatabase documents.
            graph.rollback();
            log.error("Error in executing Metadata index database transaction.", e);
            return null;
        } finally {
            // Releases the graph back to the pool whether the transaction committed or rolled
            // back; skipping it would exhaust the 30 pooled connections.
            graph.shutdown();
        }
    }

    @Autowired
    public void setBootstrapManager(BootstrapManager bootstrapManager) {
        this.bootstrapManager = bootstrapManager;
    }

}
