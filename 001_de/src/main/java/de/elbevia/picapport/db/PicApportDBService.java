/*
 * Starts, configures and stops the embedded OrientDB document database and hands out pooled
 * connections to it. startDatabase applies global OrientDB settings and removes a database
 * directory left by an aborted start or by another layout. It marks the start with an indicator
 * file, then either opens the existing database and checks its stored version, or creates a new
 * one with schema and metadata. The constructor registers the one global instance that getInstance
 * returns. Connections come from a lazily built partitioned pool that closeDbPool discards, and a
 * cached thread pool runs submitted tasks between start and stop.
 */
package de.elbevia.picapport.db;

import com.orientechnologies.orient.core.config.OGlobalConfiguration;
import com.orientechnologies.orient.core.db.OPartitionedDatabasePool;
import com.orientechnologies.orient.core.db.document.ODatabaseDocumentTx;
import com.orientechnologies.orient.core.record.ORecord;
import com.orientechnologies.orient.core.record.impl.ODocument;

import de.elbevia.picapport.PicApport;
import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.PicApportUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.brarara.util.FileUtil;
import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

public class PicApportDBService {

  /**
   * Written into the metadata of each new database and compared on every start, where any
   * difference makes startDatabase drop and recreate the database; it also names the versioned
   * subdirectory, for example db/db.2.1.5.
   */
  private static final String      DB_VERSION            = "2.1.5";

  private static final String      DB_DIRNAME            = "db";

  /**
   * OrientDB URL prefix for local on-disk storage; dbName is this prefix followed by the absolute
   * path of the versioned directory.
   */
  private static final String      DB_STORAGE_TYPE       = "plocal:";

  private static final String      DB_CONFIG_DUMP        = "dbconfig.txt";

  /**
   * The pool in getDbPool connects with this user name and PASSWORD_DEFAULT.
   */
  private static final String      USER_DEFAULT          = "admin";

  private static final String      PASSWORD_DEFAULT      = "admin";

  private PicApportProperties      props;

  private String                   dbName;

  /**
   * Set true at the end of a successful startDatabase and false in stopDatabase.
   */
  private boolean                  isInitialized         = false;

  private ExecutorService          thumbPrefetchExecutor = null;

  /**
   * True from schema creation until setFirstDirScanCompleted; volatile because isInFirstDirScan
   * may be called from other threads.
   */
  private volatile boolean         dbHasBeenCreated      = false;

  /**
   * Built on first use by getDbPool and set back to null by closeDbPool, so the next acquire
   * builds a fresh pool.
   */
  private volatile OPartitionedDatabasePool oPartitionedDatabasePool 			= null;

  // --- used only for singleton-pattern ---------------------------------------
  private static PicApportDBService instance = null;

  /**
   * Null before the constructor has run and again after stopAndDeleteDatabase.
   */
  public static PicApportDBService getInstance() {
    return instance;
  }

  private static void setGlobalInstance( final PicApportDBService _instance ) {
    instance = _instance;
  }

  // ---------------------------------------------------------------------------
  public PicApportDBService() {
    // A second construction throws while an instance is registered; once stopAndDeleteDatabase
    // clears it, a new service can be created.
    if ( getInstance() != null ) {
      throw new RuntimeException( "Only one instance of PicApportDBService allowed." );
    }
    setGlobalInstance( this );
  }

  // ---------------------------------------------------------------------------
  public boolean startDatabase( PicApportProperties props) {
    return startDatabase(props, false);
  }

