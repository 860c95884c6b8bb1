/*
 * Forwards role and user persistence, directory lookups, hash checks and existence tests to one
 * ICcUser2FileWorker, turning each CcUser2RealmId into its key string before the call. init must
 * run first: it takes the config from the model, or from a fresh CcUser2ConfigProperties when the
 * model is null, picks the worker by Java version and initialises it. Until then fileWriter is
 * null, and every method except shutdown would fail on it. The write methods create the target
 * directory before writing, and they rethrow JAXB and IO failures as
 * CcUser2PersistenceDataException.
 */
package de.elbevia.ccuser2.persistence.filesystem;

import de.elbevia.ccuser2.CcUser2ConfigProperties;
import de.elbevia.ccuser2.CcUser2ManagerModel;
import de.elbevia.ccuser2.CcUser2RealmId;
import de.elbevia.ccuser2.exceptions.CcUser2Exception;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2PersistenceDataException;
import de.elbevia.ccuser2.persistence.xmldata.CcUser2RoleDefinition;
import de.elbevia.ccuser2.persistence.xmldata.CcUser2UserDefinition;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.JAXBException;

import net.brarara.util.GenLog;

public class CcUser2FileSystem {

    private ICcUser2FileWorker fileWriter = null;

    private CcUser2ConfigProperties props;

    public void init( CcUser2ManagerModel model ) throws IOException {

        GenLog.dumpInfoMessage( "##### User Management file system config" );

        if( model != null ) {
            //take config from model
            props = model.getConfigProperties();
        } else {
            props = new CcUser2ConfigProperties();
        }


        // getJavaVersion turns "1.8.0_292" into 1.8, so the configured class is loaded. "1.6.0_45"
        // gives 1.6, which is not greater than 1.6, so the simple worker is used.
        if( (getJavaVersion() > 1.6) ) {
            GenLog.dumpDebugMessage( "CcUser2: java -version > 1.6" );
            fileWriter = loadFileWriter();
        } else {
            // On a first init fileWriter is null, so a new CcUser2SimpleFileWorker is created. A
            // repeated init keeps an existing simple worker.
            fileWriter = fileWriter instanceof CcUser2SimpleFileWorker ? fileWriter : new CcUser2SimpleFileWorker();
        }

        try {
            // Passes the model through unchanged, so it may be null here.
            fileWriter.init( model, null );
        } catch( CcUser2Exception e ) {
            // Wraps the worker's CcUser2Exception so that init only has to declare IOException.
            throw new IOException( e );
        }

    }

    public String getFileSystemClass() {
        // Returns Class.toString(), for example "class
        // de.elbevia.ccuser2.persistence.filesystem.CcUser2SimpleFileWorker", so the value carries
        // the "class " prefix.
        return fileWriter.getClass().toString();
    }

    /**
     * Keeps the text up to the second dot: "1.8.0_292" gives "1.8" and then 1.8, and "11.0.2"
     * gives "11.0" and then 11.0.
     */
    private static double getJavaVersion() {
        String s = System.getProperty( "java.version" );
        // versions without a second dot (e.g. "17") are parsed as a whole
        int end = s.indexOf( '.', s.indexOf( '.' ) + 1 );
        return Double.parseDouble( end < 0 ? s : s.substring( 0, end ) );
    }

    /**
     * A configured class that is missing, cannot be instantiated or accessed, or does not
     * implement ICcUser2FileWorker is logged, and CcUser2SimpleFileWorker is returned instead.
     * Only these three checked exceptions are caught here.
     */
    private ICcUser2FileWorker loadFileWriter() {

        String filesystemClass = props.getFilesystemClass();

        GenLog.dumpDebugMessage( "CcUser2: try to load Filesystem -> " + filesystemClass );
        try {
            // requires a public no-arg constructor
            Object o = Class.forName( filesystemClass ).newInstance();
            if( o instanceof ICcUser2FileWorker ) {
                return (ICcUser2FileWorker) o;
            } else {
                GenLog.dumpDebugMessage( "CcUser2: could not load Filesystem -> " + filesystemClass );
            }
        } catch( ClassNotFoundException e ) {
            GenLog.dumpInfoMessage( "CcUser2: Could not load : " + e.getLocalizedMessage() + " loading instead SimpleFileWorker" );
        } catch( InstantiationException e ) {
            GenLog.dumpErrorMessage( "CcUser2: InstantiationException of: " + e.getLocalizedMessage() );
        } catch( IllegalAccessException e ) {
            GenLog.dumpErrorMessage( "CcUser2: IllegalAccessException of: " + e.getLocalizedMessage() );
        }

        GenLog.dumpDebugMessage( "CcUser2: loading CcUser2SimpleFileWorker" );
        return new CcUser2SimpleFileWorker();
    }


    /**
     * Does nothing when init never ran.
     */
    public void shutdown() throws CcUser2Exception {
        if( fileWriter != null ) {
            fileWriter.shutdown();
        }
    }

    public synchronized boolean backup( File directory ) throws IOException {
        return fileWriter.backup( directory );
    }

    public synchronized void clearHashCache() {
        fileWriter.clearHashCache();
    }

    public boolean mkdir( CcUser2RealmId roleId, String directoryName ) {
        return fileWriter.mkdir( roleId.getKey(), directoryName );
    }

