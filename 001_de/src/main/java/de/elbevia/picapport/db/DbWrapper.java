/*
 * Keeps one OrientDB document-database handle and does the photo catalog's reads and writes on it:
 * inserting or refreshing Photo and Directory records keyed by their stored path, and using stored
 * modification times to decide whether a file needs a refresh. A search runs tokenizeQuery, then
 * loadBitSet, which turns each term into a BitSet of record positions and folds it into the
 * running result with the pending operator, using a stack for brackets. Role and session filters
 * are then ANDed in, and QueryResult.loadPhotos fetches the rows. dbservice sweeps stale
 * directories, then photos, and fills in missing thumbs. After close the handle is null, so no
 * method that touches it may run afterwards.
 */
package de.elbevia.picapport.db;

import com.orientechnologies.orient.core.db.document.ODatabaseDocumentTx;
import com.orientechnologies.orient.core.id.ORecordId;
import com.orientechnologies.orient.core.intent.OIntentMassiveInsert;
import com.orientechnologies.orient.core.metadata.schema.OClass;
import com.orientechnologies.orient.core.metadata.schema.OSchema;
import com.orientechnologies.orient.core.record.ORecord;
import com.orientechnologies.orient.core.record.impl.ODocument;
import com.orientechnologies.orient.core.sql.query.OSQLSynchQuery;

import de.elbevia.imageutils.CcJpegUtils;
import de.elbevia.picapport.PicApportCmdQueue;
import de.elbevia.picapport.PicApportDirectoryFilter;
import de.elbevia.picapport.PicApportFotoList;
import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.PicApportStatus;
import de.elbevia.picapport.PicApportUtil;
import de.elbevia.picapport.cache.PicApportFilePhotoCache;
import de.elbevia.picapport.directoryservices.PhotoInFileSystem;
import de.elbevia.picapport.geo.NearSelector;
import de.elbevia.picapport.geo.WithinRectSelector;
import de.elbevia.picapport.userservices.MarkedPhotos;
import de.elbevia.picapport.userservices.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.regex.Pattern;

import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;
import net.brarara.util.XMLUtil;

/**
 * All operations on the data base are implemented in this class.
 *
 */
public class DbWrapper implements AutoCloseable {

    /**
     * Supplies the localized operator words OpAnd, OpNot and OpOr, which are matched against the
     * lower-cased token, and the status texts used by exportmetadata.
     */
    private static final transient ResourceBundle res =
        ResourceBundle.getBundle("de.elbevia.picapport.Res");

    /**
     * Used with matches(), so the whole token must be a year range: four digits, a dash, four
     * digits, as in 2010-2015.
     */
    private static final Pattern YEAR_FROM_TO = Pattern.compile("\\d\\d\\d\\d-\\d\\d\\d\\d");
    /**
     * One comparison sign, an optional '=', then four digits: >2010, >=2010, <2010 or <=2010.
     */
    private static final Pattern YEAR_GREATER_LESS = Pattern.compile("[<>][=]?\\d\\d\\d\\d");
    /**
     * Exactly four digits, an exact creation year such as 2010.
     */
    private static final Pattern YEAR_EQUALS = Pattern.compile("\\d\\d\\d\\d");
    /**
     * Two plus signs followed by up to nine digits, so "++" alone also matches; nine digits keep
     * the number within int range.
     */
    private static final Pattern LIKES_GREATER_EQUAL = Pattern.compile("\\+\\+[\\d]{0,9}");
    /**
     * Same shape as LIKES_GREATER_EQUAL but with two minus signs, e.g. "--3".
     */
    private static final Pattern LIKES_LESS = Pattern.compile("--[\\d]{0,9}");

    //--- Queries ------------------------------------------------------------

    private static final String SELECT_DIRECTORY =
        "select from Directory where directoryName = ? limit 1";
    /**
     * Photos are keyed by the fileName field; callers pass the path as stored, either
     * getPathNameForDB or the absolute path, and only the first row is used.
     */
    private static final String SELECT_PHOTO =
        "select from Photo where fileName = ? limit 1";
    private static final String SELECT_PHOTO_BY_FINGERPRINT =
        "select from Photo where fingerprint = ? limit 1";
    /**
     * Counts photos whose thumb is still null; getNoThumbCount reads the "count" field of the
     * single row.
     */
    private static final String SELECT_PHOTO_NO_THUMB =
        "select count(*) from Photo where thumb is null";

    /**
     * Lists every index definition; dumpStatistic uses the name field of each row to count that
     * index's entries.
     */
    private static final String SELECT_INDEX_META_DATA =
        "select expand(indexes) from metadata:indexmanager";
    /**
     * The index queries below read index entries instead of class documents; getDocId turns each
     * returned row into the bit position of its photo.
     */
    private static final String SELECT_INDEX_FULL_TEXT =
        "select from index:idxtextSearch where key = ?";
    private static final String SELECT_INDEX_TAGS =
        "select from index:idxkeywords where key = ?";
    private static final String SELECT_INDEX_TITLE =
        "select from index:idxtitle where key = ?";
    private static final String SELECT_INDEX_PERSON =
        "select from index:idxpersons where key = ?";
    private static final String SELECT_INDEX_ALL =
        "select from index:idxfileName";
    private static final String SELECT_INDEX_FILE_NAME =
        "select from index:idxfileName where key = ?";
    private static final String SELECT_INDEX_RATING_GREATER =
        "select from index:idxrating where key >= ?";
    private static final String SELECT_INDEX_RATING_EQUALS =
        "select from index:idxrating where key = ?";
    /**
     * loadBitSet passes the directory name and the same name with "z" appended as the bounds, so a
     * key such as c:/fotos/a.jpg, whose character after the prefix is '/', lies between them;
     * getBitSetDirectory then removes keys that only share the prefix.
     */
    private static final String SELECT_INDEX_FILE_STARTSWITH=
        "select from index:idxfileName where key BETWEEN ? AND ?";
    /**
     * The creation-year queries take an Integer parameter parsed from the token.
     */
    private static final String SELECT_INDEX_YEAR_GREATER =
        "select from index:idxcreationYear where key > ?";
    private static final String SELECT_INDEX_YEAR_GREATER_EQUALS =
        "select from index:idxcreationYear where key >= ?";
    private static final String SELECT_INDEX_YEAR_LESS =
        "select from index:idxcreationYear where key < ?";
    private static final String SELECT_INDEX_YEAR_LESS_EQUALS =
        "select from index:idxcreationYear where key <= ?";
    private static final String SELECT_INDEX_YEAR_EQUALS =
        "select from index:idxcreationYear where key = ?";
    private static final String SELECT_INDEX_YEAR_BETWEEN =
        "select from index:idxcreationYear where key BETWEEN ? AND ?";
    /**
     * The parameter is the date-time text built in loadBitSet, date part and time part joined by
     * one blank.
     */
    private static final String SELECT_INDEX_IMPORTED_SINCE =
        "select from index:idximportDate where key >= ?";
    private static final String SELECT_INDEX_IMPORTED_BEFORE =
        "select from index:idximportDate where key < ?";
    /**
     * Likes are compared against the number parsed by parseLikeCount.
     */
    private static final String SELECT_INDEX_LIKES_GREATER_EQUAL =
        "select from index:idxlikes where key >= ?";
    private static final String SELECT_INDEX_LIKES_LESS =
        "select from index:idxlikes where key < ?";

    /**
     * The coordinates and a maxDistance object are appended to this text as literals, not bound as
     * parameters; its rows are read with getBitSetFulltextLucene.
     */
    private static final String SELECT_INDEX_NEAR_LOCATION =
        " select from Photo where [latitude,longitude,$spatial] NEAR ";
    /**
     * Followed by two corner points in brackets; also read with getBitSetFulltextLucene.
     */
    private static final String SELECT_INDEX_WITHIN_LOCATION =
        " select from Photo where [latitude,longitude] WITHIN ";

