/*
 * Holds one photo's database record and converts it between the stored document, the image file on
 * disk and the XML, JSON and text-line views. A record is built in one of two ways. One
 * constructor copies every field out of a stored document. The other reads the file's plugin info
 * and modification time, then its image metadata and thumbnail. saveToDocument writes all fields
 * back into a document and saves it in the caller's transaction. It sets the import date only when
 * the document has none. createTextSearch folds the text fields into one word set that is stored
 * as textSearch. Because it reads substitute and pluginKeys, plugin info must be loaded before
 * metadata.
 */
package de.elbevia.picapport.db;

import com.orientechnologies.orient.core.db.document.ODatabaseDocumentTx;
import com.orientechnologies.orient.core.record.impl.ODocument;

import de.elbevia.imageutils.CcImageMetaDataExtractor;
import de.elbevia.imageutils.CcJpegUtils;
import de.elbevia.imageutils.IccImageMetaData;
import de.elbevia.picapport.PicApportProperties;
import de.elbevia.picapport.PicApportUtil;
import de.elbevia.picapport.directoryservices.PhotoInFileSystem;
import de.elbevia.picapport.plugins.PluginManager;
import de.elbevia.picapport.plugins.otherformats.OtherFormatsDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import net.brarara.util.GenDate;
import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;
import net.brarara.util.XMLUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Photo
{
    private static final transient ResourceBundle res = ResourceBundle.getBundle( "de.elbevia.picapport.Res" );
    /**
     * SimpleDateFormat is not thread-safe, and this shared instance is used by every Photo in
     * getJSONDate, which locks on it.
     */
    private static SimpleDateFormat jsonDateformat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss'Z'" );

    static
    {
        // The format pattern ends in a literal 'Z', so the formatter must really use UTC for the
        // suffix to be true. Every later getJSONDate call depends on this static setup.
        jsonDateformat.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
    }

    /**
     * Used as the database class name whenever save creates a new document for a photo.
     */
    public static final String CLASSNAME_PHOTO = Photo.class.getSimpleName();

    /**
     * Path as returned by PhotoInFileSystem.getPathNameForDB. getFileName strips its directories
     * and getPhotoInFileSystem rebuilds the file view from it.
     */
    private String fileName;
    private Date lastUpdate;
    private byte[] thumb;
    private Date creationDate;

    private Integer creationYear;
    private String title;
    private Integer rating;
    private String keywords;
    private String persons;

    private String software;
    private String make;
    private String model;
    private String exposureTime;
    private String isoSpeed;
    private String focalLength;
    private String apertureValue;

    private String textSearch;
    private Integer width;
    private Integer height;
    private String lens;
    private String description;
    private String fingerprint;
    private Date importDate;
    /**
     * Extension of the original file for plugin-created photos. Null marks a plain JPEG, which
     * createTextSearch indexes as "$jpg".
     */
    private String substitute;
    /**
     * Set only by loadPluginInfo and never read from or written to the document. It therefore only
     * affects a textSearch computed by this same instance.
     */
    private transient String pluginKeys = null;
    private Integer likes;

    private Double latitude;
    private Double longitude;

    /**
     * Characters to be changed to space.
     * @see #SEARCH_NORMALIZE_DEST
     */
    private static final char[][] SEARCH_NORMALIZE_SRC = {{'/'}, {'\\'}, {';'}, {','}, {'.'}, {':'}, {'-'}, {'_'}, {'\''}, {'\"'}, {'='}, {'%'}, {'&'}, {'('}, {')'}, {'{'}, {'}'}, {'['}, {']'}};
    /**
     * Replacements, all with space. 
     * <p>Must be same number of elements as SEARCH_NORMALIZE_SRC</p>
     */
    private static final char[][] SEARCH_NORMALIZE_DEST = {{' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}, {' '}};


    /**
     * Copies each stored field as is, so a field missing from the document stays null. pluginKeys
     * also stays null, because it is never stored. The explicit casts throw ClassCastException if
     * a stored value has a different type.
     */
    protected Photo( final ODocument document )
    {
        fileName = (String)document.field( Field.PHOTO_FILE_NAME.getName() );
        lastUpdate = (Date)document.field( Field.PHOTO_LAST_UPDATE.getName() );
        thumb = (byte[])document.field( Field.PHOTO_THUMB.getName() );
        creationDate = (Date)document.field( Field.PHOTO_CREATION_DATE.getName() );
        creationYear = (Integer)document.field( Field.PHOTO_CREATION_YEAR.getName() );
        title = (String)document.field( Field.PHOTO_TITLE.getName() );
        rating = (Integer)document.field( Field.PHOTO_RATING.getName() );
        keywords = (String)document.field( Field.PHOTO_KEYWORDS.getName() );
        persons = (String)document.field( Field.PHOTO_PERSONS.getName() );
        software = (String)document.field( Field.PHOTO_SOFTWARE.getName() );
        make = (String)document.field( Field.PHOTO_MAKE.getName() );
        model = (String)document.field( Field.PHOTO_MODEL.getName() );
        exposureTime = (String)document.field( Field.PHOTO_EXPOSURE_TIME.getName() );
        isoSpeed = (String)document.field( Field.PHOTO_ISO_SPEED.getName() );
        focalLength = (String)document.field( Field.PHOTO_FOCAL_LENGTH.getName() );
        apertureValue = (String)document.field( Field.PHOTO_APERTURE_VALUE.getName() );
        textSearch = (String)document.field( Field.PHOTO_TEXT_SEARCH.getName() );
        width = (Integer)document.field( Field.PHOTO_WIDTH.getName() );
        height = (Integer)document.field( Field.PHOTO_HEIGHT.getName() );
        lens = (String)document.field( Field.PHOTO_LENS.getName() );
        description = (String)document.field( Field.PHOTO_DESCRIPTION.getName() );
        fingerprint = (String)document.field( Field.PHOTO_FINGERPRINT.getName() );
        importDate = document.field( Field.PHOTO_IMPORTED_DATE.getName() );
        substitute = document.field( Field.PHOTO_SUBSTITUTE.getName() );

        likes = document.field( Field.PHOTO_LIKES.getName() );

        latitude = document.field( Field.PHOTO_LATITUDE.getName() );
        longitude = document.field( Field.PHOTO_LONGITUDE.getName() );
    }


    /**
     * Order matters here. The creation date defaults to the file's modification time, and
     * loadMetadata replaces it only when the image supplies a date. Plugin info is loaded first
     * because createTextSearch, run inside loadMetadata, reads substitute and pluginKeys. Metadata
     * is read from getFileWithJpgImage, not from the original file.
     */
    public Photo( final PhotoInFileSystem photo )
    {
        this.fileName = photo.getPathNameForDB();
        this.lastUpdate = new Date( photo.getLastModified() );
        loadPluginInfo( photo );
        this.setCreationDate( this.lastUpdate );
        loadMetadata( photo.getFileWithJpgImage() );
    }


    /**
     * Sets substitute extension and plugin keywords if the photo was created by a plugin.
     */
    public void loadPluginInfo( final PhotoInFileSystem photo )
    {
        // Photos not created by a plugin keep substitute and pluginKeys at null.
        if( photo.isCreatedByPlugin() )
        {
            this.substitute = PluginManager.getFileExtension( photo.getOriginalFile() );
            // Without an extension the plugin descriptor is not looked up, so no plugin keywords
            // are added to the search text.
            if( this.substitute != null )
            {
                //Additional info about plugin
                OtherFormatsDescriptor plugInDescriptor = PluginManager.getInstance().getPlugInDescriptor( photo.getOriginalFile() );
                if( plugInDescriptor != null )
                {
                    Properties props = plugInDescriptor.getProps();
                    // The " $plugin" suffix becomes a search token. '$' is not in
                    // SEARCH_NORMALIZE_SRC, so "$plugin" survives normalization and splitting
                    // intact.
                    this.pluginKeys = props.getProperty( "keywords" ) + " $plugin";
                }
            }//if
        }//if

    }


    /**
     * Save information about this photos to database.
     *
     * @param tx
     */
    protected void save( final ODatabaseDocumentTx tx )
    {
        // A fresh document never holds an imported date, so saving through here always takes the
        // import-date branch of saveToDocument.
        ODocument document = new ODocument( CLASSNAME_PHOTO );
        saveToDocument( tx, document );
    }


    /**
     *
     * @param tx
     * @param document
     */
    protected void saveToDocument( final ODatabaseDocumentTx tx, final ODocument document )
    {
        // Also used on existing documents. Every field is overwritten with this object's current
        // value, including nulls.
        document.field( Field.PHOTO_FILE_NAME.getName(), this.fileName );

        document.field( Field.PHOTO_LAST_UPDATE.getName(), this.lastUpdate );

        document.field( Field.PHOTO_THUMB.getName(), this.thumb );

        document.field( Field.PHOTO_CREATION_DATE.getName(), this.creationDate );
        document.field( Field.PHOTO_CREATION_YEAR.getName(), this.creationYear );
        document.field( Field.PHOTO_TITLE.getName(), this.title );

        document.field( Field.PHOTO_RATING.getName(), this.rating );
        document.field( Field.PHOTO_KEYWORDS.getName(), this.keywords );
        document.field( Field.PHOTO_PERSONS.getName(), this.persons );
        document.field( Field.PHOTO_SOFTWARE.getName(), this.software );

        document.field( Field.PHOTO_MAKE.getName(), this.make );
        document.field( Field.PHOTO_MODEL.getName(), this.model );
        document.field( Field.PHOTO_EXPOSURE_TIME.getName(), this.exposureTime );
        document.field( Field.PHOTO_ISO_SPEED.getName(), this.isoSpeed );
        document.field( Field.PHOTO_FOCAL_LENGTH.getName(), this.focalLength );
        document.field( Field.PHOTO_APERTURE_VALUE.getName(), this.apertureValue );

        document.field( Field.PHOTO_TEXT_SEARCH.getName(), this.textSearch );

        document.field( Field.PHOTO_WIDTH.getName(), this.width );
        document.field( Field.PHOTO_HEIGHT.getName(), this.height );

        document.field( Field.PHOTO_LENS.getName(), this.lens );
        document.field( Field.PHOTO_DESCRIPTION.getName(), this.description );
        document.field( Field.PHOTO_FINGERPRINT.getName(), this.fingerprint );
        document.field( Field.PHOTO_SUBSTITUTE.getName(), this.substitute );

        // The import date is written at most once per document, so an existing value is kept on
        // every later save.
        if( document.field( Field.PHOTO_IMPORTED_DATE.getName() ) == null )
        {
            //imported_date does not exists -> add date now or to creation date (during dir scan)
            if( PicApportDBService.getInstance().isInFirstDirScan() )
            {
                this.importDate = this.creationDate;
            }
            else
            {
                // Photos found after the first scan are stamped with the current time.
                this.importDate = new Date();
            }
            document.field( Field.PHOTO_IMPORTED_DATE.getName(), this.importDate );

            //imported date has just been set -> remove fingerprint
            FingerprintManager.getInstance().removeFingerprint( this.fingerprint );
        }

        document.field( Field.PHOTO_LIKES.getName(), this.likes );

        document.field( Field.PHOTO_LATITUDE.getName(), this.latitude );
        document.field( Field.PHOTO_LONGITUDE.getName(), this.longitude );

        // Up to here only the in-memory document was changed; this call hands it to the given
        // transaction.
        tx.save( document );
    }


    /**
     * Returns path name of photo as stored in the database.
     *
     * @return path name of photo.
     */
    public String getFilePathName()
    {
        return this.fileName;
    }


    /**
     * Returns info about file in file system.
     *
     * @see PhotoInFileSystem
     * @return Photo info from file system, not NULL.
     */
    public PhotoInFileSystem getPhotoInFileSystem()
    {
        // Builds a new PhotoInFileSystem on each call from the stored path.
        return new PhotoInFileSystem( this.fileName );
    }


    public String getFileName()
    {
        //this call removes dir info of file and returns filename only.
        final int lastIndexOf = this.fileName.lastIndexOf( File.separatorChar );
        // When no separator is present, lastIndexOf gives -1 and the whole name is returned. For
        // example, "2020/a.jpg" on a '/' system gives "a.jpg".
        return this.fileName.substring( lastIndexOf + 1 );
    }


    public long getLastUpdateAsLong()
    {
        // Requires lastUpdate to be set.
        return this.lastUpdate.getTime();
    }


    public Date getLastUpdate()
    {
        return this.lastUpdate;
    }


    public byte[] getThumb()
    {
        return this.thumb;
    }


    public Date getCreationDate()
    {
        return this.creationDate;
    }


    public Integer getCreationYear()
    {
        return this.creationYear;
    }


    public String getCreationDateAsString()
    {
        // Uses a new default-locale formatter on each call (medium date, short time), so no lock
        // is needed, unlike getJSONDate. The creation date must be non-null.
        return SimpleDateFormat.getDateTimeInstance( SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT ).format( getCreationDate() );
    }


    public String getTitle()
    {
        return this.title;
    }


    public Integer getRating()
    {
        return this.rating;
    }


    public Integer getWidth()
    {
        return this.width;
    }


    public Integer getHeight()
    {
        return this.height;
    }


    public String getKeywords()
    {
        return this.keywords;
    }


    public String getTextSearch()
    {
        return this.textSearch;
    }


    public String getPersons()
    {
        return this.persons;
    }


    public String getSoftware()
    {
        return this.software;
    }


    public String getMake()
    {
        return this.make;
    }


    public String getModel()
    {
        return this.model;
    }


    public String getExposureTime()
    {
        return this.exposureTime;
    }


    public String getIsoSpeed()
    {
        return this.isoSpeed;
    }


    public String getFocalLength()
    {
        return this.focalLength;
    }


    public String getApertureValue()
    {
        return this.apertureValue;
    }


    public String getLens()
    {
        return this.lens;
    }


    public boolean isSubstitute()
    {
        // True exactly when a plugin extension was recorded, meaning the photo is not a plain
        // JPEG.
        return this.substitute != null;
    }


    public String getSubstitute()
    {
        return this.substitute;
    }


    public void setSubstitute( final String substitute )
    {
        this.substitute = substitute;
    }


    public String getDescription()
    {
        return this.description;
    }


    public String getFingerprint()
    {
        return fingerprint;
    }


    public Date getImportDate()
    {
        return this.importDate;
    }


    public String getImportedDateAsString()
    {
        // Same format as getCreationDateAsString. The import date is null for records read from
        // documents that never got one, and it must be set here.
        return SimpleDateFormat.getDateTimeInstance( SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT ).format( getImportDate() );
    }


    public Integer getLikes()
    {
        return this.likes;
    }


    /**
     * Returns @true if photo has as geo coordinates.
     * @return @true if latitude and longitude are set.
     * @see #getLatitude() 
     * @see #getLongitude() 
     */
    public boolean hasGeoCoordinates()
    {
        // Both coordinates are required; a photo with only one of them counts as having none.
        return this.latitude != null && this.longitude != null;
    }


    /**
     * Returns latitude (Breitengrad).
     * @return latitude or null if not set.
     */
    public Double getLatitude()
    {
        return this.latitude;
    }


    public Double getLongitude()
    {
        return this.longitude;
    }


    /**
     * Set date of image creation, and get the year.
     *
     * @param creationDate
     */
    private void setCreationDate( final Date creationDate )
    {
        // A null date is ignored and the previous date and year are kept. This is why a photo
        // without a date in its metadata keeps the file modification time from the constructor.
        if( creationDate != null )
        {
            this.creationDate = creationDate;

            //Create a Calendar object with the date you want to query.
            Calendar cal = Calendar.getInstance();
            // The year is taken in the JVM's default time zone.
            cal.setTime( this.creationDate );
            //Get the year value from the calendar object.
            creationYear = cal.get( Calendar.YEAR );
        }
    }


    /**
     * Any exception is logged and swallowed. Fields assigned before the failure keep their values,
     * later ones stay null, and textSearch and thumb may remain unset.
     */
    private void loadMetadata( final File file )
    {
        try
        {
            final IccImageMetaData metaData = new CcImageMetaDataExtractor( file );

            // Only replaces the default creation date when the metadata holds one.
            setCreationDate( metaData.getCreationDate() );
            this.title = metaData.getTitle();

            this.rating = metaData.getRating();
            this.keywords = metaData.getKeyWordsAsString();
            this.persons = metaData.getPersonsAsString();

            this.software = metaData.getSoftware();

            this.make = metaData.getMake();
            this.model = metaData.getModel();
            this.exposureTime = metaData.getExposureTime();
            this.isoSpeed = metaData.getIsoSpeed();
            this.focalLength = metaData.getFocalLength();
            this.apertureValue = metaData.getApertureValue();

            this.width = metaData.getWidth();
            this.height = metaData.getHeight();

            this.lens = metaData.getLensModel();

            this.description = metaData.getDescription();
            this.fingerprint = metaData.getFingerprint();

            // Likes are derived from the raw keyword set, not from the keywords string stored
            // above.
            this.likes = countLikes( metaData.getKeyWords() );

            this.latitude = metaData.getLatitude();
            this.longitude = metaData.getLongitude();

            // Must run after all text fields above are set, because it concatenates them.
            this.textSearch = createTextSearch();

            // Runs last and catches its own exceptions, so a failed thumbnail does not lose the
            // metadata already read.
            loadThumb( metaData );
        }
        catch( Exception ex )
        {
            //catch all exceptions, so that all files are read!
            if( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) )
            {
                GenLog.dumpException( ex );
            }
            else
            {
                GenLog.dumpExceptionError( "Photo.loadMetadata", ex );
            }
        }
    }


    /**
     * Counts keywords that contain the likes tag userid prefix.
     * 
     * @param kw keywords, maybe null
     * @return number of matching keywords.
     */
    private Integer countLikes( final Set<String> kw )
    {
        // Counts each keyword containing the configured prefix once. With a prefix "like:" and
        // keywords {"like:anna", "like:ben", "sea"}, the result is 2. A null set gives 0.
        int result = 0;
        if( kw != null )
        {
            for( String k : kw )
            {
                // Null keywords are skipped. The prefix is fetched from the properties on each
                // iteration.
                if( k != null && k.contains( PicApportProperties.getInstance().getLikesTagUseridprefix() ) )
                {
                    result++;
                }
            }
        }
        return result;
    }


    private String createTextSearch()
    {
        StringBuffer all = new StringBuffer();

        if( this.creationDate != null )
        {
            GenDate day = new GenDate();
            day.setTime( this.creationDate );
            // Only the three-letter month name is indexed, so a search can match a month but not a
            // day or hour.
            all.append( PicApportUtil.getMonth3( day.get( Calendar.MONTH ) ) ).append( " " );

            /**
             * Do not add date (day.toString()) and hours to search.
             */
        }

        // The full stored path is always included, so directory names become search words after
        // normalization.
        all.append( this.fileName );

        if( this.title != null )
        {
            all.append( ' ' ).append( this.title );
        }

        if( this.keywords != null )
        {
            all.append( ' ' ).append( this.keywords );
        }

        if( this.persons != null )
        {
            all.append( ' ' ).append( this.persons );
        }

        if( this.software != null )
        {
            all.append( ' ' ).append( this.software );
        }

        if( this.make != null )
        {
            all.append( ' ' ).append( this.make );
        }

        if( this.model != null )
        {
            all.append( ' ' ).append( this.model );
        }

        if( this.lens != null )
        {
            all.append( ' ' ).append( this.lens );
        }

        if( this.description != null )
        {
            all.append( ' ' ).append( this.description );
        }

        //Add info about plugin (keywords, author, ...)
        if( this.pluginKeys != null )
        {
            all.append( ' ' ).append( this.pluginKeys );
        }


        // Replaces each character listed in SEARCH_NORMALIZE_SRC with a space. For example,
        // "2019/Beach_Trip.jpg" becomes "2019 Beach Trip jpg".
        String transformedSearchString = StringUtil.substString( all.toString().toCharArray(), SEARCH_NORMALIZE_SRC, SEARCH_NORMALIZE_DEST, true );
        // Splits on single whitespace characters, so runs of spaces yield empty tokens. The length
        // filter below drops them.
        String[] tokens = transformedSearchString.split( "\\s" );

        //add the file type marker, remove duplicate words
        Set<String> cleanedSearchStrings = new HashSet<>();
        if( this.substitute != null )
        {
            // Drops the first character of the extension, so a value such as ".png" becomes the
            // marker "$png".
            cleanedSearchStrings.add( '$' + this.substitute.substring( 1 ) );
        }
        else
        {
            //if no substitute is present, this file is a jpg
            cleanedSearchStrings.add( "$jpg" );
        }


        //add all tokens which are longer than two characters
        for( int entry = 0; entry < tokens.length; entry++ )
        {
            // Only tokens of three or more characters are kept: "Beach" and "jpg" stay, while "of"
            // and empty tokens are dropped. The HashSet removes exact duplicates, but words
            // differing only in case are both kept.
            if( tokens[ entry ].length() > 2 )
            {
                cleanedSearchStrings.add( tokens[ entry ] );
            }
        }

        //create one string with space between parts
        boolean first = true;
        StringBuffer result = new StringBuffer();
        // HashSet iteration order is unspecified, so the word order in textSearch has no meaning.
        for( String part : cleanedSearchStrings )
        {
            if( first )
            {
                first = false;
            }
            else
            {
                result.append( " " );
            }
            result.append( part );
        }

        final String lowerCased = result.toString();

        return PicApportUtil.translateKeyForNls( lowerCased, true );
    }


    private void loadThumb( final IccImageMetaData metaData )
    {
        try
        {
            PicApportProperties props = PicApportProperties.getInstance();

            // Thumbnail size, mode, quality and scaling method all come from the application
            // properties at import time.
            this.thumb = CcJpegUtils.getInstance().getThumbImage( metaData,
                                                                  props.getThumbHeight(),
                                                                  props.getThumbMode(),
                                                                  props.getFotoThumbQuality(),
                                                                  props.getFotoJpgScaleMethod() );
        }
        catch( Exception ex )
        {
            //catch all exceptions, so that all files are read!
            if( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) )
            {
                GenLog.dumpException( ex );
            }
            else
            {
                GenLog.dumpExceptionError( "Photo.loadThumb", ex );
            }
        }


    }


    public boolean hasThumb()
    {
        return this.thumb != null;
    }


    /**
     * Writes an indented Photo element: attributes for path, thumb presence and both dates, then
     * one child per non-null field. Coordinates and the thumbnail bytes are not exported. Both the
     * creation and import dates must be set, because their formatting is part of the attributes.
     */
    public void toXml( final PrintWriter pw ) throws IllegalArgumentException, IOException
    {
        pw.print( "  " );
        XMLUtil.generateXMLTag( pw, "Photo",
                                new XMLUtil.Attribut[]
                                {
                                    new XMLUtil.Attribut( "filename", getFilePathName() ),
                                    new XMLUtil.Attribut( "has-thumb", hasThumb() ? "true" : "false" ),
                                    new XMLUtil.Attribut( "date-created", getCreationDateAsString() ),
                                    new XMLUtil.Attribut( "date-imported", getImportedDateAsString() )
                                }, true );
        pw.println();

        printXmlElement( pw, "title", this.title );
        // Numbers are converted to text so that null values are skipped by printXmlElement like
        // the string fields.
        printXmlElement( pw, "rating", this.rating != null ? this.rating.toString() : null );
        printXmlElement( pw, "likes", this.likes != null ? this.likes.toString() : null );
        printXmlElement( pw, "keywords", this.keywords );
        printXmlElement( pw, "persons", this.persons );
        printXmlElement( pw, "software", this.software );
        printXmlElement( pw, "make", this.make );
        printXmlElement( pw, "model", this.model );
        printXmlElement( pw, "exposure-time", this.exposureTime );
        printXmlElement( pw, "iso-speed", this.isoSpeed );
        printXmlElement( pw, "focal-length", this.focalLength );
        printXmlElement( pw, "aperture-value", this.apertureValue );
        printXmlElement( pw, "width", width != null ? this.width.toString() : null );
        printXmlElement( pw, "height", height != null ? this.height.toString() : null );
        printXmlElement( pw, "text-search", textSearch );
        printXmlElement( pw, "lens", this.lens );
        printXmlElement( pw, "description", this.description );
        printXmlElement( pw, "fingerprint", this.fingerprint );
        printXmlElement( pw, "substitute", this.substitute );

        pw.print( "  " );
        XMLUtil.generateXMLTag( pw, "Photo", false );
        pw.println();

    }


    private void printXmlElement( final PrintWriter pw, final String tagName, final String content ) throws IllegalArgumentException, IOException
    {
        // Null fields produce no element at all, not an empty one.
        if( content != null )
        {
            pw.print( "    " );
            XMLUtil.generateXML( pw, tagName, content );
            pw.println();
        }
    }


    /**
     * Creates a list with up to 4 lines.<br>
     * Line 1: Title (File name, date, time)<br>
     * Line 2: Metadata (Camera, settings)<br>
     * Line 3: People<br>
     * Line 4: keywords<br>
     *
     * @return list of metadata lines.
     */
    public List<String> getMetadataLines()
    {
        // Always returns at least two lines, for title and details, and at most four.
        List<String> result = new ArrayList<>();

        //1. Title
        StringBuffer title = new StringBuffer();
        if( this.title != null )
        {
            title.append( this.title ).append( " " );
        }
        // The file name and creation date are always present, so this line is never empty even
        // without a title.
        title.append( "(" ).append( getFileName() ).append( ") " ).append( getCreationDateAsString() );
        result.add( title.toString() );

        //2. Foto details
        StringBuffer details = new StringBuffer();
        if( this.model != null )
        {
            details.append( getModel() ).append( ", " );
        }
        if( this.focalLength != null )
        {
            details.append( getFocalLength() ).append( ", " );
        }
        if( this.apertureValue != null )
        {
            details.append( getApertureValue() ).append( ", " );
        }
        if( this.exposureTime != null )
        {
            details.append( getExposureTime() ).append( ", " );
        }
        if( this.isoSpeed != null )
        {
            // For example, model "X100", focal length "23mm", ISO "200" and size 6000x4000 give
            // "X100, 23mm, ISO200, 6000x4000".
            details.append( "ISO" ).append( getIsoSpeed() ).append( ", " );
        }
        // The size is appended without a null check.
        details.append( getWidth() ).append( "x" ).append( getHeight() );
        result.add( details.toString() );

        //3.Line: persons
        if( this.persons != null )
        {
            result.add( getPersons() );
        }

        //4.Line: keywords
        if( this.keywords != null )
        {
            result.add( getKeywords() );
        }

        return result;
    }


    public int getNormalizedRating()
    {
        if( this.rating != null )
        {
            // Clamps to the range 0 to 5: a stored 7 gives 5, -1 gives 0, and null gives 0.
            return Math.max( 0, Math.min( 5, this.rating.intValue() ) );
        }
        return 0;
    }


    public int getNormalizedLikes()
    {
        if( this.likes != null )
        {
            // Only negative values are raised to 0; there is no upper bound.
            return Math.max( 0, this.likes.intValue() );
        }
        return 0;
    }


    /**
     * Fills the given object in place. Rating and likes are always written in normalized form.
     * Empty strings, null values and empty tag lists are left out, so clients must treat missing
     * keys as "no value".
     */
    public void toJSON( final JSONObject result ) throws JSONException
    {
        addJSONAttrib( result, "fileName", this.fileName );
        // Dates become UTC strings via getJSONDate. A null date gives null, which the String
        // overload then skips.
        addJSONAttrib( result, "lastUpdate", getJSONDate( this.lastUpdate ) );
        addJSONAttrib( result, "creationDate", getJSONDate( this.creationDate ) );
        addJSONAttrib( result, "creationYear", this.creationYear );
        addJSONAttrib( result, "title", this.title );
        addJSONAttrib( result, "rating", getNormalizedRating() );

        addJSONList( result, "tags", this.keywords );
        addJSONList( result, "persons", this.persons );

        addJSONAttrib( result, "software", this.software );
        addJSONAttrib( result, "make", this.make );
        addJSONAttrib( result, "model", this.model );
        addJSONAttrib( result, "exposureTime", this.exposureTime );
        addJSONAttrib( result, "isoSpeed", this.isoSpeed );
        addJSONAttrib( result, "focalLength", this.focalLength );
        addJSONAttrib( result, "apertureValue", this.apertureValue );

        addJSONAttrib( result, "textSearch", this.textSearch );
        addJSONAttrib( result, "width", this.width );
        addJSONAttrib( result, "height", this.height );
        addJSONAttrib( result, "lens", this.lens );
        addJSONAttrib( result, "description", this.description );
        addJSONAttrib( result, "fingerprint", this.fingerprint );
        addJSONAttrib( result, "substitute", this.substitute );

        addJSONAttrib( result, "likes", getNormalizedLikes() );

        if( hasGeoCoordinates() )
        {
            // Coordinates are written as strings and only when both are present.
            addJSONAttrib( result, "latitude", this.latitude.toString() );
            addJSONAttrib( result, "longitude", this.longitude.toString() );
        }
    }


    private void addJSONList( final JSONObject json, final String jsonTagName, final String list ) throws JSONException
    {
        JSONArray jsonTags = new JSONArray();
        if( list != null )
        {
            String trimmed = list.trim();
            if( trimmed.length() > 0 )
            {
                // Accepts ';' and ',' as separators. For example, "sea; beach,sun" gives
                // ["sea","beach","sun"] after each piece is trimmed.
                String[] tagList = trimmed.split( "[;,]" );
                for( String tag : tagList )
                {
                    jsonTags.put( tag.trim() );
                }
            }
        }
        // The key is omitted entirely when there are no tags.
        if( jsonTags.length() > 0 )
        {
            json.put( jsonTagName, jsonTags );
        }
    }


    private void addJSONAttrib( final JSONObject json, final String nameJson, final String value ) throws JSONException
    {
        // Blank values are skipped, but a non-blank value is stored untrimmed.
        if( value != null && value.trim().length() > 0 )
        {
            json.put( nameJson, value );
        }
    }


    private void addJSONAttrib( final JSONObject json, final String nameJson, final Integer value ) throws JSONException
    {
        if( value != null )
        {
            json.put( nameJson, value );
        }
    }


    private String getJSONDate( final Date d )
    {
        String result = null;
        if( d != null )
        {
            // Locks the shared formatter because SimpleDateFormat keeps internal state. For
            // example, new Date(0) formats as "1970-01-01T00:00:00Z".
            synchronized( jsonDateformat )
            {
                result = jsonDateformat.format( d );
            }
        }
        return result;
    }
}