    /**
     * First ensures a directory for the role key under the roles directory name. If mkdir returns
     * false, the message is that name plus the separator plus roleId's toString, not its key. JAXB
     * and IO errors from the write come back as CcUser2PersistenceDataException.
     */
    public synchronized File writeRoleToFile( CcUser2RealmId roleId, CcUser2RoleDefinition def ) throws JAXBException,
            IOException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException {

        if( fileWriter.mkdir( roleId.getKey(), fileWriter.getRolesDirectoryName() ) ) {
            try {
                return fileWriter.writeRoleToFile( roleId.getKey(), def );
            } catch( JAXBException e ) {
                throw new CcUser2PersistenceDataException( e.getMessage() );
            } catch( IOException e ) {
                throw new CcUser2PersistenceDataException( e.getMessage() );
            }
        } else {
            throw new CcUser2PersistenceDataException( fileWriter.getRolesDirectoryName() + File.separator + roleId );
        }
    }


    /**
     * Follows the same steps as writeRoleToFile, but uses the user directory name and
     * writeUserToFile.
     */
    public synchronized File writeUserToFile( CcUser2RealmId userId, CcUser2UserDefinition def ) throws JAXBException,
            IOException, CcUser2PersistenceDataException, CcUser2IllegalArgumentException {

        if( fileWriter.mkdir( userId.getKey(), fileWriter.getUserDirectoryName() ) ) {
            try {
                return fileWriter.writeUserToFile( userId.getKey(), def );
            } catch( JAXBException e ) {
                throw new CcUser2PersistenceDataException( e.getMessage() );
            } catch( IOException e ) {
                throw new CcUser2PersistenceDataException( e.getMessage() );
            }
        } else {
            throw new CcUser2PersistenceDataException( fileWriter.getUserDirectoryName() + File.separator + userId );
        }
    }


    public synchronized void invalidateUserFile( CcUser2RealmId userId ) {
        fileWriter.invalidateUserFile( userId.getKey() );
    }


    /**
     * The read methods are not synchronized, and they pass JAXBException and IOException straight
     * through instead of converting them as the writes do.
     */
    public CcUser2RoleDefinition readRoleFromFile( CcUser2RealmId roleId ) throws JAXBException, IOException {
        return fileWriter.readRoleFromFile( roleId.getKey() );
    }

    public CcUser2UserDefinition readUserFromFile( CcUser2RealmId userId ) throws JAXBException, IOException {
        return fileWriter.readUserFromFile( userId.getKey() );
    }

    /**
     * Takes a plain directory name rather than a realm id, so no key is derived here.
     */
    public Collection<File> listFiles( String directoryName ) {
        return fileWriter.listFiles( directoryName );
    }


    public File getHomeDirectory() {
        return fileWriter.getHomeDirectory();
    }


    public File getRolesDirectory() {
        return fileWriter.getRolesHomeDirectory();
    }


    public File getUsersDirectory() {
        return fileWriter.getUsersHomeDirectory();
    }

    public String getRolesDirectoryName() {
        return fileWriter.getRolesDirectoryName();
    }

    public String getUserDirectoryName() {
        return fileWriter.getUserDirectoryName();
    }


    public boolean checkUserHash( CcUser2RealmId userId ) throws IOException, CcUser2IllegalArgumentException {
        return fileWriter.checkUserHash( userId.getKey() );
    }


    public boolean checkRoleHash( CcUser2RealmId roleId ) throws IOException, CcUser2IllegalArgumentException {
        return fileWriter.checkRoleHash( roleId.getKey() );
    }

    /**
     * Collects the keys in a HashSet, so ids that share a key reach the worker once. An empty set
     * passes an empty key set.
     */
    public boolean checkRoleMasterHash( Set<CcUser2RealmId> realmIds ) throws IOException, CcUser2IllegalArgumentException {
        Set<String> keys = new HashSet<>();
        for( CcUser2RealmId id : realmIds ) {
            keys.add( id.getKey() );
        }
        return fileWriter.checkRoleMasterHash( keys );
    }

    public void hashRole( CcUser2RealmId roleId ) throws IOException, CcUser2IllegalArgumentException {
        fileWriter.hashRole( roleId.getKey() );
    }


    public void hashUser( CcUser2RealmId userId ) throws IOException, CcUser2IllegalArgumentException {
        fileWriter.hashUser( userId.getKey() );
    }

    /**
     * Converts the ids to keys in the same way as checkRoleMasterHash, so the set that is hashed
     * matches the set that is checked.
     */
    public void hashRoleMaster( Set<CcUser2RealmId> realmIds ) throws IOException, CcUser2IllegalArgumentException {
        Set<String> keys = new HashSet<>();
        for( CcUser2RealmId id : realmIds ) {
            keys.add( id.getKey() );
        }
        fileWriter.hashRoleMaster( keys );
    }


    /**
     * Both sets must be non-null, because each is iterated to build its own key set before the
     * worker repairs roles and users together.
     */
    public void repairHashes( Set<CcUser2RealmId> roleIds, Set<CcUser2RealmId> userIds ) throws IOException, CcUser2IllegalArgumentException {
        Set<String> roleKeys = new HashSet<>();
        Set<String> userKeys = new HashSet<>();

        for( CcUser2RealmId id : roleIds ) {
            roleKeys.add( id.getKey() );
        }
        for( CcUser2RealmId id : userIds ) {
            userKeys.add( id.getKey() );
        }
        fileWriter.repairHashes( roleKeys, userKeys );
    }


    public boolean existsUser( CcUser2RealmId userId ) {
        return fileWriter.existsUser( userId.getKey() );
    }


    public boolean existsRole( CcUser2RealmId roleId ) {
        return fileWriter.existsRole( roleId.getKey() );
    }

    /**
     * Synchronized like the write methods, so removing a directory cannot run at the same moment
     * as a role or user write through this instance.
     */
    public synchronized boolean rmdir( CcUser2RealmId realmId, String directoryName ) {
        return fileWriter.rmdir( realmId.getKey(), directoryName );
    }
}
