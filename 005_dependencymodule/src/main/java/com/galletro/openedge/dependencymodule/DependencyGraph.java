package com.galletro.openedge.dependencymodule;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.galletro.openedge.dependencymodule.findreference.DeclarationReference;
import com.galletro.openedge.dependencymodule.findreference.IncludeReferences;
import com.galletro.openedge.dependencymodule.findreference.SearchMatch;
import com.galletro.openedge.dependencymodule.findreference.filelevel.ClsFileFindDeclarationReferencesProcessor;
import com.galletro.openedge.dependencymodule.findreference.filelevel.ClsFileFindReferencesProcessor;
import com.galletro.openedge.dependencymodule.findreference.filelevel.IncludeFileFindDeclarationReferencesProcessor;
import com.galletro.openedge.dependencymodule.findreference.filelevel.IncludeFileFindReferencesProcessor;
import com.galletro.openedge.dependencymodule.findreference.filelevel.PorcedureFileFindReferencesProcessor;
import com.galletro.openedge.dependencymodule.findreference.filelevel.ProcedureFileFindDeclarationReferencesProcessor;
import com.galletro.openedge.dependencymodule.generate.AddUpdateDeleteFilesGenerator;
import com.galletro.openedge.dependencymodule.generate.IGraphNodeGenerator;
import com.galletro.openedge.dependencymodule.generate.ProjectDeltaProcessor;
import com.galletro.openedge.dependencymodule.generate.ProjectNodesGenerator;
import com.galletro.openedge.dependencymodule.generate.crossfile.Phase2AndBeyondGenerator;
import com.galletro.openedge.dependencymodule.generate.delta.DeltaType;
import com.galletro.openedge.dependencymodule.helper.GenericGraphFactory;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.TimeIt;
import com.galletro.openedge.dependencymodule.typehierarchy.HierarchyType;
import com.galletro.openedge.dependencymodule.typehierarchy.TypeHierarchyResult;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class DependencyGraph {

    private final ExecutorService executorService;

    public final static Logger logger = LoggerFactory.getLogger(DependencyGraph.class);
    public final Marker marker  = MarkerFactory.getMarker("DependencyGraph");
    private final Configuration configuration;
    /**
     * Built lazily by getMaskedConfiguration and reused, so the masked copy is computed at most
     * once.
     */
    private Map<String, Object> obfuscatedConfigurationMap = null;
    private final GenericGraphFactory instance;
    /**
     * Keyed by project name in insertion order; filled only by generateWorkspaceGraph, so
     * getASTContext returns nothing for a project until it has been scanned in this instance.
     */
    private final Map<String, IASTContext> astContexts = new LinkedHashMap<>();

    private DependencyGraph(final Configuration configuration,
                            final GenericGraphFactory instance) {
        this.configuration = configuration;
        this.instance = instance;
        logger.info("Using multi threaded mode");
        // The common ForkJoinPool is shared by the whole JVM; the close() method below calls
        // shutdown on it, which the common pool ignores, so awaitTermination there can wait up to
        // the full timeout.
        executorService = ForkJoinPool.commonPool();
    }

    /**
     * return an instance of DependencyGraph
     * 
     * @param configuration
     * @return an instance of DependencyGraph
     * @throws GraphException 
     */
    public static DependencyGraph getInstance(Map<String, String> configuration) throws GraphException {
        Configuration config = configMapToConfig(configuration);
        return getInstance(config);
    }
    /**
     * return an instance of DependencyGraph
     * 
     * @param configuration
     * @return an instance of DependencyGraph
     * @throws GraphException 
     */
    public static DependencyGraph getInstance(Configuration configuration) throws GraphException{
        if(null == configuration) {
            throw Graph.Exceptions.argumentCanNotBeNull("Configuration can't be null");
        }
        // The database URL is the one setting with no default; without it no graph can be opened,
        // so creation fails at once.
        String dbUrl = configuration.getString("orient-url");
        if(null == dbUrl) {
            throw new IllegalArgumentException("orient-url is a mandatory parameter");
        }
        
        // Defaults are applied into the caller's Configuration object itself, so the caller sees
        // the added keys afterwards and the factory below is built from the completed
        // configuration.
        setIfNotPresent(configuration, "gremlin.graph", "org.apache.tinkerpop.gremlin.orientdb.OrientGraphFactory");
        setIfNotPresent(configuration, "orient-max-poolsize", DependencyGraphConfiguration.DEFAULT_POOL_SIZE);
        setIfNotPresent(configuration, "orient-max-partitionsize", DependencyGraphConfiguration.DEFAULT_PARTITION_SIZE);
        setIfNotPresent(configuration, "orient-transactional", Boolean.TRUE);
        setIfNotPresent(configuration, "procedure-file-extensions", DependencyGraphConfiguration.PROCEDURE_FILE_EXTENSIONS);
        setIfNotPresent(configuration, "include-file-extensions", DependencyGraphConfiguration.INCLUDE_FILE_EXTENSIONS);
        setIfNotPresent(configuration, "dm-build-mode", "ProcedureLexClassFullMode");
        logConfiguration(configuration);
        GenericGraphFactory instance = GenericGraphFactory.getInstance(configuration);
        return new DependencyGraph(configuration, instance);
    }

    private static void logConfiguration(Configuration configuration)
    {
        StringBuilder sBuilder = new StringBuilder("DependencyGraph configuration(s): [");
        Map<String, Object> maskedConfiguration = GraphUtil.getMaskedConfiguration(configuration);
        for (Iterator<String> itKeys = maskedConfiguration.keySet().iterator(); itKeys.hasNext();) {
            String entryKey = itKeys.next();
            sBuilder.append("[");
            sBuilder.append(entryKey + "= " + String.valueOf(maskedConfiguration.get(entryKey)));
            sBuilder.append("]");
            if( itKeys.hasNext()) {
                sBuilder.append(", ");
            }
        }
        sBuilder.append("[enableIncludeCaching= " + DependencyGraphConfiguration.DM_ENABLE_INCLUDE_CACHING + "]");
        sBuilder.append("]");
        logger.debug(sBuilder.toString());
    }

    private static void setIfNotPresent(Configuration configuration, String key, Object value) {
        // Defaults are added only when the key has no value; a caller's own value wins, subject to
        // the Integer and Boolean checks below.
        Object valueInConfig = configuration.getProperty(key);
        if(valueInConfig == null) {
            logger.debug("No value in configuration for key: {}, using default value: {}", key, value);
            configuration.addProperty(key, value);
        } else if(value instanceof Integer) {
            try {
                Integer.parseInt(valueInConfig.toString());
            } catch (NumberFormatException e) {
                logger.error("For Key : {},  value is expected to be a number : {}, but it is not. Using default value {}",key,valueInConfig, value);
                configuration.setProperty(key, value);
            }
        } else if(value instanceof Boolean) {
            configuration.setProperty(key, Boolean.parseBoolean(valueInConfig.toString()));
        }

    }

    private static Configuration configMapToConfig(Map<String, String> configuration) {
        Configuration config = new BaseConfiguration();
        if ( null != configuration)
        {
            configuration.entrySet().forEach(entry -> config.addProperty(entry.getKey(), entry.getValue()));
        }
        return config;
    }

    /**
     * @return the configuration of created DependencyGraph
     */
    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * return a Graph object. This Graph object should NOT be cached anywhere else, but should be used once
     * and closed. 
     * 
     * @return Graph instance
     * @throws GraphException 
     */
    public Graph open() throws GraphException {
        try {
            // Each call returns a new graph that the caller must close; the try-with-resources
            // blocks in this class follow that rule.
            return instance.open();
        } catch (GraphException e) {
            logger.error("error in getting graph with configuration: {} ",getMaskedConfiguration(), e);
            throw e;
        }
    }

    private synchronized Map<String, Object> getMaskedConfiguration() {        
        if(this.obfuscatedConfigurationMap == null) {
            this.obfuscatedConfigurationMap = GraphUtil.getMaskedConfiguration(configuration);
        }
        return this.obfuscatedConfigurationMap;
    }

    /**
     * close the given graph
     * 
     * @param graph
     * @throws GraphException
     */
    public void close(Graph graph) throws GraphException {
        // A null graph is a no-op; any failure while closing is logged with masked configuration
        // and rethrown as a GraphException.
        try {
            if (graph != null) {
                graph.close();
            }
        } catch (Exception e) {
            logger.error("error in closing graph: {} , with configuration: {} ", graph, getMaskedConfiguration(), e);
            throw new GraphException("error closing graph", e);
        }
        
    }

    /**
     * close the DependencyGraph itself and all its associated connections to database Should be called once the
     * API usage is completed.
     * 
     * @throws GraphException
     */
    public void close() throws GraphException {
        // The factory is closed before the executor is shut down, so tasks still running can lose
        // their database connections.
        try {
            instance.closeFactory();
            if(executorService != null) {
                executorService.shutdown();
                executorService.awaitTermination(60L, TimeUnit.SECONDS);
            }
        } catch (GraphException e) {
            logger.error("error in closing factory with configuration: {}", getMaskedConfiguration(), e);
            throw e;
        } catch (InterruptedException e) {
            logger.error("error in closing factory with configuration: {}", getMaskedConfiguration(), e);
            // Restores the interrupt flag that awaitTermination cleared before reporting the
            // failure.
            Thread.currentThread().interrupt();
            throw new GraphException(e);
        }
    }

    /**
     * This API helps to process the deepscan
     * 
     * @param projectDir
     * @return future of the array of impacted files for deepscan
     */
    public Future<String[]> processDeepScanAsync(File projectDir) 
    {
        // Checked GraphExceptions cannot leave the lambda, so they are wrapped in
        // CompletionException to cross the thread boundary.
        return GraphUtil.runInSeparateThread(() -> {
            try {
                return processDeepScanHandler(projectDir);
            } catch (GraphException e) {
                throw new CompletionException(e);
            }
        });
    }

    /**
     * This API helps to process the initialscan on given project location, given
     * propaths and return a future object for Collection of String as output
     * 
     * @param projectDir
     * @param propaths
     * @return Collection objects with impacted files
     */
    public Future<String[]> processInitialScanAsync(File projectDir, String... propaths)
    {
        PropathDetails[] propathDetails = Stream.of(propaths).map(x -> new PropathDetails(x,PropathKind.SRC))
                .toArray(PropathDetails[]::new);

        return processInitialScanAsync(projectDir, propathDetails);
    }

    /**
     * This API helps to process the initialscan on given project location, given
     * propaths and return a future object for Collection of String as output
     * 
     * @param projectDir
     * @param propathDetails
     * @return Collection objects with impacted files
     */
    public Future<String[]> processInitialScanAsync(File projectDir, PropathDetails[] propathDetails) 
    {
        return GraphUtil.runInSeparateThread(() -> processPojectWithPropathKindHandler(projectDir, propathDetails));
    }

    /**
     * This API helps to process the deepscan
     * 
     * @param projectDir
     * @return array of impacted files for deepscan
     * @throws GraphException
     */
    public String[] processDeepScan(File projectDir) throws GraphException
    {
        String[] result = GraphUtil.runInSeparateThreadWithWait(() -> {
            try {
                return processDeepScanHandler(projectDir);
            } catch (GraphException e) {
                throw new CompletionException(e);
            }
        });

        // A null result from the worker is turned into an empty array, so callers never see null.
        return result != null ? result : new String[0];
    }

    /**
     * A fresh correlation id is put under key "p" for the whole deep scan and removed in finally,
     * so log lines of one scan can be grouped.
     */
    private String[] processDeepScanHandler(File projectDir) throws GraphException
    {
        MDC.put("p", GraphUtil.generateUUID());
        try (Graph graph = open()) {
            String projectName = projectDir.getName();
            ProjectDetails project = new ProjectDetails();
            project.setProjectName(projectName);
            project.setProjectPath(projectDir.getAbsolutePath());
            // Propaths come from what the graph stored during the initial scan, so a deep scan
            // assumes the project was scanned before.
            project.setPropathDetails(GraphUtil.getPropathDetailsFromGraph(graph.traversal(), projectName));
            project.setProVersion("N/A");
            logger.info(marker, "Started deep scan for Project name: {} ; Project Location:{}; Mode : {}", projectName, project.getProjectPath(), getConfiguration().getProperty("dm-build-mode"));
            return TimeIt.printTime("Total Time for Deep Scan of the project " + projectName, () -> {
                Phase2AndBeyondGenerator phase2AndBeyondGenerator = new Phase2AndBeyondGenerator(this, project);
                phase2AndBeyondGenerator.generate();
                return phase2AndBeyondGenerator.getImpactedFiles();
            });
        } catch (Exception e) {
            logger.error("Unexpected failure occured while processing project: {}. for phase2 and beyond", projectDir);
            throw new GraphException("Exception in processDeepScan for project " + projectDir, e);
        } finally {
            MDC.remove("p");
        }
    }

    /**
     * This API helps to process the given project, using the project directory as propath
     * 
     * @param projectDir
     * @return array of impacted files for deepscan
     * @throws GraphException
     */
    public String[] processProject(File projectDir) throws GraphException{
        return processProject(projectDir, projectDir.getAbsolutePath());
    }

    /**
     * This API helps to process the given project for the given propaths
     * 
     * @param projectDir
     * @param propaths
     * @return array of impacted files for deepscan
     */
    public String[] processProject(File projectDir, String... propaths) 
    {
        // Every propath given as a string is treated as a source propath.
        PropathDetails[] propathDetails = Stream.of(propaths)
                .map(x -> new PropathDetails(x, PropathKind.SRC)).toArray(PropathDetails[]::new);

        // The initial or delta build runs first and must finish before the deep scan, which reads
        // the propaths the build stored in the graph; its own impacted files are discarded.
        processPojectWithPropathKind(projectDir, propathDetails);

        try {
           return processDeepScan(projectDir);
        } catch (GraphException e) {
            logger.error("Error while processing deep scan of project " + projectDir, e);
            return new String[0];
        }
    }

    /**
     * This API helps to process the project with the given propaths and their kinds
     * 
     * @param projectDir
     * @param propathsWithKind
     * @return array of impacted files
     */
    public String[] processPojectWithPropathKind(File projectDir, PropathDetails[] propathsWithKind) 
    {
        String[] result = null;

        try {
            result = GraphUtil.runInSeparateThreadWithWait(() -> {
                return processPojectWithPropathKindHandler(projectDir, propathsWithKind);
            });
        } catch (GraphException e) {
            // The handler's failure is logged only; the caller gets an empty array rather than an
            // exception.
            logger.error("Unexpected failure occured while processing project: {}. The flow should have never come here", projectDir, e);
        }

        return result != null ? result : new String[0];
    }

    /**
     * This API helps to process the projects on propath changes
     * 
     * @param projectDir
     * @param propathDetails
     * @return future of the array of impacted files
     */
    public Future<String[]> processPropathChange(File projectDir, PropathDetails[] propathDetails) 
    {
        // This future wraps a method that already waits on its own worker thread, so two threads
        // are involved per call.
        return GraphUtil.runInSeparateThread(() -> processPojectWithPropathKind(projectDir, propathDetails));
    }

    private String[] processPojectWithPropathKindHandler(File projectDir, PropathDetails[] propathsWithKind) 
    {
        try {
            MDC.put("p", GraphUtil.generateUUID());
            // A missing path or a plain file is rejected before anything is written to the graph.
            if(!projectDir.exists() || !projectDir.isDirectory()) {
                String msg = "Project directory for the path '" + projectDir + "' must exist.";
                logger.error(msg);
                throw new IllegalArgumentException(msg);
            }
            String projectName = projectDir.getName();
            logger.info(marker,"Full/Delta processing Project name: {} ; Project Location:{}; Mode : {} ; enableIncludeCaching: {}; Propath Details: {};", projectName, projectDir.toString(), getConfiguration().getProperty("dm-build-mode"), DependencyGraphConfiguration.DM_ENABLE_INCLUDE_CACHING, Arrays.toString(propathsWithKind));
            ProjectDetails project = new ProjectDetails();
            project.setProjectName(projectName);
            project.setProjectPath(projectDir.getAbsolutePath());
            // Duplicate propath entries are removed before they are stored with the project.
            project.setPropathDetails(GraphUtil.getDistinctPropathObjects(propathsWithKind));
            project.setProVersion("N/A");
            return generateWorkspaceGraph(project);
        } finally {
            MDC.remove("p");
        }
    }

    /**
     * This API helps to build the graph for the given projects, either initially or as a delta
     * 
     * @param workspaceProjects
     * @return array of impacted files
     */
    private String[] generateWorkspaceGraph(ProjectDetails... workspaceProjects) 
    {
        // Each project gets its own graph and traversal, opened and closed per iteration, and the
        // project name is put in the logging context only for that iteration.
        return TimeIt.printTime("Processing all projects ", () -> {
            String[] impactedFiles = new String[0];
            for (ProjectDetails project : workspaceProjects) {
                MDC.put("OpenEdgeProject", project.getProjectName());
                try (Graph graph  = open();
                     GraphTraversalSource g = graph.traversal();) {
                    IASTContext astContext = GraphUtil.getASTContext(DependencyGraphConfiguration.DM_ENABLE_INCLUDE_CACHING, project);
                    // A project whose AST context cannot be built is logged and skipped, and the
                    // remaining projects are still processed.
                    if (astContext == null){
                        logger.error("AST context is null for project : {}", project);
                        continue;
                    }
                    // Stored before the build runs so that generators can look the context up by
                    // project name while they work.
                    astContexts.put(project.getProjectName(), astContext);
                    // A project not yet in the graph gets a full initial build; an existing one
                    // gets a delta build only when scanning for offline changes is enabled.
                    if ( GraphUtil.isProjectExists(g, project)==false) {
                        logger.info("No project in graph. Going forward with initial build");
                        IGraphNodeGenerator projectGenerator = new ProjectNodesGenerator(this,  project);
                        projectGenerator.generate();
                    } else if(DependencyGraphConfiguration.DM_SCAN_FOR_OFFLINE_CHANGES) {
                        logger.info("Starting delta build");
                        ProjectDeltaProcessor deltaProcessor = new ProjectDeltaProcessor(this, g, project);
                        deltaProcessor.generate();
                    }else {
                        logger.info("Skipping delta build for {}", project.getProjectName());
                        // Returning here ends the whole loop, so any projects after this one are
                        // not processed either.
                        return new String[0];
                    }

                } catch (Exception e) {
                    logger.error("Error closing graph generateWorkspaceGraph",e);
                    throw new GraphException("error closing graph", e);
                } finally {
                    MDC.remove("OpenEdgeProject");
                }
            }
            // The initial and delta generators' results are not collected, so this always returns
            // an empty array.
            return impactedFiles;
        });
    }

    /**
     * This API helps to drop all vertices of the graph.
     * @throws GraphException 
     */
    public void drop() throws GraphException {
        try (Graph graph  = open();
             GraphTraversalSource g = graph.traversal();) {
            // Drops every vertex of every project, with their edges, in one transaction committed
            // before the graph is closed.
            g.V().drop().iterate();
            graph.tx().commit();
        } catch (Exception e) {
            logger.error("Error closing graph drop",e);
            throw new GraphException("error closing graph", e);
        }
    }

    private boolean isModeChangedHandler(File projectDir, PropathDetails[] propathDetails) throws GraphException 
    {
        try (Graph graph  = open();
             GraphTraversalSource g = graph.traversal();) {
            return GraphUtil.isModeChanged(g, getProjectDetailsObj(projectDir, propathDetails), configuration);
        } catch (Exception e) {
            logger.error("Error closing graph used for evaluating if mode is changed",e);
            throw new GraphException("error closing graph", e);
        }
    }

    /**
     * This API helps to compare the mode of project name and mode of propath stored in graph with current mode of check-out and mode of current check-out propath
     *
     * @param projectDir
     * @param propathDetails
     * @return true if the target directory exists and mode is changed
     * @throws IllegalArgumentException if the target directory does not exist
     * @throws GraphException if DB connection fails
     */
    public boolean isModeChanged(File projectDir, PropathDetails[] propathDetails) throws GraphException 
    {
        // The directory check runs on the calling thread, so an IllegalArgumentException reaches
        // the caller directly rather than through the worker.
        if(!projectDir.exists() || !projectDir.isDirectory()) {
            String msg = "Project directory for the path '" + projectDir + "' must exist.";
            logger.error(msg);
            throw new IllegalArgumentException(msg) ;
        }
        return GraphUtil.runInSeparateThreadWithWait(() -> {
            try {
                return isModeChangedHandler(projectDir, propathDetails);
            } catch (GraphException e) {
                throw new CompletionException(e);
            }
        });
    }

    private boolean isPropathChangedHandler(File projectDir, PropathDetails[] propathDetails) throws GraphException 
    {
        try (Graph graph  = open();
             GraphTraversalSource g = graph.traversal();) {
            return GraphUtil.isPropathChanged(g, getProjectDetailsObj(projectDir, propathDetails));
        } catch (Exception e) {
            logger.error("Error closing graph used for evaluating if propath is changed",e);
            throw new GraphException("error closing graph", e);
        }
    }

    /**
     * This API helps to compare the propath and mode of project name stored in graph with current check-out propath
     *
     * @param projectDir
     * @param propathDetails
     * @return true if the target directory exists and propath is changed
     * @throws IllegalArgumentException if the target directory does not exist
     * @throws GraphException if DB connection fails
     */
    public boolean isPropathChanged(File projectDir, PropathDetails[] propathDetails) throws GraphException 
    {
        if(!projectDir.exists() || !projectDir.isDirectory()) {
            String msg = "Project directory for the path '" + projectDir + "' must exist.";
            logger.error(msg);
            throw new IllegalArgumentException(msg) ;
        }
        return GraphUtil.runInSeparateThreadWithWait(() -> {
            try {
                return isPropathChangedHandler(projectDir, propathDetails);
            } catch (GraphException e) {
                throw new CompletionException(e);
            }
        });
    }

    private boolean isCompleteProjectRebuildRequiredHandler(File projectDir, PropathDetails[] propathDetails) throws GraphException
    {
        try (Graph graph  = open();
             GraphTraversalSource g = graph.traversal();) {
            return GraphUtil.isCompleteProjectRebuildRequired(g, getProjectDetailsObj(projectDir, propathDetails), configuration);
        } catch (Exception e) {
            logger.error("Error closing graph used for evaluating if rebuild is required for changed mode or propath",e);
            throw new GraphException("error closing graph", e);
        }
    }

    private ProjectDetails getProjectDetailsObj(File projectDir, PropathDetails[] propathDetails) {
        String projectName = projectDir.getName();
        ProjectDetails project = new ProjectDetails();
        project.setProjectName(projectName);
        project.setProjectPath(projectDir.getAbsolutePath());
        project.setPropathDetails(GraphUtil.getDistinctPropathObjects(propathDetails));
        project.setProVersion("N/A");
        return project;
    }

    /**
     * This API helps to compare the propath and mode of project name stored in graph with current check-out propath.
     * API will return true, if there is any difference in propaths or there is change mode i.e. core to lex and vice versa
     *
     * @param projectDir
     * @param propathDetails
     * @return true if the target directory exists and a complete rebuild is required
     * @throws IllegalArgumentException if the target directory does not exist
     * @throws GraphException if DB connection fails
     */
    public boolean isCompleteProjectRebuildRequired(File projectDir, PropathDetails[] propathDetails) throws GraphException
    {
        if(!projectDir.exists() || !projectDir.isDirectory()) {
            String msg = "Project directory for the path '" + projectDir + "' must exist.";
            logger.error(msg);
            throw new IllegalArgumentException(msg) ;
        }
        return GraphUtil.runInSeparateThreadWithWait(() -> {
            try {
                return isCompleteProjectRebuildRequiredHandler(projectDir, propathDetails);
            } catch (GraphException e) {
                throw new CompletionException(e);
            }
        });
    }

    /**
     * The file type picks the search: ".cls" in any case goes to the class processor, then the
     * configured procedure extensions, then the include extensions; a file matching none gives an
     * empty result.
     */
    private SearchMatch[] getReferencesHandler(String projectName, String filePath, IASTNode node, List<String> ioh, int offset) throws GraphException
    {
        try (Graph g = open();
             GraphTraversalSource gt = g.traversal();) {
            // The path is normalised before its extension is checked, so the same file is matched
            // however it was written.
            filePath = GraphUtil.getNormalizedPathString(filePath);
            if(filePath.toLowerCase().endsWith(".cls")) {
                return new ClsFileFindReferencesProcessor(gt, filePath, node, ioh,  offset).getReferences();
            } else {
            List<Object> procFileExtensions = configuration.getList("procedure-file-extensions");
            if(GraphUtil.endsWithExtension(filePath, procFileExtensions)) {
                // Only class and procedure searches receive the include offset hierarchy; the
                // include-file search uses the node and offset only.
                return new PorcedureFileFindReferencesProcessor(projectName, this,gt, filePath, node, ioh,  offset).getReferences();
            }

            List<Object> inclFileExtensions = configuration.getList("include-file-extensions");
            if(GraphUtil.endsWithExtension(filePath, inclFileExtensions)) {
                return new IncludeFileFindReferencesProcessor(projectName, this, gt, filePath, node, offset).getReferences();
            }
            }

        } catch (Exception e) {
            logger.error("Error closing graph used for getting references",e);
            throw new GraphException("error closing graph", e);
        }
        return SearchMatch.EMPTY_SEARCH_MATCH;
    }

    private SearchMatch[] getReferencesInternal(String projectName, String filePath, IASTNode node, List<String> ioh, int offset) throws GraphException
    {
        SearchMatch[] result = GraphUtil.runInSeparateThreadWithWait(() -> {
                try {
                return getReferencesHandler(projectName, filePath, node, ioh, offset);
                } catch (GraphException e) {
                throw new CompletionException(e);
                }
        });

        return result != null ? result : new SearchMatch[0];
    }

    /**
     * This API helps to get the references of a variable or method
     * 
     * @param filePath
     *            - absolute path of File
     * @param node
     *            - IASTNode of that variable or method
     * @return array of search matches,
     * @throws GraphException
     */
    public SearchMatch[] getReferences(String filePath, IASTNode node) throws GraphException {
        if (filePath != null && node != null) {
            // An empty project name and an offset of -1 mean "no project" and "no offset"; the
            // node alone drives the search.
            return getReferencesInternal("", filePath, node, null, -1);
        }

        return SearchMatch.EMPTY_SEARCH_MATCH;
    }

    /**
     * This API helps to get the references in the local scope.
     * scenarios where variable resides in program or any function in program or any function in class that extends Ojectimpl  This API is also helpful when caller does not have IASTNode object.
     * @param filePath
     *            - absolute path of File
     * @param offset
     *            - offset of the variable
     * @return array of SearchMatch objects corresponding to a variable
     * @throws GraphException
     */
    public SearchMatch[] getReferences(String filePath, int offset) throws GraphException {
        // A null path is not checked here, unlike the node overload and
        // getDeclarationReferences(String, int).
        return getReferencesInternal("", filePath, null, null, offset);
    }

    /**
     * This API is valid for include file scenario
     * This API helps to get the references of a variable which is declared in include file and it residing for Include file declaration references which cannot locate the actual location of variable.
     * Scenario where variable is residing in Program/Function in Program/Function in class which extends ObjectImpl, in that case caller should pass the include offset hierarchy list. 
     * @param filePath
     *            - absolute path of File
     * @param includeOffsetHierarchy
     *            - hierarchy for an include's parents
     * @return array of SearchMatch objects corresponding to a variable
     * @throws GraphException
     */
    public SearchMatch[] getReferences(String filePath, List<String> includeOffsetHierarchy) throws GraphException
    {
        return getReferencesInternal("", filePath, null, includeOffsetHierarchy, -1);
    }

    /**
     * This API helps to get the references of DeclarationReference of include.
     * 
     * @param declarationReference
     *            - DeclarationReference of include
     * @return array of search matches,
     * @throws GraphException
     */
    public SearchMatch[] getReferencesFromDeclarationReference(DeclarationReference declarationReference) throws GraphException
    {
        if(declarationReference != null && declarationReference.getMainFileLocation() != null) {
            // The search runs on the main file at the main file offset, with the include hierarchy
            // locating the declaration inside the include.
            return getReferencesInternal("", declarationReference.getMainFileLocation(), null, declarationReference.getIncludeOffsetHierarchy(), declarationReference.getOffsetInMainFile());
        }

        return SearchMatch.EMPTY_SEARCH_MATCH;
    }

    /**
     * Uses the same file type dispatch as getReferencesHandler, but returns declaration
     * references.
     */
    private DeclarationReference[] getDeclarationReferencesHandler(String projectName, String filePath, IASTNode node, List<String> ioh, int offset) throws GraphException
    {
        try (Graph g = open();
             GraphTraversalSource gt = g.traversal();) {
            filePath = GraphUtil.getNormalizedPathString(filePath);
            if(filePath.toLowerCase().endsWith(".cls")) {
                return new ClsFileFindDeclarationReferencesProcessor(gt, filePath, node, ioh, offset).getReferences();
            } else {
            List<Object> procFileExtensions = configuration.getList("procedure-file-extensions");
            if(GraphUtil.endsWithExtension(filePath,procFileExtensions)) {
                return new ProcedureFileFindDeclarationReferencesProcessor(projectName, this,gt, filePath, node, ioh,  offset).getReferences();
            }

            List<Object> inclFileExtensions = configuration.getList("include-file-extensions");
            if(GraphUtil.endsWithExtension(filePath,inclFileExtensions)) {
                return new IncludeFileFindDeclarationReferencesProcessor(projectName, this, gt,  filePath, node, offset).getReferences();
            }
            }
        } catch (Exception e) {
            logger.error("Error closing graph used for getting declaration references",e);
            throw new GraphException("error closing graph", e);
        }

        return new DeclarationReference[0];
    }

    private DeclarationReference[] getDeclarationReferencesInternal(String projectName, String filePath, IASTNode node,  List<String> ioh, int offset) throws GraphException
    {
            DeclarationReference[] result = GraphUtil.runInSeparateThreadWithWait(() -> {
                try {
                    return getDeclarationReferencesHandler(projectName, filePath, node, ioh, offset);
                } catch (GraphException e) {
                    throw new CompletionException(e);
                }
            });

            return result != null ? result : new DeclarationReference[0];
    }

    /**
     * This API helps to get the declaration references of a variable or method
     * 
     * @param filePath
     *            - absolute path of File
     * @param node
     *            - IASTNode of that variable or method
     * @return array of search matches, if our search location is in a include file,
     *         for IASTNode it could have multiple include locations
     * @throws GraphException
     */
    public DeclarationReference[] getDeclarationReferences(String filePath, IASTNode node) throws GraphException
    {
        if (filePath != null && node != null) {
            return getDeclarationReferencesInternal("", filePath, node, null, -1);
        }

        return new DeclarationReference[0];
    }

    /**
     * This API helps to get the declaration references in the local scope. This API is also helpful when caller does not have IASTNode object.
     * @param filePath
     *            - absolute path of File
     * @param offset
     *            - offset of the variable
     * @return array of DeclarationReferences objects. if our search location is in a include file,
     *         for IASTNode it could have multiple include locations
     * @throws GraphException
     */
    public DeclarationReference[] getDeclarationReferences(String filePath, int offset) throws GraphException
    {
        if (filePath == null) {
            // return an empty result to avoid thread creation in getDeclarationReferencesInternal(..., offset)
            return new DeclarationReference[0];
        }

        return getDeclarationReferencesInternal("", filePath, null, null, offset);
    }

    /**
    * This API is valid for include file scenario, this API helps to get the declaration references of a variable which is declared in include file.
    * Scenario where variable is residing in Program/Function in Program/Function in class which extends ObjectImpl, in that case caller should pass the include offset hierarchy list. 
    * @param filePath
    *            - absolute path of File
    * @param includeOffsetHierarchy
    *            - hierarchy for an include's parents
    * @return array of DeclarationReferences objects. if our search location is in a include file,
    *         for IASTNode it could have multiple include locations
    * @throws GraphException
    */
    public DeclarationReference[] getDeclarationReferences(String filePath, List<String> includeOffsetHierarchy)
            throws GraphException
    {
        return getDeclarationReferencesInternal("", filePath, null, includeOffsetHierarchy, -1);
    }  

    private SearchMatch[] getIncludeReferencesHandler(String includeFilePath) throws GraphException {

        try (Graph g = open();
             GraphTraversalSource gt = g.traversal();) {
            return new IncludeReferences(includeFilePath, gt).getReferences();
        } catch (Exception e) {
            logger.error("Error closing graph used for getting includeReferences",e);
            throw new GraphException("error closing graph", e);
        }
    }

    /**
     * This API helps to get the results of IncludeReferenceLocations.
     * @param includeFilePath
     *            - absolute path of File
     * @return array of SearchMatch objects
     * @throws GraphException
     */
    public SearchMatch[] getIncludeReferences(String includeFilePath) throws GraphException
    {
        SearchMatch[] result = GraphUtil.runInSeparateThreadWithWait(() -> {
            try {
            return getIncludeReferencesHandler(includeFilePath);
            } catch (GraphException e) {
            throw new CompletionException(e);
            }
        });

        return result != null ? result : new SearchMatch[0];
    }

    /**
     * This API helps to get super type hierarchy for the given file.
     * @param projectName Project name which request sent
     * @param filePath file path where search need to be performed
     * @param ioh include offset hierarchy information,useful for include file scenario, required if offset < 1
     * @param offset offset value within the include
     * @return TypeHierarchyResult
     * @throws GraphException if there is any exception while getting connection 
     */
    public TypeHierarchyResult getSuperTypeHierarchy(String projectName, String filePath, List<String> ioh, int offset)
            throws GraphException
    {
        return getTypeHierarchyInternal(projectName, filePath, ioh, offset, HierarchyType.SUPER_HIERARCHY);
    }

    /**
     * This API helps to get sub-type hierarchy for the given file.
     * @param projectName Project name which request sent
     * @param filePath file path where search need to be performed
     * @param ioh include offset hierarchy information,useful for include file scenario, required if offset < 1
     * @param offset offset value within the include
     * @return TypeHierarchyResult
     * @throws GraphException if there is any exception while getting connection 
     */
    public TypeHierarchyResult getSubTypeHierarchy(String projectName, String filePath, List<String> ioh, int offset)
            throws GraphException
    {
        return getTypeHierarchyInternal(projectName, filePath, ioh, offset, HierarchyType.SUB_HIERARCHY);
    }

    /**
     * Internal Api  - helps to get type hierarchy for the given file.
     * @param projectName Project name which request sent
     * @param filePath file path where search need to be performed
     * @param ioh include offset hierarchy information,useful for include file scenario, required if offset < 1
     * @param offset offset value within the include
     * @param type {@link HierarchyType}  SUPER_HIERARCHY / SUB_HIERARCHY
     * @return {@link TypeHierarchyResult }
     * @throws GraphException if there is any exception while getting connection 
     */
    private TypeHierarchyResult getTypeHierarchyInternal(String projectName, String filePath, List<String> ioh, int offset, HierarchyType type)
            throws GraphException
    {
        TypeHierarchyResult result = null;
        // Either an include offset hierarchy or an offset of at least 1 is required; otherwise the
        // request is logged and null returned without touching the graph.
        if(filePath == null || filePath.isEmpty()
                || (ioh == null && offset < 1)) {
            logger.info("Cannot process type hierarchy computation as data invalid projectName = {}, filePath = {}, ioh = {}, offset = {}, type = {}", projectName, filePath, ioh, offset, type);
            return result;
        }

        result = GraphUtil.runInSeparateThreadWithWait(() -> {
            TypeHierarchyResult thResult = null;
            // Any failure, including opening or closing the graph, is wrapped so it surfaces from
            // the wait as a GraphException.
            try (Graph g = open();
                 GraphTraversalSource gt = g.traversal();) {
                thResult = GraphUtil.getTypeHierarchy(projectName, gt, filePath, ioh, offset, type);
            } catch (Exception e) {
                throw new CompletionException(e);
            }
            return thResult;
        });

        return result;
    }

    /**
     * This API helps to delete files along with it entries
     * 
     * @param files
     *            - absolute path of files to be deleted
     * @return collection object with impacted files
     * @throws GraphException
     */
    public String[] deleteFiles(String... files) throws GraphException {

        // A null array gives an empty result; a null element within it is not filtered and fails
        // in the File constructor.
        if(files == null) {
            return new String[0];
        }

        File[] filesArr =  Stream.of(files).map(File::new).toArray(File[]::new);

        return deleteFiles(filesArr);

    }

    /**
     * This API helps to delete files along with it entries
     * 
     * @param files
     *            - array of type File
     * @return collection object with impacted files
     * @throws GraphException
     */
    public String[] deleteFiles(File... files) throws GraphException {

        String[] result = GraphUtil.runInSeparateThreadWithWait(() -> {
            try {
                return deleteFilesHandler(files);
            } catch (GraphException e) {
                throw new CompletionException(e);
            }
        });

        return result != null ? result : new String[0];
    }

    private String[] deleteFilesHandler(File... files) throws GraphException {
        if(files == null) {
            return new String[0];
        }
        // Paths are normalised so they match how files are stored in the graph.
        List<String> filePaths = Stream.of(files).map(GraphUtil::getNormalizedPathString).toList();
        try {
            MDC.put("p", GraphUtil.generateUUID());
            // The project is not passed in here, so this works only when a single project's AST
            // context is held; see getASTContext.
            IASTContext astContext = getASTContext("");
            if (astContext == null) {
                logger.error("Delete File: ASTContext is null in Delete File Flow");
                return new String[0];
            }
            String projectLocation = GraphUtil.getProjectLocation(astContext);
            // The final false runs the full processing, not just the initial scan, so the returned
            // impacted files reflect the deletion.
            return processFilesLifecycleChanges(projectLocation, filePaths, DeltaType.REMOVED, false);
        } catch (Exception e) {
            logger.error("Error closing graph used for deleting files",e);
            throw new GraphException("error closing graph", e);
        } finally {
            MDC.remove("p");
        }
    }

    private String[] getImpactedFilesForFilesModifiedHandler(File... files) throws GraphException {

        try (Graph g = open();
             GraphTraversalSource gt = g.traversal();) {
            return GraphUtil.getImpactedFilesForFilesModified(gt, files);
        } catch (Exception e) {
            logger.error("Error closing graph used for getting impacted files for given modified files",e);
            throw new GraphException("error closing graph", e);
        }
    }

    /**
     * This API helps to get impacted files for given filesmodified
     * @param files
     *            - absolute path of files to be checked
     * @return collection object with impacted files
     * @throws GraphException
     */
    public String[] getImpactedFilesForFilesModified(File... files) throws GraphException {

        String[] result = GraphUtil.runInSeparateThreadWithWait(() -> {
            try {
            return getImpactedFilesForFilesModifiedHandler(files);
            } catch (GraphException e) {
            throw new CompletionException(e);
            }
        });

        return result != null ? result : new String[0];
    }

    /**
     * This API helps to get impacted files for given filesmodified
     * @param files
     *            - absolute path of files to be checked
     * @return collection object with impacted files
     * @throws GraphException
     */
    public String[] getImpactedFilesForFilesModified(String... files) throws GraphException {
        if(files != null) {
            File[] filesArr =  Stream.of(files).map(File::new).toArray(File[]::new);
            return getImpactedFilesForFilesModified(filesArr);
        }
        return new String[0];
    }

    /**
     * This API helps to add new given files into existing project graph. Only the
     * initial scan is done; the rest is left to deepscan
     * 
     * @param projectLocation project location
     * @param filesToAdd array of files to add in graph
     * @throws GraphException
     */
    public void addFilesInitialScanOnly(String projectLocation, String... filesToAdd) throws GraphException {
        // List.of rejects null arrays and null elements, so a null file here fails with an
        // exception instead of being ignored.
        processFilesLifecycleChanges(projectLocation, List.of(filesToAdd), DeltaType.ADDED, true);

    }

    /**
     * This API helps to update / modify given files in existing project graph. Only the
     * initial scan is done; the rest is left to deepscan
     * 
     * @param projectLocation project location
     * @param filesToUpdate array of files to update in graph
     * @throws GraphException
     */
    public void updateFilesInitialScanOnly(String projectLocation, String... filesToUpdate) throws GraphException {
        // Only files the graph reports as needing a change are reprocessed; when none do, the
        // update is skipped entirely.
        String[] filesUpdated = getFilesToBeChanged(projectLocation, filesToUpdate);
        if(filesUpdated.length == 0) {
            logger.debug("files list for processing is null");
            return;
        }
        processFilesLifecycleChanges(projectLocation, List.of(filesUpdated), DeltaType.CHANGED,  true);
    }

    private String[] getFilesToBeChanged(String projectLocation,String... filesUpdated) throws GraphException {
        try (Graph g = open();
             GraphTraversalSource gt = g.traversal();) {
            return GraphUtil.getFilesToBeChanged(this,gt, filesUpdated);
        } catch (Exception e) {
            logger.error("Error closing graph used for checking if the graph is updated for given files",e);
            throw new GraphException("error closing graph", e);
        }
    }

    /**
     * This API helps to delete given files from existing project graph. Only the
     * initial scan is done; the rest is left to deepscan
     * 
     * @param projectLocation project location
     * @param  filesToDelete array of files to delete from graph
     * @throws GraphException
     */
    public void deleteFilesInitialScanOnly(String projectLocation, String... filesToDelete) throws GraphException {
        processFilesLifecycleChanges(projectLocation, List.of(filesToDelete), DeltaType.REMOVED,  true);
    }

    /**
     * This API helps to caller know whether deepscan is finished for project or not.
     * 
     * @param projectName - project name
     * @return true - if deepscan is completed. else false. 
     */
    public boolean isDeepScanCompletedForProject(String projectName) 
    {
        // Catches Throwable, including open failures, and reports false, so a caller cannot tell
        // "not finished" from "could not check".
        try (Graph graph = open();
             GraphTraversalSource gt = graph.traversal();) {
                return GraphUtil.isDeepScanCompleted(gt, projectName);
        } catch (Throwable t) {
            logger.error("error while getting deepscan status for projectName: {}", projectName, t);
            return false;
        }
    }

    private String[] processFilesLifecycleChanges(String projectLocation, List<String> filesToProcess, DeltaType inputType, boolean isPhase1Only)
            throws GraphException {

        if(filesToProcess == null) {
            logger.debug("files list for processing is null");
            return new String[0];
        }

        // A blank project location is rejected after the null file list check, so a null list with
        // a bad location still returns an empty result without error.
        if(projectLocation == null || projectLocation.isBlank()) {
            throw new GraphException("projectLocation not valid");
        }

        List<Path> files = filesToProcess.stream().map(x -> Paths.get(x)).toList();

        // The graph is opened before the correlation id is put in the logging context, but the
        // finally block removes the id even if open fails.
        try (Graph graph = open()) {
            MDC.put("p", GraphUtil.generateUUID());
            try(GraphTraversalSource gt =  graph.traversal()) {
                // Propaths are read back from the graph for this project rather than taken from
                // the caller, so the project must already have been scanned.
                PropathDetails[] propathDetails = GraphUtil.getPropathDetailsFromGraph(gt, projectLocation);
                IASTContext astContext = GraphUtil.getASTContext(DependencyGraphConfiguration.DM_ENABLE_INCLUDE_CACHING,
                        projectLocation, propathDetails);
                AddUpdateDeleteFilesGenerator filesGenerator = new AddUpdateDeleteFilesGenerator(this, files,
                        propathDetails, astContext, inputType, isPhase1Only);
                return filesGenerator.process();
            }

        }catch (Throwable t) {
            logger.error("Error while processing files: {}", filesToProcess, t);
            // Only the message of the cause is kept; the cause itself is logged above but not
            // chained into the thrown exception.
            throw new GraphException(t.getMessage());
        } finally {
            MDC.remove("p");
        }
    }

    /**
     * This API helps to add a file in graph. If used with deepscan == isPhase1Only
     * = false
     * 
     * @param file
     *            - file to be added in graph
     * @param project
     *            - project location
     * @return list of impacted files
     * @throws GraphException
     */
    public String[] addFile(String file, String project) throws GraphException {

        String[] result = GraphUtil.runInSeparateThreadWithWait(() -> {
            try {
                return addFileHandler(file, project);
            } catch (GraphException e) {
                throw new CompletionException(e);
            }
        });

        return result != null ? result : new String[0];
    }

    private String[] addFileHandler(String file, String project) throws GraphException {
        if (file == null) {
            return new String[0];
        }
        // The final false asks for the full processing, not only the initial scan, so impacted
        // files are returned.
        return processFilesLifecycleChanges(project, List.of(file), DeltaType.ADDED, false);
    }

    /**
     * This API helps to update a file in graph. If used with deepscan ==
     * isPhase1Only = false
     * 
     * @param file - file to be updated in graph
     * @param project - project location
     * @return list of impacted files
     * @throws GraphException
     */
    public String[] updateFile(String file, String project) throws GraphException {

        String[] result = GraphUtil.runInSeparateThreadWithWait(() -> {
            try {
            return updateFileHandler(file, project);
            } catch (GraphException e) {
            throw new CompletionException(e);
            }
        });

        return result != null ? result : new String[0];
    }

    private String[] updateFileHandler(String file, String project) throws GraphException {
        if (file == null) {
            return new String[0];
        }
        return processFilesLifecycleChanges(project, List.of(file), DeltaType.CHANGED, false);
    }

    /**
     * Checks whether the graph is up to date for all given files.
     * 
     * @param files - files to check
     * @return true if the graph is updated for all given files
     * @throws GraphException
     */
    private boolean isGraphUpdatedForAllGivenFilesHandler(File... files) throws GraphException {
        try (Graph g = open();
             GraphTraversalSource gt = g.traversal();) {
            return GraphUtil.isGraphUpdatedForAllGivenFiles(this, gt, files);
        } catch (Exception e) {
            logger.error("Error closing graph used for checking if the graph is updated for given files",e);
            throw new GraphException("error closing graph", e);
        }
    }

    public boolean isGraphUpdatedForAllGivenFiles(File... files) throws GraphException {
        return GraphUtil.runInSeparateThreadWithWait(() -> {
            try {
                return isGraphUpdatedForAllGivenFilesHandler(files);
            } catch (GraphException e) {
                throw new CompletionException(e);
            }
        });
    }

    /**
     * Checks whether the graph is up to date for all given files.
     * 
     * @param files - paths of the files to check
     * @return true if the graph is updated for all given files, or if no files are given
     * @throws GraphException
     */
    public boolean isGraphUpdatedForAllGivenFiles(String... files) throws GraphException {
        // A null array counts as nothing to check and so as up to date.
        if(files != null) {
            File[] filesArr =  Stream.of(files).map(File::new).toArray(File[]::new);
            return isGraphUpdatedForAllGivenFiles(filesArr);
        }
        return true;
    }

    private ICodeContainerInfo getCodeContainerInfoHandler(File file, boolean fullInfo) throws GraphException
    {
        if (file == null) {
            return null;
        }

        // The file path goes into the logging context only after the graph opens, and is removed
        // in finally either way.
        try (Graph graph = open();) {
            MDC.put("Location", file.toString());
            try (GraphTraversalSource gt = graph.traversal();) {
                return GraphUtil.getCodeContainerInfo(gt, file, fullInfo);
            }
        } catch (Exception e) {
            logger.error("Error closing graph used for getting CodeContainerInfo",e);
            throw new GraphException("error closing graph", e);
        } finally
        {
            MDC.remove("Location");
        }
    }

    /**
     * This API helps to get the {@link ICodeContainerInfo} object. partial
     * CodeContainerInfo objects are returned only for dot-r files ( mostly include
     * files ). For all other extensions, full object is returned
     * 
     * @param file File
     * @return {@link ICodeContainerInfo}
     * @throws GraphException 
     */
    public ICodeContainerInfo getCodeContainerInfo(File file, boolean fullInfo) throws GraphException
    {
        // Checked before a worker thread is started so a null file costs nothing.
        if (file == null) {
            return null;
        }

        return GraphUtil.runInSeparateThreadWithWait(() -> {
            try {
                return getCodeContainerInfoHandler(file, fullInfo);
            } catch (GraphException e) {
                throw new CompletionException(e);
            }
        });

    }

    /**
     * This API helps to get the {@link ICodeContainerInfo} object. partial CodeContainerInfo objects are returned only
     * for dot-r files ( mostly include files ). For all other extensions, full object is returned
     * 
     * @param filePath
     *            absolute file path
     * @return {@link ICodeContainerInfo}
     * @throws GraphException
     */
    public ICodeContainerInfo getCodeContainerInfo(String filePath, boolean fullInfo) throws GraphException {
        // A blank path is logged and treated as no container rather than an error.
        if (filePath == null || filePath.isBlank()) {
            logger.error("Invalid filePath: '{}'", filePath);
            return null;
        }
        return getCodeContainerInfo(new File(filePath), fullInfo);
    }

    /**
     * This API helps to get the {@link ICodeContainerInfo} objects by propath
     * 
     * @param propathLocation propath location
     * @param projectName project name
     * @param fullInfo full info
     * @return all containers of a propath location
     */
    private ICodeContainerInfo[] getCodeContainerInfosForPropathHandler(String propathLocation, String projectName, boolean fullInfo)
            throws GraphException
    {
        try (Graph graph = open();
             GraphTraversalSource gt = graph.traversal();) {
            return GraphUtil.getPartialCodeContainerInfosForPropath(gt, propathLocation, projectName, fullInfo);
        } catch (Exception e) {
            logger.error("Error closing graph used for getting CodeContainerInfos for Propath");
            throw new GraphException("error closing graph", e);
        }
    }

    public ICodeContainerInfo[] getCodeContainerInfosForPropath(String propathLocation, String projectName, boolean fullInfo)
            throws GraphException {
        ICodeContainerInfo[] result = GraphUtil.runInSeparateThreadWithWait(() -> {
            try {
                return getCodeContainerInfosForPropathHandler(propathLocation, projectName, fullInfo);
            } catch (GraphException e) {
                throw new CompletionException(e);
            }
        });

        // A null result from the worker becomes an empty array, so callers never see null.
        return result != null ? result : new ICodeContainerInfo[0];
    }

    public ExecutorService getExecutorService() {        
        return executorService;
    }
    
    /**
     * An empty or null name falls back to the only stored context, and only when exactly one
     * project has been scanned; with zero or several projects the lookup is ambiguous and null is
     * returned.
     */
    public IASTContext getASTContext(String projectName)
    {
        if (projectName != null && !projectName.isEmpty())
        {
            return astContexts.get(projectName);
        }
        // For example, after scanning projects "a" and "b", getASTContext("") returns null, so
        // deleteFiles logs an error and returns no impacted files.
        if (astContexts.size()==1)
        {
            return astContexts.values().iterator().next();
        }
        return null;
    }


}