  /**
   * Returns true when a new database was created, either because no versioned directory existed or
   * because the stored version differed or recreation was forced, and false when an existing
   * database was opened. props is stored first because setDbConfig and dumpDbConfig read it.
   */
  public boolean startDatabase(
    PicApportProperties props, boolean forceStartNewDatabaseVersion ) {

    this.props = props;

    // The global settings must be in place before any database or pool is opened, or OrientDB
    // would not use them.
    setDbConfig();

    File dbDirectory = props.getFileInPicApportHome( DB_DIRNAME );
    String currentPicApportDbVersion = DB_VERSION;
    // The versioned directory lives inside the db directory, giving <home>/db/db.2.1.5.
    File classicDbDirectory = new File(
      PicApportUtil.getAbsolutePath( dbDirectory ) +
      File.separator +
      DB_DIRNAME + "." + currentPicApportDbVersion );

    File problemIndicatorFile = getDbProblemIndicatorFile();
    if ( dbDirectory.exists() ) {
      // The indicator survives only if an earlier start never reached
      // removeDBproblemIndicatorFile, so the whole db directory is deleted and rebuilt.
      if ( problemIndicatorFile.exists() ) {
        GenLog.dumpErrorMessage(
          "PicApportDBService.recoverProblem: Database aborted on last Server startup." );
        FileUtil.deleteDir( dbDirectory );
      }

      // A missing versioned subdirectory means the db directory holds another layout or version;
      // it is deleted so a new database is created below.
      if ( !classicDbDirectory.exists() ) {
        GenLog.dumpFormattedMessage(
          "PicApportDBService.removeOldDatabaseVersion in: " +
          dbDirectory.getAbsolutePath() );
        FileUtil.deleteDir( dbDirectory );
      }
    }

    if ( !dbDirectory.exists() ) {
      GenLog.dumpFormattedMessage(
        "PicApportDBService.createDatabaseDirectory: " +
        dbDirectory.getAbsolutePath() );
      // The directory must exist before the indicator file can be created in it.
      dbDirectory.mkdir();
    }

    // Created before any open or create and removed only after both succeed; a failure in between
    // makes the next start delete the database.
    createDBproblemIndicatorFile();

    // Evaluated after the deletions above, so it is true whenever the directory was just removed.
    boolean createNewOrientDBDatabase = !classicDbDirectory.exists();

    dbName = DB_STORAGE_TYPE + PicApportUtil.getAbsolutePath( classicDbDirectory );
    // Turns backslashes into forward slashes, so a Windows path yields a URL such as
    // plocal:C:/pics/db/db.2.1.5.
    dbName = StringUtil.substString( dbName, "\\", "/" );

    GenLog.dumpFormattedMessage( "PicApportDBService.startDatabase:" + dbName );

    if (!createNewOrientDBDatabase)
    {
      ODatabaseDocumentTx tx = getPooledDbInstance();

      // Any database whose metadata cannot be read reports "unknown version", which never equals
      // DB_VERSION and so causes recreation.
      String databaseVersion = getDatabaseVersion( tx );

      if ( forceStartNewDatabaseVersion ||
        !currentPicApportDbVersion.equals( databaseVersion ) )
      {
        GenLog.dumpWarningMessage(
          "PicApportDBService.startDatabase: Database version changed. Database will be recreated." +
          " DBV=" + databaseVersion +
          ", PICV=" + currentPicApportDbVersion);
        // The pool is closed before the drop, which leaves tx inactive on this thread, so it is
        // activated again. Afterwards getDbPool builds a fresh pool for the recreated database.
        closeDbPool();
        tx.activateOnCurrentThread();
        tx.drop();
        createNewOrientDBDatabase = true;
      }
      else {
        GenLog.dumpFormattedMessage( "PicApportDBService.startDatabase: Database version=" +
          databaseVersion );
      }
    }

    if (createNewOrientDBDatabase)
    {
        // The new database is built through a direct connection, not the pool, because create must
        // run before the pool can open it.
        ODatabaseDocumentTx tx = new ODatabaseDocumentTx( dbName );

        createDBSchema( tx );

        tx.close();
    }

    // Only reached when no exception escaped the open, drop or create steps above.
    removeDBproblemIndicatorFile();

    dumpDbConfig();
    // Tasks passed to execute run only from this point until stopDatabase clears the executor.
    thumbPrefetchExecutor = Executors.newCachedThreadPool();
    isInitialized = true;

    return createNewOrientDBDatabase;
  }

  // ---------------------------------------------------------------------------
  private File getDbProblemIndicatorFile() {
    // Uses the global properties rather than the props field; the indicator file sits in the db
    // directory next to the versioned subdirectory.
    File dbDirectory = PicApportProperties.getInstance().getFileInPicApportHome( DB_DIRNAME );
    File problemIndicatorFile = new File(
      PicApportUtil.getAbsolutePath( dbDirectory ) +
      File.separator +
      "dbproblemindicator.txt" );
    return problemIndicatorFile;
  }

