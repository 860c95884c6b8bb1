/*
 * Holds fixed defaults and JVM-system-property tuning values for building the dependency graph,
 * all computed once when the class initializes. MAX_THREADS is not a compile-time constant, so it
 * must stay declared above DEFAULT_POOL_SIZE and the pool fields whose getters read it; otherwise
 * they would see 0. Non-numeric or non-positive property values fall back to defaults derived from
 * the processor count or the maximum heap.
 */
package com.galletro.openedge.dependencymodule;

import java.util.Set;

public class DependencyGraphConfiguration {
    public static final Set<String> PROCEDURE_FILE_EXTENSIONS = Set.of(".p", ".w");
    public static final Set<String> INCLUDE_FILE_EXTENSIONS = Set.of(".i");
    public static final boolean MULTI_THREADED = true;
    //no. of iterations for adding to the graph in case re-read.
    public static final int GRAPH_ADD_OPERATIONS_RETRY_LIMIT = 10;
    public static final boolean IS_CASE_SENSITIVE = false;
    public static final String CHECKSUM_ALGO = "SHA3-512";
    /**
     * Equals the processor count seen at class initialization; every pool size below scales from
     * it.
     */
    public static final int MAX_THREADS = Runtime.getRuntime().availableProcessors() * 1;

    public static final int DEFAULT_POOL_SIZE = getPoolSize();
    public static final int DEFAULT_PARTITION_SIZE = 10;

    //Used to batch files from input worklist being given to a thread when multi-threaded execution is used
    public static final int BATCH_SIZE_PER_THREAD_POOL = 400;
    
    public static final int DM_MAX_POOL_HEAP_SIZE = getPoolHeapSize();
    public static final int DM_INITIAL_SCAN_MAX_POOL_SIZE = getInitialScanPoolSize();
    public static final int DM_DEEP_SCAN_MAX_POOL_SIZE = getDeepScanPoolSize();
    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so an unset property
     * means true but a value such as "yes" means false.
     */
    public static final boolean DM_SCAN_FOR_OFFLINE_CHANGES = Boolean.parseBoolean(System.getProperty("scanForOfflineChanges", "true"));
    public static final boolean DM_ENABLE_INCLUDE_CACHING = Boolean.parseBoolean(System.getProperty("enableIncludeCaching", "true"));
    public static final String DM_BUILD_MODE_DEFAULT = GraphDBConstants.DM_BUILD_MODE_TWO;
    public static final int LOG_ARRAY_ELEMENT_SIZE = 50;

    private DependencyGraphConfiguration() {
    }

    //default dm-deep-scan-size is half of MAX_THREADS, rounded up
    private static int getDeepScanPoolSize() {
        // Example: 7 processors give ceil(3.5) = 4, and 8 processors also give 4.
        int defaultPoolSize = (int) Math.ceil(MAX_THREADS / 2.0);
        int poolSize = 0;
        try {
            poolSize = Integer.parseInt(System.getProperty(GraphDBConstants.DM_DEEP_SCAN_MAX_POOL_SIZE_PROPERTY, String.valueOf(defaultPoolSize)));
        } catch (NumberFormatException e) {
         //ignore
        }
        // Zero, negative and unparsable property values all yield the default.
        return poolSize > 0 ? poolSize : defaultPoolSize;
    }

    //default dm-initial-scan-size is number of available processors
    private static int getInitialScanPoolSize() {
        int defaultPoolSize = MAX_THREADS;
        int poolSize = 0;
        try {
            poolSize = Integer.parseInt(System.getProperty(GraphDBConstants.DM_INITIAL_SCAN_MAX_POOL_SIZE_PROPERTY, String.valueOf(defaultPoolSize)));
        } catch (NumberFormatException e) {
            //ignore
        }
        return poolSize > 0 ? poolSize : defaultPoolSize;
    }

    public static int getPoolSize() {
        int defaultPoolSize = 0;
        try {
            // Same key as GraphDefinitionConstants.DB_MAX_POOL_SIZE.
            defaultPoolSize = Integer.parseInt(System.getProperty("orient-max-poolsize", "16"));
        } catch (NumberFormatException e) {
            defaultPoolSize = 16;
        }
        // The property can only raise the size. With 8 processors, 16 gives 32 and 64 gives 64; a
        // non-numeric value counts as 16.
        return Math.max(MAX_THREADS * 4, defaultPoolSize);
    }

    private static int getPoolHeapSize() {
        int poolHeapSize = 0;
        try {
            poolHeapSize = Integer.parseInt(System.getProperty(GraphDBConstants.DM_MAX_POOL_HEAP_SIZE_PROPERTY, "0"));
        } catch(NumberFormatException e) {
            //ignore
        }
        if (poolHeapSize <= 0) {
            long maxMemoryInMb = Runtime.getRuntime().maxMemory() / (1024 * 1024);
            // A positive property value is used as given; otherwise the result is 80% of the JVM
            // maximum heap in MB, truncated, so 4096 MB gives 3276.
            poolHeapSize = (int) (maxMemoryInMb * 0.80);
        }
        return poolHeapSize;
    }
}
