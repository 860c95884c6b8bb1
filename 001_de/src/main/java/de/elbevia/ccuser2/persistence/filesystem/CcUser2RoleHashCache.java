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

/**
 * Caching Class to store role hashes.
 * It basically used a Guava Cache to optimize the processes of comparing and aggregating hashes of all roles within the master.
 */
class CcUser2RoleHashCache {

    private LoadingCache<String, String> hashCache  = null;
    private ICcUser2FileWorker           fs         ;


    /**
     * Cache misses are loaded from the file worker. A null result makes Guava throw
     * InvalidCacheLoadException.
     */
    CacheLoader<String, String> hashCacheLoader = new CacheLoader<String, String>() {

        @Override
        public String load( String key ) throws Exception {
            return fs.getRoleHash( key );
        }

    };

    RemovalListener<String, String> hashCacheRemovalListener = new RemovalListener<String, String>() {
        @Override
        public void onRemoval( RemovalNotification<String, String> notification ) {
            // Removal notifications are received but cause no action.
            if( notification.getCause() == RemovalCause.EXPLICIT ) {
                //ok, no action
            }
        }
    };


    /**
     * Constructs a new CcUser2RoleHashCache instance with the specified settings.
     *
     * @param fs file worker used to load role hashes
     */
    CcUser2RoleHashCache( ICcUser2FileWorker fs ) {
        this.fs = fs;
        // At most 5000 roles are held, and an entry is dropped after 10000 seconds without access.
        hashCache = CacheBuilder.newBuilder()
                .maximumSize( 5000 )
                .expireAfterAccess( 10000, TimeUnit.SECONDS )
                .removalListener( hashCacheRemovalListener )
                .build( hashCacheLoader );

    }

    /**
     * Overwrites any cached value, so later reads skip the file worker.
     */
    void putHash( String role, String hash ) throws IOException, CcUser2IllegalArgumentException {
        hashCache.put( role, hash );
    }

    /**
     * Returns the cached hash of a role, loading it if necessary; null if it could not be loaded.
     */
    String getHash( String role ) throws IOException, CcUser2IllegalArgumentException {
        try {
            return hashCache.get( role );
        } catch( CacheLoader.InvalidCacheLoadException e ) {
            GenLog.dumpErrorMessage( "CcUser2: Could not load [" + role + "] -Hash from Cache." );
        } catch( ExecutionException e ) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Discards any cached values for keys keys.
     */
    void invalidate() {
        GenLog.dumpDebugMessage( "CcUser2: Hash cache invalidating: Discards any cached values for keys keys. " );
        hashCache.invalidateAll();
    }

    /**
     * Discards all cached values.
     */
    void cleanUp() {
        // Behaves the same as invalidate: all entries are discarded rather than only expired ones.
        GenLog.dumpDebugMessage( "CcUser2: Hash cache cleaning up: Performs any pending maintenance operations needed by the cache. " );
        hashCache.invalidateAll();
    }
}