  private void createDBproblemIndicatorFile() {
    File problemIndicatorFile = getDbProblemIndicatorFile();
    try {
      // createNewFile returns false without error if the file already exists.
      problemIndicatorFile.createNewFile();
    } catch ( IOException x ) {
      if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
        GenLog.dumpException( x );
      } else {
        GenLog.dumpExceptionError( "PicApportDBService.createDBproblemIndicatorFile", x );
      }
    }
  }

  private void removeDBproblemIndicatorFile() {
    File problemIndicatorFile = getDbProblemIndicatorFile();
    try {
      problemIndicatorFile.delete();
    } catch ( Exception x ) {
      if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
        GenLog.dumpException( x );
      } else {
        GenLog.dumpExceptionError( "PicApportDBService.removeDBproblemIndicatorFile", x );
      }
    }
  }

  // ---------------------------------------------------------------------------
  private void dumpDbConfig() {
    PrintStream ps = null;
    try {
      File dbDirectory = props.getFileInPicApportHome( DB_DIRNAME );
      File dbconfigFile = new File(
        PicApportUtil.getAbsolutePath( dbDirectory ) +
        File.separator +
        DB_CONFIG_DUMP );
      // The dump file is overwritten on each start with the configuration OrientDB is actually
      // using.
      ps = new PrintStream( dbconfigFile );
      OGlobalConfiguration.dumpConfiguration( ps );
    } catch ( Exception x ) {
      GenLog.dumpException( x );
    } finally {
      if ( ps != null ) {
        ps.close();
      }
    }
  }

  // ---------------------------------------------------------------------------
  public void stopDatabase() {

    try {
      // shutdownNow interrupts running tasks and discards queued ones; if the database was never
      // started the field is null and the resulting exception is only logged.
      thumbPrefetchExecutor.shutdownNow();
      thumbPrefetchExecutor = null;
    } catch ( Exception x ) {
      if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
        GenLog.dumpException( x );
      } else {
        GenLog.dumpExceptionError( "PicApportDBService.stopDatabasePrefetchExecutor", x );
      }
    }

    try {
      if ( GenLog.isTracelevel( GenLog.TRACE_INFO ) ) {
        GenLog.dumpInfoMessage( "PicApportDBService.stopDatabase:" );
      }
      isInitialized = false;
      // After this the next getPooledDbInstance builds a new pool on the same dbName.
      closeDbPool();

    } catch ( Exception x ) {
      if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
        GenLog.dumpException( x );
      } else {
        GenLog.dumpExceptionError( "PicApportDBService.stopDatabase", x );
      }
    }
  }

  // ---------------------------------------------------------------------------
  public void stopAndDeleteDatabase() {
    // stopDatabase has closed the pool, so getPooledDbInstance opens a fresh one to get a
    // connection for the drop.
    stopDatabase();
    ODatabaseDocumentTx tx = null;

    try
    {
      tx = getPooledDbInstance();
      tx.activateOnCurrentThread();
      tx.drop();
    }

    finally {
        // Cleared even if the drop throws, so a new PicApportDBService can be constructed
        // afterwards.
        instance = null;
    }
  }

  // ---------------------------------------------------------------------------
  public boolean isInFirstDirScan() {
    return dbHasBeenCreated;
  }

  public void setFirstDirScanCompleted() {
    setDbHasBeenCreated( false );
  }

  private void setDbHasBeenCreated( boolean created ) {
    dbHasBeenCreated = created;
  }

  // ---------------------------------------------------------------------------
  public DbWrapper getDbWrapper() {
    // Each call acquires a separate pooled connection and wraps it.
    return new DbWrapper( getPooledDbInstance());
  }

  // ---------------------------------------------------------------------------
  private void setDbConfig() {

    // --- defaults
    Map<String, Object> configMap	= new HashMap<>();
    // These defaults are installed first; values from orientdb.properties in the PicApport home
    // directory are applied afterwards and override any key they repeat.
    configMap.put("storage.keepOpen", Boolean.FALSE);
    configMap.put("tx.useLog", Boolean.TRUE);
    configMap.put("tx.log.synch", Boolean.TRUE);
    configMap.put("tx.commit.synch", Boolean.TRUE);
    configMap.put("cache.level1.enabled", Boolean.FALSE);
    configMap.put("cache.level1.size", 0);
    configMap.put("nonTX.recordUpdate.synch", Boolean.TRUE);
    configMap.put("index.auto.rebuildAfterNotSoftClose", Boolean.TRUE);
    configMap.put("mvrbtree.lazyUpdates", 1);
    // Photos without GPS data have no key for the spatial index on latitude and longitude; the
    // Lucene spatial engine cannot store a null shape, so null keys are left out of the indexes.
    configMap.put("index.ignoreNullValuesDefault", Boolean.TRUE);
    // One cluster per class: query results and DbWrapper.getPhotoDocument address photos by their
    // position in the single cluster named after the class (DbSchema.DEFAULT_CLUSTER_PHOTOS).
    configMap.put("class.minimumClusters", 1);
    OGlobalConfiguration.setConfiguration( configMap);

    FileInputStream fis = null;
    try {
      File configFile = new File(
        props.getPicApportHome().getAbsolutePath() +
        File.separator +
        "orientdb.properties" );

      if ( configFile.exists() ) {
        GenLog.dumpInfoMessage(
          "PicApportDBService.setDbConfig.setDbConfig:" +
          PicApportUtil.getAbsolutePath( configFile ) );
        Properties prop = new Properties();
        fis = new FileInputStream( configFile );
        prop.load( fis );
        // Keys and values come through as strings exactly as written in the file.
        OGlobalConfiguration.setConfiguration( new HashMap<String, Object>((Map)prop) );
      }
    } catch ( Exception x ) {
      GenLog.dumpException( x );
    } finally {
      if ( fis != null ) {
        try {
          fis.close();
        } catch ( IOException io ) {}
      }
    }

    if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
      GenLog.dumpDebugMessage(
        "PicApportDBService.setDbConfig: ----- start dump db-configuration -----" );
      // Shows the merged configuration on standard output at debug level.
      OGlobalConfiguration.dumpConfiguration( System.out );
      GenLog.dumpDebugMessage(
        "PicApportDBService.setDbConfig: ----- end dump db-configuration -----" );
    }

  }

  private OPartitionedDatabasePool getDbPool() {
    if (oPartitionedDatabasePool == null) {
      // Opened against dbName, so startDatabase must have set dbName before the first call.
      oPartitionedDatabasePool = new OPartitionedDatabasePool(dbName, USER_DEFAULT, PASSWORD_DEFAULT);
    }
    return oPartitionedDatabasePool;
  }

  private void closeDbPool() {
    if (oPartitionedDatabasePool != null) {
      oPartitionedDatabasePool.close();
      oPartitionedDatabasePool 			= null;
    }
  }

  // ---------------------------------------------------------------------------
  public ODatabaseDocumentTx getPooledDbInstance() {
    // acquire hands out a connection bound to the calling thread; callers close it to return it to
    // the pool, as QueryResult does with try-with-resources.
    return getDbPool().acquire();
  }

  // ---------------------------------------------------------------------------
  private String getDatabaseVersion( ODatabaseDocumentTx tx ) {
    try {
      // Reads the "picapport" dictionary entry written by insertMetaData; a missing entry or field
      // ends in the catch and falls through.
      return ((ODocument) ((ORecord) tx.getDictionary().get( "picapport" )).getRecord()).field(
        "picapport-db-version" ).toString();
    } catch ( Exception x ) {}
    return "unknown version";
  }

  private void insertMetaData( ODatabaseDocumentTx tx ) {
    ODocument doc = new ODocument();
    // Records which application version created the database; only picapport-db-version is
    // compared on start.
    doc.field( "picapport-version-db-created", PicApport.getVersionString() );
    doc.field( "picapport-db-version", DB_VERSION );

    tx.getDictionary().put( "picapport", doc );
  }

  private void createDBSchema( ODatabaseDocumentTx tx ) {
    // create must precede the schema and metadata, which need an open database.
    tx.create();

    DbSchema.createSchema( tx );
    insertMetaData( tx );
    // Marks the first directory scan as pending for isInFirstDirScan.
    setDbHasBeenCreated( true );
  }

  // ---------------------------------------------------------------------------
  public void execute( Runnable r ) {
    // Before start and after stop the executor is null and the task is silently dropped.
    if ( thumbPrefetchExecutor != null ) {
      thumbPrefetchExecutor.execute( r );
    }
  }
}