    /**
     * Both option prefixes are lower case because they are compared with the lower-cased token.
     */
    private static final String OPTION_SORT = "sort:";
    private static final String OPTION_LIMIT = "limitresult:";

    //------------------------------------------------------------------------

    private ODatabaseDocumentTx database;
    /**
     * Update countdown, decremented by testForReopenAfterUpdate and restored from the properties
     * by forceReopen; within this class reaching the limit only resets the counter.
     */
    private int maxUpdatesBeforeReopen =
    PicApportProperties.getInstance().getMaxUpdatesBeforeReopen();

    /**
     * Constructor.
     */
    protected DbWrapper( ODatabaseDocumentTx database ) {
        // The handle is owned from here on: close() closes it.
        this.database = database;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        // close() clears the field before closing, so running it here after an explicit close does
        // nothing further.
        close();
        super.finalize();
    }

    @Override
    public void close() {
        if ( database != null ) {
            if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
                GenLog.dumpDebugMessage("DbWrapper.closed");
            }
            // The field is cleared before the handle is closed, so a second call skips the block
            // even if the first close throws.
            ODatabaseDocumentTx toClose = database;
            database = null;
            toClose.close();
        }
    }

    /**
     * Counts down the updates and resets the counter when the limit is reached.
     */
    public void testForReopenAfterUpdate() {
        // Post-decrement compares the old value: with a limit of 3 the calls see 3, 2 and 1 and
        // pass, the fourth sees 0 and resets to 3, so every fourth call resets.
        if ( maxUpdatesBeforeReopen-- < 1 ) {
            forceReopen();
        }
    }

    /**
     * Resets max number of updates before reopen.
     */
    public void forceReopen() {
        // The limit is read again from the properties, so a changed setting takes effect at the
        // next reset.
        maxUpdatesBeforeReopen =
            PicApportProperties.getInstance().getMaxUpdatesBeforeReopen();
    }

    public long getPhotoCount() {
        // Counts all records of the Photo schema class, whose name is looked up through the
        // current schema.
        OSchema schema = database.getMetadata().getSchema();
        return database.countClass(schema.
                getClass(Photo.CLASSNAME_PHOTO).getName());
    }

    public long getDirectoryCount() {
        OSchema schema = database.getMetadata().getSchema();
        return database.countClass(schema.
                getClass(Directory.CLASSNAME_DIRECTORY).getName());
    }

    /**
     * The index name is pasted into the query text, and the count comes back as the Long "size"
     * field of the single result row.
     */
    public long getIndexCount(String indexName) {
        String qryText = "select count(*) as size from index:" + indexName;
        List<ODocument> result = database.query( new OSQLSynchQuery(qryText) );
        return (Long)((ODocument)result.get(0)).field("size");
    }

    public void dumpStatistic() {
        String dumpPrefix = "DB-Info ";
        // Binds this handle to the calling thread first, because the statistics may be requested
        // from a thread other than the one that opened it.
        database.activateOnCurrentThread();
        GenLog.dumpFormattedMessage( dumpPrefix + "Num-Directorys: " + getDirectoryCount() );
        GenLog.dumpFormattedMessage( dumpPrefix + "Num-Photos: " + getPhotoCount() );
        GenLog.dumpFormattedMessage( dumpPrefix + "Num-Indexes: " + database.countClusterElements("index") );
        GenLog.dumpFormattedMessage( dumpPrefix + "Num-NoThumbs: " + getNoThumbCount() );

        // The dictionary entry "picapport" holds the catalog's metadata document, the same one
        // initDB writes the version field to; each of its fields is logged as name=value.
        ODocument result = (ODocument)((ODocument)((ORecord)database.
            getDictionary().get("picapport")).getRecord());
        String[] fieldNames = result.fieldNames();
        Object[] fieldValues = result.fieldValues();
        for ( int index=0; index < fieldNames.length; index++ ) {
            GenLog.dumpFormattedMessage( dumpPrefix + "Meta: " + fieldNames[index] + "=" + fieldValues[index] );
        }
        // For every cluster, logs its id and the physical cluster name the storage reports for
        // that id.
        for ( String oneClusterName : database.getClusterNames() ) {
            GenLog.dumpFormattedMessage( dumpPrefix + "Cluster: " + oneClusterName
                    + " id=" + database.getClusterIdByName( oneClusterName )
                    + " pysical=" + database.getStorage().
                    getPhysicalClusterNameById(database.getClusterIdByName( oneClusterName )) );
        }
        OSchema schema = database.getMetadata().getSchema();
        OClass one = schema.getClass(Photo.CLASSNAME_PHOTO);
        GenLog.dumpFormattedMessage( dumpPrefix + "Class: " + Photo.CLASSNAME_PHOTO
                + " ids=" + Arrays.toString(one.getClusterIds()) );
        one = schema.getClass(Directory.CLASSNAME_DIRECTORY);
        GenLog.dumpFormattedMessage( dumpPrefix + "Class: " + Directory.CLASSNAME_DIRECTORY
                + " ids=" + Arrays.toString(one.getClusterIds()) );

        // Each index is logged with an entry count taken from a separate count query; the full
        // index definition is added only at debug level.
        List<ODocument> indexList =
                database.query(new OSQLSynchQuery( SELECT_INDEX_META_DATA ));
        for ( ODocument oneIndex : indexList ) {
            GenLog.dumpFormattedMessage( dumpPrefix + "Index: " + oneIndex.field("name") + " entrys="
                    + getIndexCount( oneIndex.field("name").toString() ) );
            if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
                GenLog.dumpFormattedMessage( "         Meta: " + oneIndex.toString() );
            }
        }
        GenLog.dumpFormattedMessage( dumpPrefix + "OK" );
    }

    /**
     * Declares OrientDB's massive-insert intent on this handle, meant for bulk loading many
     * records.
     */
    public void setMassiveInserts() {
        database.declareIntent( new OIntentMassiveInsert() );
    }

    /**
     * Check if photo exists and is newer than photo in DB.
     * @param photo Photo to check
     * @return true if photo is newer than photo in DB
     */
    public boolean photoMustBeUpdated( PhotoInFileSystem photo )
    throws Exception {

        // Directories are rejected before any query runs.
        if ( photo.getOriginalFile().isDirectory() ) {
            throw new IllegalArgumentException( "File must not be a directory" );
        }

        OSQLSynchQuery<ODocument> query =
            new OSQLSynchQuery<ODocument>( SELECT_PHOTO );
        @SuppressWarnings("unchecked")
        List<ODocument> result = database.command( query ).execute(
                photo.getPathNameForDB() );
        if ( !result.isEmpty() ) {
            ODocument existingPhotodata = result.get( 0 );
            Date lastUpdate =
                (Date)existingPhotodata.field( Field.PHOTO_LAST_UPDATE.getName() );
            // Any difference between the stored time and the file's modification time, earlier or
            // later, counts as a change; a photo not found at all also returns true so that it
            // gets inserted.
            if ( lastUpdate.getTime() != photo.getLastModified() ) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Update photo in DB or insert photo into DB if not existing.
     * @param photo Photo to update
     * @throws Exception
     */
    public void updatePhoto( PhotoInFileSystem photo ) throws Exception {
        // isInsertNow is false here, so no cache JPG is created.
        updatePhoto( photo, false );
    }

    /**
     * If the photo does not exist in the DB a new entry is done. If the
     * photo is already in the DB then a update of the DB data is done.
     *
     * @param photo - {@link PhotoInFileSystem} File must exist.
     * @throws Exception
     */
    public void updatePhoto( PhotoInFileSystem photo, boolean isInsertNow )
    throws Exception {

        // Create a new JPG if needed
        if ( isInsertNow && PicApportProperties.getInstance().
                getFotoJpgUseCache() == 2 ) {
            // With cache mode 2, the cache JPG is built before the record is written, and only
            // when the caller asks for it.
            PicApportFilePhotoCache.getInstance().createCache( photo );
        }

        OSQLSynchQuery<ODocument> query =
            new OSQLSynchQuery<ODocument>( SELECT_PHOTO );
        // The same path lookup decides between insert and update; on update the existing document
        // is handed to saveToDocument so the change targets that record.
        List<ODocument> result = database.command( query ).execute(
                photo.getPathNameForDB() );
        if ( result.isEmpty() ) {
            // photo is not in db => insert
            insertPhoto( photo );
        } else {
            // photo is already in db => update
            // -- a update is alway needed
            PicApportStatus.getInstance().updateUpdateFotos();
            ODocument existingPhotodata = result.get( 0 );
            Photo photoInDB = new Photo( photo );
            photoInDB.saveToDocument( database, existingPhotodata );
        }
    }

    /**
     * Counts the insert in the status, builds a Photo from the file and saves it as a new record;
     * the saved object is returned to the caller.
     */
    public Photo insertPhoto( PhotoInFileSystem photo ) {

        if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
            GenLog.dumpDebugMessage("DbWrapper.insertPhoto: " + photo.getPathNameForDB() );
        }

        PicApportStatus.getInstance().updateInsertFotos();
        Photo photodata = new Photo(photo);
        photodata.save( database );
        return photodata;
    }

    /**
    * Loads a photo from file anme.
    *
    */
    public Photo getPhoto( File photoFile ) throws Exception {
        // Looks the photo up by absolute path; if it is missing but the file exists, it is
        // inserted on the spot, and null is returned only when neither holds.
        ODocument docPhoto = getPhotoDocument(
            PicApportUtil.getAbsolutePath(photoFile));
        if ( docPhoto != null ) {
            return new Photo( docPhoto );
        } else if ( photoFile.exists() ) {
            return insertPhoto(new PhotoInFileSystem( photoFile ));
        }
        return null;
    }

    /**
     * Checks if a photo with this fingerprint is in the database.
     */
    public boolean doesFingerprintExist( String fingerprint ) throws Exception {
        // A null fingerprint is rejected up front rather than passed to the query as a parameter.
        if ( fingerprint == null ) {
            throw new NullPointerException( "fingerprint" );
        }

        OSQLSynchQuery<ODocument> query =
            new OSQLSynchQuery<ODocument>( SELECT_PHOTO_BY_FINGERPRINT );
        List<ODocument> result = database.command( query ).execute( fingerprint );

        // True when at least one stored photo carries the fingerprint; the query stops after one
        // row.
        return result.size() > 0;
    }


    /**
     * Wraps an already loaded document; no database access happens here.
     */
    public Photo getPhoto( ODocument photoDocument ) {
        return new Photo( photoDocument );
    }

    /**
     * Retrieves the (first) photoDocument that matches the given file path or null if photoDocument does not exist.
     * @param photoFilePath
     * @return ODocument or null
     */
    @SuppressWarnings("unchecked")
    private ODocument getPhotoDocument( String photoFilePath ) {
        // Queries the Photo class itself, so the returned document is the full photo record, or
        // null when the path is unknown.
        OSQLSynchQuery<ODocument> query =
            new OSQLSynchQuery<ODocument>( SELECT_PHOTO );
        List<ODocument> result = database.command( query ).execute( photoFilePath );
        if ( result.size() > 0 ) {
            return (ODocument)result.get(0);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private ODocument getPhotoFileIndex( String photoFilePath ) {
        // Reads the file-name index instead of the class, so the row is an index entry;
        // loadPhotoIds turns it into a record position through getDocId.
        OSQLSynchQuery<ODocument> query =
            new OSQLSynchQuery<ODocument>( SELECT_INDEX_FILE_NAME );
        List<ODocument> result = database.command( query ).execute( photoFilePath );
        if ( result.size() > 0 ) {
            return (ODocument)result.get(0);
        }
        return null;
    }

    /**
     * Loads a record directly by position in the default photo cluster, the same positions the
     * query bit sets hold, without running a query.
     */
    public final ODocument getPhotoDocument( int position ) {
        int clusterId = database.getStorage().getClusterIdByName(DbSchema.DEFAULT_CLUSTER_PHOTOS);
        ORecordId recordId = new ORecordId( clusterId, position );
        return database.load(recordId);
    }

    /**
     * The photo must already be stored: the path lookup returns null otherwise, and the field call
     * then fails.
     */
    public void updateThumb( Photo photo, byte[] thumb ) {
        ODocument photoDoc =
            getPhotoDocument(photo.getFilePathName());
        photoDoc.field( Field.PHOTO_THUMB.getName(), thumb );
        photoDoc.save();
    }

    /**
     * Check if a directory in the DB is newer than a file in the file system.
     * @param dir - java.io.File representing the directory
     * @return true if the directory in the file system is newer
     * @throws Exception
     */
    public boolean directoryMustBeUpdated( File dir )
    throws Exception {
        // Same rule as photoMustBeUpdated, keyed by the directory's absolute path.
        if ( !dir.isDirectory() ) {
            throw new IllegalArgumentException( "File must be a directory" );
        }

        OSQLSynchQuery<ODocument> query =
            new OSQLSynchQuery<ODocument>(
                SELECT_DIRECTORY);
        @SuppressWarnings("unchecked")
        List<ODocument> result = database.command( query ).
            execute( PicApportUtil.getAbsolutePath(dir) );
        if ( !result.isEmpty() ) {
            ODocument existingDirData = result.get(0);
            Date lastUpdate =
                (Date)existingDirData.field(Field.DIRECTORY_LAST_UPDATE.getName());
            // Unequal times in either direction mean an update is needed; an unknown directory
            // returns true below.
            if ( lastUpdate.getTime() != dir.lastModified() ) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Executes the given query and returns the result.
     *
     * @param queryText - A string with the query
     * @return QueryResult with the results
     */
    public QueryResult executeQuery( String queryText ) {
        // Without a session there is no user id, no marked photos and no role or global filter.
        return executeQuery( queryText, null );
    }

    /**
     * Takes the time of each phase only when info tracing is on, so normal runs skip the clock
     * calls.
     */
    public QueryResult executeQuery( String queryText, UserSession session ) {
        long myTime = 0;
        if ( GenLog.isTracelevel( GenLog.TRACE_INFO ) ) {
            myTime = System.currentTimeMillis();
        }

        // Phase one selects record positions only; phase two loads the photo data for the set
        // bits.
        QueryResult result = loadBitSet( tokenizeQuery(queryText), session );

        if ( GenLog.isTracelevel( GenLog.TRACE_INFO ) )  {
            GenLog.dumpInfoMessage("DbWrapper.executeQuery.loadBitSet in "
                + (System.currentTimeMillis() - myTime ) + " millis.");
            myTime = System.currentTimeMillis();
        }

        // The marked photos are passed along, so loadPhotos can take the session's marks into
        // account.
        result.loadPhotos( database,
            session != null ? session.getMarkedPhotos() : null );

        if ( GenLog.isTracelevel( GenLog.TRACE_INFO ) )  {
            GenLog.dumpInfoMessage("DbWrapper.executeQuery.loadPhotos ["
                + queryText + "] numLoaded:" + result.getNumPhotosFound()
                + " in " + (System.currentTimeMillis() - myTime ) + " millis.");
        }

        return result;
    }

    /**
     * Execute a query an parse the result.
     * @param tokens - String token[]
     * @param session Or null if not needed.
     * @return QueryResult with the selected photos
     */
    protected QueryResult loadBitSet( String[] tokens, UserSession session ) {

        // Holds the running bit set together with the sort and limit options read from the tokens.
        QueryResult result = new QueryResult();

        String uid = null;
        if ( session != null ) {
            uid = session.getUid();
        }

        // parse tokens
        Stack<BitSetOperator> stackPriorityOperations = new Stack<BitSetOperator>();
        // Operator applied to the next selection; after each selection it falls back to AND, so "a
        // b or c" is evaluated as (a AND b) OR c.
        BitSetOperator.Operator operation = BitSetOperator.Operator.AND;

        for ( String token : tokens ) {
            String trimToken = token.trim();
            if ( trimToken.length() == 0 ) {
                continue;
            }

            // A lone "@" becomes "@" plus the user id and is then searched in the full-text index
            // like any other word.
            if ( "@".equals( trimToken ) && uid != null ) {
                trimToken = "@" + uid.toString();
            }

            String lowerToken = trimToken.toLowerCase();

            // The whole lower-cased token is passed on, prefix included.
            if ( lowerToken.startsWith( OPTION_SORT ) ) {
                result.setSortByString( lowerToken );

            }  else if ( lowerToken.startsWith( OPTION_LIMIT )
                    && lowerToken.length() > OPTION_LIMIT.length() ) {
                result.setResultLimit(
                    StringUtil.string2int(lowerToken.substring(OPTION_LIMIT.length())) );

            } else if ( "(".equals(lowerToken) ) {
                if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
                    BitSetOperator.log(operation, "push ");
                }
                stackPriorityOperations.push( new BitSetOperator( result.getBits(), operation) );
                result.setBits(null);
                operation = BitSetOperator.Operator.AND;

            } else if ( ")".equals(lowerToken) ) {
                // A ")" without a matching "(" only resets the operator.
                if ( !stackPriorityOperations.isEmpty() ) {
                    if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
                        GenLog.dumpMessage("pop ");
                    }
                    BitSetOperator anOperator =
                        stackPriorityOperations.pop();
                    result.setBits( anOperator.operateOn(result.getBits()) );
                }
                operation = BitSetOperator.Operator.AND;

            } else if ( "and".equals(lowerToken)
                    || "+".equals(lowerToken)
                    || res.getString("OpAnd").equals(lowerToken) ) {
                operation = BitSetOperator.Operator.AND;

            } else if ( "not".equals(lowerToken)
                    || "-".equals(lowerToken)
                    || res.getString("OpNot").equals(lowerToken) ) {
                // When nothing is selected yet, all photos are loaded first, so a leading "not x"
                // means every photo except those matching x.
                if ( result.getBits() == null ) {
                    // start wit all records
                    executeSubquery( SELECT_INDEX_ALL, result,
                        BitSetOperator.Operator.AND, "" );
                }
                operation = BitSetOperator.Operator.NOT;

            } else if ( "or".equals(lowerToken) || res.getString("OpOr").equals(lowerToken) ) {
                operation = BitSetOperator.Operator.OR;

            } else if ( (lowerToken.startsWith("dir:") && lowerToken.length() >= 6)
                || (lowerToken.startsWith("dirall:") && lowerToken.length() >= 9)) {
                // Directory selection
                int dirNameStart = trimToken.indexOf(":") + 1;
                // The colon of "dirall:" sits at index 6, giving 7, while "dir:" gives 4, so only
                // dirall includes subdirectories.
                boolean withSubDirs = dirNameStart > 4;
                // The original-case token is used so that the path keeps its case.
                String dirNameStr =
                    PicApportUtil.removeQuotes(trimToken.substring(dirNameStart));
                String dirNameStrBetween = dirNameStr + "z";
                BitSet set = getBitSetDirectory(
                    SELECT_INDEX_FILE_STARTSWITH,
                    result.getBitSetSize(), withSubDirs,
                    dirNameStr, dirNameStrBetween );
                if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
                    BitSetOperator.log(operation, trimToken );
                }

                result.setBits( BitSetOperator.operateOn( result.getBits(),
                    set, operation ) );

                operation = BitSetOperator.Operator.AND;

            } else if ( lowerToken.startsWith("near:\"") && lowerToken.length() >= 9) {
                // Near search
                String nearQuery = PicApportUtil.removeQuotes(
                    trimToken.substring(trimToken.indexOf(":")+1));
                NearSelector selector = NearSelector.createFromString( nearQuery );
                String geoCoord = "[" + selector.getLatitude() + "," +
                        selector.getLongitude() + "," + "{\"maxDistance\":" +
                        selector.getSearchRadiusInKm() + "}]";
                executeLuceneSubquery( SELECT_INDEX_NEAR_LOCATION + geoCoord, result, operation  );
                operation = BitSetOperator.Operator.AND;
            }   else if ( lowerToken.startsWith("within:\"") && lowerToken.length() >= 12) {
                // Within search
                String nearQuery = PicApportUtil.removeQuotes(
                    trimToken.substring(trimToken.indexOf(":")+1));
                WithinRectSelector selector = WithinRectSelector.createFromString( nearQuery );
                String geoCoord = "[[" +selector.getLatitudeC1() + "," +
                        selector.getLongitudeC1() + "],[" +
                        selector.getLatitudeC2() + "," +
                        selector.getLongitudeC2() + "]]";
                executeLuceneSubquery( SELECT_INDEX_WITHIN_LOCATION + geoCoord, result, operation  );
                operation = BitSetOperator.Operator.AND;
            } else {

                // A positive rating selects that rating or higher, while 0 selects only photos
                // with rating 0; for example "*3" uses key >= 3.
                int rating = getRating(lowerToken);
                if ( rating >= 0 ) {
                    // rating search
                    executeSubquery( rating > 0 ? SELECT_INDEX_RATING_GREATER
                        : SELECT_INDEX_RATING_EQUALS, result, operation, rating );
                    operation = BitSetOperator.Operator.AND;
                } else if ( "@ll".equals(lowerToken) ) {
                    // all
                    executeSubquery( SELECT_INDEX_ALL, result,
                        operation, "" );
                    operation = BitSetOperator.Operator.AND;
                } else if ( "$marked".equals(lowerToken) ) {
                    // marked photos
                    BitSet markedPhotos = new BitSet();
                    if ( session != null ) {
                        MarkedPhotos markedPhotosObj = session.getMarkedPhotos();
                        if ( markedPhotosObj != null ) {
                            markedPhotos = markedPhotosObj.getBitSet();
                        }
                    }
                    result.setBits(
                        BitSetOperator.operateOn( result.getBits(),
                        markedPhotos, operation)
                    );
                    operation = BitSetOperator.Operator.AND;
                } else {

                    // The length equals that of the 28-character pattern, and no other format
                    // check is made.
                    if ( lowerToken.length() == "imported>yyyy-MM-dd-HH-mm-ss".length()) {
                        String indexSelectStatement = null;

                        // check if date ###-...
                        if ( lowerToken.startsWith("imported>") ) {
                            indexSelectStatement = SELECT_INDEX_IMPORTED_SINCE;
                        } else if ( lowerToken.startsWith("imported<") ) {
                            indexSelectStatement = SELECT_INDEX_IMPORTED_BEFORE;
                        }

                        if ( indexSelectStatement != null ) {
                            // Characters 9 to 18 are the date part; the dash at 19 is replaced by
                            // a blank before the time part from 20 onward.
                            String indexValue =
                                lowerToken.substring(9, 19) + " " + lowerToken.substring(20);
                            executeSubquery( indexSelectStatement, result,
                                operation, indexValue );
                            operation = BitSetOperator.Operator.AND;
                            // Skips the remaining checks for this token, since the operator is
                            // already reset.
                            continue;
                        }

                    }

                    // Tokens of four to six characters may be an exact year or a year comparison.
                    if ( lowerToken.length() >= 4 && lowerToken.length() <= 6 ) {
                        String indexSelectStatement = null;
                        int subStringStart = 0;
                        // check if number
                        if ( lowerToken.length() == 4 &&
                            YEAR_EQUALS.matcher(lowerToken).matches() ) {
                            indexSelectStatement = SELECT_INDEX_YEAR_EQUALS;
                            // --- year search
                        } else if ( lowerToken.length() >= 5 && lowerToken.length() <= 6 ) {
                            subStringStart = 1;
                            if ( YEAR_GREATER_LESS.matcher(lowerToken).matches()) {
                                if ( lowerToken.charAt(0) == '>' ) {
                                    indexSelectStatement = SELECT_INDEX_YEAR_GREATER;
                                } else {
                                    indexSelectStatement = SELECT_INDEX_YEAR_LESS;
                                }
                                // For "<=2010" the statement becomes LESS_EQUALS and the value
                                // starts at index 2, giving 2010.
                                if ( lowerToken.charAt(1) == '=' ) {
                                    subStringStart++;
                                    if ( lowerToken.charAt(0) == '>' ) {
                                        indexSelectStatement = SELECT_INDEX_YEAR_GREATER_EQUALS;
                                    } else {
                                        indexSelectStatement = SELECT_INDEX_YEAR_LESS_EQUALS;
                                    }
                                }
                            }
                        }

                        // A token that matched neither pattern leaves the statement null and goes
                        // on to the checks below.
                        if ( indexSelectStatement != null ) {
                            String indexValue = lowerToken.substring(subStringStart);
                            executeSubquery( indexSelectStatement, result,
                                operation, Integer.valueOf(indexValue) );
                            operation = BitSetOperator.Operator.AND;
                            continue;
                        }
                    }

                    // "2010-2015" selects creation years 2010 to 2015 through BETWEEN.
                    if ( lowerToken.length() == 9 &&
                        YEAR_FROM_TO.matcher(lowerToken).matches() ) {
                        executeSubquery( SELECT_INDEX_YEAR_BETWEEN, result,
                            operation, Integer.valueOf(lowerToken.substring(0, 4)),
                            Integer.valueOf(lowerToken.substring(5)) );
                        operation = BitSetOperator.Operator.AND;

                    } else
                        if ( lowerToken.startsWith("++") &&
                            LIKES_GREATER_EQUAL.matcher(lowerToken).matches() ) {
                            executeSubquery( SELECT_INDEX_LIKES_GREATER_EQUAL, result,
                                operation, parseLikeCount(lowerToken) );
                        operation = BitSetOperator.Operator.AND;

                    } else
                        if ( lowerToken.startsWith("--") &&
                            LIKES_LESS.matcher(lowerToken).matches() ) {
                        executeSubquery( SELECT_INDEX_LIKES_LESS, result,
                            operation, parseLikeCount(lowerToken) );
                        operation = BitSetOperator.Operator.AND;

                    } else {
                        // Test keywords and title
                        if ( lowerToken.length() > 2 ) {
                            // "key:" and "tag:" are both four characters long, so one substring
                            // call strips either prefix; the search text is already lower case.
                            if ( lowerToken.startsWith("key:") || lowerToken.startsWith("tag:") ) {
                                // keyword search
                                executeSubquery( SELECT_INDEX_TAGS, result,
                                    operation, PicApportUtil.translateKeyForNls(
                                        lowerToken.substring("key:".length()), false ));
                            } else if ( lowerToken.startsWith("title:") || lowerToken.startsWith("titel:") ) {
                                // title search
                                executeSubquery( SELECT_INDEX_TITLE, result,
                                    operation, PicApportUtil.translateKeyForNls(
                                        lowerToken.substring("title:".length()), false));
                            } else if ( lowerToken.startsWith("person:") ) {
                                // person search
                                executeSubquery( SELECT_INDEX_PERSON, result,
                                    operation, PicApportUtil.translateKeyForNls(
                                        lowerToken.substring("person:".length()), false));
                            } else {

                                // plain text within tags, title and comment
                                executeSubquery( SELECT_INDEX_FULL_TEXT, result,
                                    operation, PicApportUtil.translateKeyForNls(lowerToken, false) );
                            }
                        } else {
                            if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
                                GenLog.dumpMessage( " ignored:<" + lowerToken +">");
                            }
                        }
                        operation = BitSetOperator.Operator.AND;
                    }
                }
            }
        }   // end of tokens

        // Bearbeiteten Stack mit ( und ) abarbeiten
        while ( !stackPriorityOperations.isEmpty() ) {
            result.setBits(
                stackPriorityOperations.pop().operateOn(result.getBits() ) );
        }

        // Filters apply
        if ( uid != null ) {
            BitSet filterBitSet = RoleFilterManager.getInstance().
                getFilterBitSet(this, uid);
            if ( filterBitSet != null && result.getBits() != null) {
                result.getBits().and( filterBitSet );
            }
        }

        // Filters vom Session
        if ( session != null ) {
            BitSet filterBitSet = session.getGlobalFilter();
            if ( filterBitSet != null && result.getBits() != null ) {
                result.getBits().and( filterBitSet );
            }
        }

        return result;
    }

    /**
     * Merges the role filter and the session's global filter and collects the directory of each
     * photo they allow; null means neither filter exists, and any exception, a null session
     * included, yields an empty filter.
     */
    public PicApportDirectoryFilter getDirectoryFilterForUser( UserSession session ) {
        PicApportDirectoryFilter result = null;
        try {
            int clusterId = database.getStorage().
                getClusterIdByName(DbSchema.DEFAULT_CLUSTER_PHOTOS);
            BitSet filterBitSet = RoleFilterManager.getInstance().
                getFilterBitSet(this, session.getUid());

            // consider global filter
            BitSet globalFilter = session.getGlobalFilter();
            if ( globalFilter != null ) {
                if ( filterBitSet == null ) {
                    filterBitSet = globalFilter;
                } else {
                    // A present role filter is narrowed in place with the global filter.
                    filterBitSet.and(globalFilter);
                }
            }

            if ( filterBitSet != null ) {
                result = new PicApportDirectoryFilter();
                int startIndex = -1;
                int currentIndex;
                // Runs once per set bit, walking the set with nextSetBit from just after the
                // previous hit and loading each photo by its cluster position.
                for ( int count=0; count < filterBitSet.cardinality(); count++ ) {
                    currentIndex =
                        filterBitSet.nextSetBit(startIndex + 1);
                    startIndex = currentIndex;
                    ORecordId orid = new ORecordId( clusterId, currentIndex );
                    ODocument photo = (ODocument)database.load(orid);
                    result.addDirFromFotoFileName(
                        photo.field(Field.PHOTO_FILE_NAME.getName() ).toString() );
                }
            }
        } catch ( Exception nox ) {
            result = new PicApportDirectoryFilter();
            if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
                GenLog.dumpException( nox );
            } else {
                GenLog.dumpExceptionError( "DbWrapper.getDirectoryFilterForUser", nox );
            }
        }

        return result;
    }

    /**
     * A bare "++" or "--" counts as 1; otherwise the digits after the two signs are parsed.
     */
    private Object parseLikeCount( String token ) {
        if ( token.length() < 3 ) {
            return 1;
        }
        return StringUtil.string2int( token.substring(2) );
    }

    /**
     * Runs one index query, builds its bit set no smaller than the current one, and combines it
     * with the running result using the given operator.
     */
    private void executeSubquery( String query, QueryResult result,
        BitSetOperator.Operator operation, Object... params ) {
        BitSet set =
            getBitSetFulltext(query, result.getBitSetSize(), params);
        if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
            BitSetOperator.log(operation, query, params );
        }
        result.setBits( BitSetOperator.operateOn( result.getBits(),
            set, operation));
    }

    /**
     * Like executeSubquery, but positions come from each row's identity rather than from the
     * record text.
     */
    private void executeLuceneSubquery( String query, QueryResult result,
        BitSetOperator.Operator operation, Object... params ) {
        BitSet set =
            getBitSetFulltextLucene(query, result.getBitSetSize(), params);
        if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
            BitSetOperator.log(operation, query, params );
        }
        result.setBits( BitSetOperator.operateOn( result.getBits(),
            set, operation));
    }

    /**
     * A '.' or '*' followed by a digit 0 to 5 gives that digit, as "*3" gives 3; otherwise
     * repeated signs are counted, "***" giving 3, up to five; anything else returns -1.
     */
    private int getRating( String token ) {
        if ( token.startsWith(".") || token.startsWith("*") ) {
            if ( token.length() >= 2 ) {
                char ratingChar = token.charAt(1);
                if ( ratingChar >= '0' && ratingChar <= '5' ) {
                    return ratingChar - '0';
                }
            }
            if ( ".0".equals(token) || "*0".equals(token) ) {
                return 0;
            } else if ( ".".equals(token) || "*".equals(token) ) {
                return 1;
            } else if ( "..".equals(token) || "**".equals( token ) ) {
                return 2;
            } else if ( "...".equals(token) || "***".equals( token ) ) {
                return 3;
            } else if ( "....".equals(token) || "****".equals( token ) ) {
                return 4;
            } else if ( ".....".equals(token) || "*****".equals( token ) ) {
                return 5;
            }
        }
        return -1;
    }

    /**
     * Inserts or updates a directory entry in the DB.
     * @param dir - File (must be a directory)
     * @throws Exception
     */
    public void updateDirectory( File dir )
    throws Exception {
        // A null count leaves the stored photo count unchanged when the directory already exists.
        updateDirectory( dir, null );
    }

    /**
     * Inserts or updates a directory entry in the DB.
     * @param dir - File (must be a directory)
     * @param numPhotos - Number of photos in this directory
     * @throws Exception
     */
    public void updateDirectory( File dir, Integer numPhotos )
    throws Exception {
        // Directories are keyed by absolute path; an existing record gets the new modification
        // time and, when given, the photo count.
        if ( !dir.isDirectory() ) {
            throw new IllegalArgumentException( "File must be a directory" );
        }

        if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
            GenLog.dumpDebugMessage("DbWrapper.updateDirectory: " + dir + ", " + numPhotos);
        }

        OSQLSynchQuery<ODocument> query =
            new OSQLSynchQuery<ODocument>( SELECT_DIRECTORY );
        @SuppressWarnings("unchecked")
        List<ODocument> result = database.command( query ).
            execute( PicApportUtil.getAbsolutePath(dir) );
        if ( result.isEmpty() ) {
            // directory is not in db => insert
            insertDirectory( dir, numPhotos );
        } else {
            // dir is already in db => update
            ODocument existingDirData = result.get(0);
            existingDirData.field(Field.DIRECTORY_LAST_UPDATE.getName(), new Date(dir.lastModified()));
            if ( numPhotos != null ) {
                existingDirData.field(Field.DIRECTORY_NUM_PHOTOS.getName(), numPhotos);
            }
            existingDirData.save();
        }
    }

    /**
     * Inserts a directory entry into the DB.
     * @param dir - Directiory.
     * @param numPhotos - Number of photos in this directory
     */
    private Directory insertDirectory( File dir, Integer numPhotos )
    {
        // Builds a Directory from the file and the optional count and saves it as a new record.
        if ( !dir.isDirectory() ) {
            throw new IllegalArgumentException( "File must be a directory" );
        }

        if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
            GenLog.dumpDebugMessage("DbWrapper.insertDirectory: " + dir + ", " + numPhotos);
        }

        Directory dbDir = new Directory( dir, numPhotos );
        dbDir.save( database );
        return dbDir;
    }

    /**
     * The count is converted through its text form, so any numeric type the query returns is
     * accepted.
     */
    public long getNoThumbCount()
    {
        OSQLSynchQuery<ODocument> query =
            new OSQLSynchQuery<ODocument>( SELECT_PHOTO_NO_THUMB );
        List<ODocument> result = database.query( query );
        return Long.parseLong(result.get(0).field("count").toString());
    }

    /**
     * Order matters: stale directories are removed first, the update counter is reset, then photos
     * are checked and thumbs filled before the crawler count is raised.
     */
    public void dbservice(
        DbWorker worker )
    {

        try {

            PicApportStatus.getInstance().startDbService();

            // Directorys
            reorgDirectorys(worker);

            forceReopen();

            // Photos
            reorgPhotos(worker);

            FingerprintManager.getInstance().incrementCrawlerCount();

            PicApportStatus.getInstance().stopDbService();

        } catch ( Exception nnx ) {
            GenLog.dumpException(nnx);
            PicApportCmdQueue.executeCommand("dbinit");
        }
    }

    /**
     * Writes all photos as UTF-8 XML into PicApportMeta.xml in the PicApport home, between an
     * opening and a closing root tag.
     */
    public void exportmetadata(
        DbWorker worker )
    {
        PrintWriter out = null;
        try {
            File file = PicApportProperties.getInstance().getFileInPicApportHome("PicApportMeta.xml");

            PicApportCmdQueue.statusMessage(StringUtil.
                getFormattedString(res, "Status.Exporting",
                PicApportUtil.getAbsolutePath(file)));

            out = new PrintWriter(
                new OutputStreamWriter(
                    new FileOutputStream(file), "UTF-8"));

            // generate XML
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            XMLUtil.generateXMLTag( out, "PicApportPhotos", true );
            out.println();
            for ( ODocument onePhoto : database.browseClass("Photo")) {
                // A stop request ends the loop, but the closing root tag is still written
                // afterwards.
                if ( !worker.dbFunctionShouldStop() ) {
                    (new Photo(onePhoto)).toXml( out );
                } else {
                    break;
                }
            }
            XMLUtil.generateXMLTag( out, "PicApportPhotos", false );
            out.println();

        } catch ( Exception e )
        {
            if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
                GenLog.dumpException( e );
            } else {
                GenLog.dumpExceptionError( "DbWrapper.exportmetadata", e );
            }
        } finally
        {
            // The stopped status is always posted, and the writer is closed whether or not the
            // export failed.
            try {
                PicApportCmdQueue.statusMessage(res.
                    getString("Status.ExportingStopped"));
                if ( out != null ) {
                    out.close();
                }
            } catch ( Exception ee )
            {
                GenLog.dumpException( ee );
            }
        }
    }

    /**
     * Photos mit fehlenden Thumbs.
     *
     * @param worker - Funktionsklasse, die desen Aufruf gemacht hat.
     */
    private void reorgPhotos( DbWorker worker )
    {
        // Walks every photo: records that must go are removed and counted, the rest are counted as
        // checked, and those without a thumb get one created and saved.
        int numThumbInserts = 0;

        String[] rootPaths =
            PicApportProperties.getInstance().getRootFileNames();

        for ( ODocument onePhoto : database.browseClass("Photo"))
        {
            if ( worker.dbFunctionShouldStop() ) {
                break;
            }

            // Check of foto doesn't exist
            if ( checkPhotoForRemoval(onePhoto, rootPaths) ) {
                PicApportStatus.getInstance().addPhotosRemoved(1);
                continue;
            } else {
                PicApportStatus.getInstance().addPhotosChecked(1);

                if ( PicApportStatus.getInstance().isInInitialDbBuild() ) {
                    PicApportCmdQueue.crawlerMessage(
                        PicApportStatus.getInstance().getInitialBuildMessage());
                }
            }

            if ( onePhoto.field(Field.PHOTO_THUMB.getName()) == null ) {
                try {
                    GenLog.dumpInfoMessage("Loading thumb for "
                        + onePhoto.field(Field.PHOTO_FILE_NAME.getName() ).toString());

                    Photo myPhoto = new Photo( onePhoto );
                    PhotoInFileSystem myPhotoInFS = myPhoto.getPhotoInFileSystem();
                    // The thumb is rendered from the file holding the JPG image, using the
                    // configured thumb height, quality and scale method.
                    byte[] imageData = CcJpegUtils.getInstance().createThumbImage(
                            myPhotoInFS.getFileWithJpgImage(),
                            PicApportProperties.getInstance().getThumbHeight(),
                            PicApportProperties.getInstance().getFotoThumbQuality(),
                            PicApportProperties.getInstance().getFotoJpgScaleMethod() );
                    if ( imageData == null ) {
                        if ( GenLog.isTracelevel( GenLog.TRACE_INFO ) ) {
                            GenLog.dumpInfoMessage(
                                "DbWrapper.reorgPhotos: Default thumb created for: " +
                                myPhotoInFS.getJpgFileInOriginalPath().getAbsolutePath() );
                            imageData = PicApportUtil.getDummyThumb();
                        }
                    }

                    // Only a non-null image is stored and counted.
                    if ( imageData != null ) {
                        onePhoto.field( Field.PHOTO_THUMB.getName(), imageData );
                        onePhoto.save();
                        numThumbInserts++;
                    }
                } catch ( Exception ex ) {
                    if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
                        GenLog.dumpException(ex);
                    } else {
                        GenLog.dumpExceptionError( "DbWrapper.dbservice", ex );
                    }
                }
            }

            try {
                // sleep(0) acts as an interruption point: an interrupted thread gets
                // InterruptedException here and leaves the loop.
                Thread.sleep(0);
            } catch (InterruptedException ix) {
                break;
            }
        }
        // The total is logged normally when thumbs were created, otherwise only as a debug
        // message.
        String traceLog = "" + numThumbInserts + " thumbs loaded.";
        if ( numThumbInserts > 0 ) {
            GenLog.dumpFormattedMessage(traceLog);
        } else {
            GenLog.dumpDebugMessage(traceLog);
        }
    }

    /**
     * Visits every Directory record and deletes those that no longer qualify, stopping on request
     * or on interruption.
     */
    private void reorgDirectorys(
        DbWorker worker )
    {
        String[] rootPaths =
            PicApportProperties.getInstance().getRootFileNames();

        for ( ODocument oneDir : database.browseClass("Directory"))
        {
            if ( worker.dbFunctionShouldStop() ) {
                break;
            }

            // Check if Dir doesn't exist
            checkDirectoryForRemoval(oneDir, rootPaths);

            try {
                Thread.sleep(0);
            } catch (InterruptedException ix) {
                break;
            }
        }
    }

    /**
     * Returns false only when the original file exists, is not marked for removal and lies under
     * one of the configured root paths; otherwise its cache file, shadows and record are deleted.
     */
    private boolean checkPhotoForRemoval(
        ODocument photo, String[] rootPaths )
    {
        try {
            String fotoFileName = photo.field(Field.PHOTO_FILE_NAME.getName() ).toString();
            PhotoInFileSystem photoInFS = new PhotoInFileSystem( fotoFileName );
            if ( photoInFS.getOriginalFile().exists() &&
                !PicApportUtil.shouldFotoFileRemoved(photoInFS.getJpgFileInOriginalPath())) {
                for ( String rootpath : rootPaths ) {
                    // Plain prefix check: with root /data/fotos the file /data/fotos/a.jpg is
                    // kept.
                    if ( fotoFileName.startsWith(rootpath) ) {
                        return false;
                    }
                }
            }

            if ( GenLog.isTracelevel( GenLog.TRACE_INFO ) ) {
                GenLog.dumpInfoMessage("DbWrapper.checkPhotoForRemoval.remove: " + fotoFileName );
            }
            PicApportStatus.getInstance().updateUpdateFotos();
            PicApportFilePhotoCache.getInstance().deleteCacheFile(photoInFS);
            photoInFS.deleteShadows();
            photo.delete();
        } catch ( Exception ex ) {
            if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
                GenLog.dumpException(ex);
            } else {
                GenLog.dumpExceptionError( "DbWrapper.checkPhotoForRemoval", ex );
            }
        }
        return true;
    }

    /**
     * Same rule as checkPhotoForRemoval for a directory record, without cache or shadow files.
     */
    private boolean checkDirectoryForRemoval(
        ODocument directory, String[] rootPaths )
    {
        try {
            String dirName = directory.field(Field.DIRECTORY_NAME.getName() ).toString();
            File dirFile = new File( dirName );
            if ( dirFile.exists() && !PicApportUtil.shouldFotoFileRemoved(dirFile) ) {
                for ( String rootpath : rootPaths ) {
                    if ( dirName.startsWith(rootpath) ) {
                        return false;
                    }
                }
            }

            if ( GenLog.isTracelevel( GenLog.TRACE_INFO ) ) {
                GenLog.dumpInfoMessage("DbWrapper.checkDirctoryForRemoval.remove: " + dirName );
            }
            directory.delete();
        } catch ( Exception ex ) {
            if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
                GenLog.dumpException(ex);
            } else {
                GenLog.dumpExceptionError( "DbWrapper.checkDirctoryForRemoval", ex );
            }
        }
        return true;
    }

    public void initDB()
    {

        // Writes version "0.0" into the metadata document under the "picapport" dictionary entry.
        ODocument result = (ODocument)((ODocument)((ORecord)database.
            getDictionary().get("picapport")).getRecord());
        result.field( "picapport-db-version", "0.0" );
        result.save();
    }

    /**
     * Returns the internal record id for an entry in the data base.
     *
     * @param doc Record one photo
     * @return int record number
     */
    private int getDocId( ODocument doc )
    {
        // Takes the text after the last ':' in the record's string form, drops its final character
        // and parses the rest; the number becomes the record's bit index.
        String fullClusterId = doc.getRecord().toString();
        int posId = fullClusterId.lastIndexOf(':');
        return StringUtil.string2int(fullClusterId.substring(posId+1,fullClusterId.length()-1));
    }

    private BitSet getBitSetFulltext( String query, int setSize, Object... params ) {
        // Starts with room for at least 1000 bits; BitSet grows by itself when a higher position
        // is set.
        BitSet result = new BitSet(Math.max(1000, setSize));
        OSQLSynchQuery<ODocument> oQuery =
            new OSQLSynchQuery<ODocument>( query );
        @SuppressWarnings("unchecked")
        List<ODocument> queryResult =
            (List<ODocument>)database.command( oQuery ).execute( params );
        for ( ODocument one : queryResult ) {
            result.set( getDocId(one) );
        }
        return result;
    }

    private BitSet getBitSetFulltextLucene( String query, int setSize, Object... params ) {
        BitSet result = new BitSet(Math.max(1000, setSize));
        OSQLSynchQuery<ODocument> oQuery =
            new OSQLSynchQuery<ODocument>( query );
        @SuppressWarnings("unchecked")
        List<ODocument> queryResult =
            (List<ODocument>)database.command( oQuery ).execute( params );
        for ( ODocument one : queryResult ) {
            // The cluster position is cast to int to serve as the bit index.
            result.set((int)one.getIdentity().getClusterPosition());
        }
        return result;
    }

    /**
     * params[0] is the directory name and params[1] the upper bound; with "dir:" only direct
     * children are kept, with "dirall:" the whole subtree.
     */
    private BitSet getBitSetDirectory( String query, int setSize, boolean allSubdirs, Object... params ) {
        BitSet result = new BitSet(Math.max(1000, setSize));
        OSQLSynchQuery<ODocument> oQuery =
            new OSQLSynchQuery<ODocument>( query );
        @SuppressWarnings("unchecked")
        List<ODocument> queryResult =
            (List<ODocument>)database.command( oQuery ).execute( params );

        // Index of the character just after the directory name in every matching key.
        int seperatorPos = params[0].toString().length();
        // A name that already ends with a separator needs no separator check after the prefix.
        boolean endsWithSeperator = params[0].toString().endsWith("/")
            || params[0].toString().endsWith("\\");
        for ( ODocument one : queryResult ) {
            int docId = getDocId(one);
            String keyValue = one.field("key").toString();

            // Keys that only share the prefix, such as a sibling folder or a file, are skipped
            if ( !endsWithSeperator && ( keyValue.length() <= seperatorPos
                || ( keyValue.charAt(seperatorPos) != '/' && keyValue.charAt(seperatorPos) != '\\' ) ) ) {
                continue;
            }

            // For "dir:c:/fotos" the key c:/fotos/2010/a.jpg has a second '/' at index 13, so it
            // is skipped, while dirall keeps it.
            if ( !allSubdirs ) {
                // Check if subdir
                if ( keyValue.indexOf( keyValue.charAt(seperatorPos), seperatorPos+1 ) > 0 ) {
                    continue;
                }
            }
            result.set( docId );
        }
        return result;
    }

    /**
     * Splits a query into tokens. Brackets and single '+' / '-' are tokens of
     * their own; text after ':', '>', '<' or ',' may contain quoted blanks.
     */
    public String[] tokenizeQuery( String query )
    {
        // Whitespace separates tokens; "(" and ")" and single '+' or '-' stand alone; a token ends
        // early at those characters unless a ':', '>', '<' or ',' came before them, after which a
        // quote keeps blanks, so dir:"my fotos" is one token.
        if ( query == null ) {
            throw new NullPointerException( "query" );
        }

        ArrayList<String> tokens = new ArrayList<String>();
        char[] chars = query.toCharArray();

        for ( int startPos=0; startPos < chars.length; startPos++ ) {
            boolean inQuote = false;
            boolean afterSeparator = false;

            if ( Character.isWhitespace(chars[startPos]) ) {
                continue;
            }

            if ( ( chars[startPos] == '(' ) || ( chars[startPos] == ')' ) ) {
                tokens.add( new String(new char[] {chars[startPos]} ));
                continue;
            }

            // A '+' not followed by another '+' is the AND operator; "++" goes on to become a
            // likes token.
            if ( (chars[startPos] == '+') &&
               ( startPos+1 >= chars.length || chars[startPos+1] != '+') ) {
                tokens.add( new String( new char[] {chars[startPos]}));
                continue;
            }

            if ( (chars[startPos] == '-') &&
               ( startPos+1 >= chars.length || chars[startPos+1] != '-') ) {
                tokens.add( new String( new char[] {chars[startPos]}));
                continue;
            }

            // Counts digits from the token start, for the year-range check below.
            int yearChars = Character.isDigit(chars[startPos]) ? 1 : 0;
            boolean isLike = false;
            int endPos;

            for ( endPos=startPos+1; endPos < chars.length &&
                (!Character.isWhitespace(chars[endPos]) || inQuote);
                endPos++ ) {
                // The second sign of "++" or "--" marks a likes token, which then ends at its
                // first non-digit, so "++5x" gives "++5" and "x".
                if ( (endPos == startPos+1) && (
                    (chars[startPos] == '+' && chars[endPos] == '+') ||
                    (chars[startPos] == '-' && chars[endPos] == '-') )) {
                    isLike = true;
                    continue;
                }

                if ( Character.isDigit(chars[endPos]) ) {
                    yearChars++;
                } else if ( isLike ) {
                    break;
                }

                // Year range like 2010-2015 stays one token
                if ( chars[endPos] == '-' && yearChars == 4 &&
                    endPos+4 < chars.length &&
                    Character.isDigit(chars[endPos+1]) &&
                    Character.isDigit(chars[endPos+2]) &&
                    Character.isDigit(chars[endPos+3]) &&
                    Character.isDigit(chars[endPos+4]) &&
                    ( endPos+4 == chars.length-1 ||
                        chars[endPos+5] == '(' || chars[endPos+5] == ')' ||
                        chars[endPos+5] == '+' || chars[endPos+5] == '-' ||
                        Character.isWhitespace(chars[endPos+5])
                    ) ) {
                    continue;
                }

                // Quotes open only after a separator; outside quotes a bracket, '+' or '-' before
                // any separator ends the token, so "a+b" gives "a", "+" and "b".
                if ( afterSeparator && !inQuote && chars[endPos] == '"' ) {
                    inQuote = true;
                } else if ( chars[endPos] == ':' || chars[endPos] == '>' ||
                    chars[endPos] == '<' || chars[endPos] == ',' ) {
                    afterSeparator = true;
                } else if ( inQuote && chars[endPos] == '"' ) {
                    afterSeparator = false;
                    inQuote = false;
                } else if ( !afterSeparator && ( chars[endPos] == '(' ||
                    chars[endPos] == ')' || chars[endPos] == '+' || chars[endPos] == '-' ) ) {
                    break;
                }
            }

            tokens.add( new String(
                chars, startPos, endPos - startPos));
            // The loop increment then resumes at endPos, so the character that ended the token is
            // read again, for example as a bracket token.
            startPos = endPos-1;
        }


        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Runs only the selection phase with the session's filters and returns the number of set bits;
     * any exception leaves the count at 0.
     */
    public int getNumNewPhotosSince(String query, UserSession session) {

        int newPhotosCount = 0;

        try {
            QueryResult result = loadBitSet(
                tokenizeQuery(query), session);

            newPhotosCount = result.getBits().cardinality();
        } catch ( Exception ex ) {
            if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
                GenLog.dumpException(ex);
            } else {
                GenLog.dumpExceptionError("DbWrapper.getNumNewPhotosSince",ex);
            }
        }
        return newPhotosCount;
    }

    /**
     * Runs one index query per file and keeps the list order, so result[i] belongs to
     * files.get(i).
     */
    public int[] loadPhotoIds( PicApportFotoList files ) {
        long myTime = 0;
        int[] result = new int[files.size()];
        if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
            myTime = System.currentTimeMillis();
        }

        for ( int i=0; i < files.size(); i++ ) {
            ODocument queryResult = getPhotoFileIndex( files.get(i) );
            if ( queryResult != null ) {
                result[i] = getDocId(queryResult);
            } else {
                result[i] = -1; // Unknown by DB
            }
        }
        if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) )  {
            GenLog.dumpInfoMessage("DbWrapper.loadPhotoIds for " +
                result.length + " photos in " +
                (System.currentTimeMillis() - myTime ) + " millis.");
        }
        return result;
    }
}
