/*
 * Caches the hash of each user file in a Guava LoadingCache holding up to 5000 entries, each
 * expiring 10000 seconds after its last access. On a miss, the loader asks the file worker for the
 * stored hash of that user. After rehashing, the worker seeds fresh values through putHash.
 * getHash returns null instead of throwing when the loader yields null or fails. invalidate and
 * cleanUp both drop every entry, so the next lookup reloads from the file worker.
 */
package de.elbevia.ccuser2.persistence.filesystem;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import net.brarara.util.GenLog;

class CcUser2UserHashCache {


    /**
     * Cache of user hashes, loaded from the file system on demand.
     */
    private LoadingCache<String, String> hashCache = null;

    /**
     * Filesystem-Worker
     */
    private ICcUser2FileWorker fs;


    /**
     * constructor for extern/intern init
     *
     * @param fsw PlugIn for persistent storage
     */
    CcUser2UserHashCache(ICcUser2FileWorker fsw) {

        /* interface to the filesystem */
        this.fs = fsw;

        /* init */
        this.hashCache =
                CacheBuilder.newBuilder().
                maximumSize(5000).
                expireAfterAccess(10000, TimeUnit.SECONDS).
                removalListener(hashCacheRemovalListener).
                build(hashCacheLoader);
    }


    /**
     * Method for Cache
     * loads the hash from file
     */
    CacheLoader<String, String> hashCacheLoader = new CacheLoader<String, String>() {

        @Override
        public String load(String hashKey) throws Exception {

            // getUserHash returns null when the user directory is missing, and Guava rejects a
            // null load with InvalidCacheLoadException, which getHash catches.
            return fs.getUserHash(hashKey);
        }
    };

    RemovalListener<String, String> hashCacheRemovalListener = new RemovalListener<String, String>() {

        @Override
        public void onRemoval(RemovalNotification<String, String> removal) {
            // The listener takes no action for any removal cause, explicit invalidation included.
            if (removal.getCause() == RemovalCause.EXPLICIT) {
                // still available
            }
        }
    };


    void putHash(String userName, String hash) throws IOException, CcUser2IllegalArgumentException {

        this.hashCache.put(userName, hash);
    }


    String getHash(String userName) throws IOException, CcUser2IllegalArgumentException {

        try {
            // A miss runs hashCacheLoader on the calling thread, and the loaded value is kept
            // until it is evicted or invalidated.
            return this.hashCache.get(userName);

        } catch (CacheLoader.InvalidCacheLoadException e) {
            GenLog.dumpErrorMessage("CcUser2: Could not load [" + userName + "] -Hash from Cache.");
            // With null here, checkUserHash compares the file hash against null and reports a
            // mismatch rather than failing.
            return null;
        } catch (ExecutionException e) {

            // ExecutionException wraps a checked exception thrown inside the loader.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Discards all cached values.
     */
    void invalidate() {

        GenLog.dumpDebugMessage("CcUser2: Hash cache invalidating: Discards any cached values for keys keys. ");
        this.hashCache.invalidateAll();
    }


    /**
     * Discards all cached values.
     */
    void cleanUp() {

        GenLog.dumpDebugMessage("CcUser2: Hash cache cleaning up: Performs any pending maintenance operations needed by the cache. ");
        // Unlike Guava's own cleanUp, this discards every entry, exactly as invalidate does.
        this.hashCache.invalidateAll();
    }
}
