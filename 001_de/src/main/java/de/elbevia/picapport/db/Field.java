/*
 * Describes each persisted property of the Photo and Directory classes. An entry holds its name,
 * its OrientDB type, a mandatory flag and at most one index definition, given either as an index
 * type or as a full SQL create statement. DbSchema walks PHOTO_FIELDS and DIRECTORY_FIELDS in
 * order to create the properties and their indexes. Directory.save uses the names as document
 * keys.
 */
package de.elbevia.picapport.db;

import com.orientechnologies.orient.core.metadata.schema.OClass;
import com.orientechnologies.orient.core.metadata.schema.OType;

/**
 *
 * Fields for the entities Photo and Directory. mantadory --> nur wenn das Attribut
 * NIE null sein kann (Ausnahme: Bool mit false)
 *
 */
public enum Field {

    /**
     * The UNIQUE index means two Photo documents cannot share a file name.
     */
    PHOTO_FILE_NAME("fileName", OType.STRING, true, OClass.INDEX_TYPE.UNIQUE),
    PHOTO_LAST_UPDATE("lastUpdate", OType.DATETIME, true),
    PHOTO_THUMB("thumb", OType.BINARY, false),
    PHOTO_CREATION_DATE("creationDate", OType.DATETIME, false),
    PHOTO_CREATION_YEAR("creationYear", OType.INTEGER, true, OClass.INDEX_TYPE.NOTUNIQUE),
    /**
     * "collate ci" makes the full-text index on title case-insensitive. The same pattern is used
     * for keywords and persons.
     */
    PHOTO_TITLE("title", OType.STRING, false,
            "create index idxtitle on Photo (title collate ci) FULLTEXT"),
    PHOTO_RATING("rating", OType.INTEGER, true, OClass.INDEX_TYPE.NOTUNIQUE),
    PHOTO_KEYWORDS("keywords", OType.STRING, false,
            "create index idxkeywords on Photo (keywords collate ci) FULLTEXT"),
    PHOTO_PERSONS("persons", OType.STRING, false,
            "create index idxpersons on Photo (persons collate ci) FULLTEXT"),
    PHOTO_SOFTWARE("software", OType.STRING, false),
    PHOTO_MAKE("make", OType.STRING, false),
    PHOTO_MODEL("model", OType.STRING, false),
    PHOTO_EXPOSURE_TIME("exposureTime", OType.STRING, false),
    PHOTO_ISO_SPEED("isoSpeed", OType.STRING, false),
    PHOTO_FOCAL_LENGTH("focalLength", OType.STRING, false),
    PHOTO_APERTURE_VALUE("apertureValue", OType.STRING, false),

    /**
     * Unlike title, keywords and persons, this field gets the built-in FULLTEXT index type through
     * createIndex, without the case-insensitive collation.
     */
    PHOTO_TEXT_SEARCH("textSearch", OType.STRING, false, OClass.INDEX_TYPE.FULLTEXT),

    PHOTO_WIDTH("width", OType.INTEGER, false),
    PHOTO_HEIGHT("height", OType.INTEGER, false),

    PHOTO_LENS("lens", OType.STRING, false), 

    PHOTO_FINGERPRINT("fingerprint", OType.STRING, false, OClass.INDEX_TYPE.NOTUNIQUE),

    PHOTO_DESCRIPTION("description", OType.STRING, false),
    PHOTO_IMPORTED_DATE("importDate", OType.DATETIME, true, OClass.INDEX_TYPE.NOTUNIQUE),

    PHOTO_SUBSTITUTE("substitute", OType.STRING, false),

    PHOTO_LIKES("likes", OType.INTEGER, true, OClass.INDEX_TYPE.NOTUNIQUE),

    PHOTO_LATITUDE("latitude", OType.DOUBLE, false),
    /**
     * The spatial index covers both latitude and longitude but is attached to longitude. Since
     * PHOTO_FIELDS lists longitude after latitude, both properties exist when the statement runs.
     */
    PHOTO_LONGITUDE("longitude", OType.DOUBLE, false,
            "CREATE INDEX idxlocation ON Photo(latitude,longitude) SPATIAL ENGINE LUCENE"),
    // End of Photo Fields

    DIRECTORY_NAME("directoryName", OType.STRING, true, OClass.INDEX_TYPE.UNIQUE),
    /**
     * This reuses the name "lastUpdate" from PHOTO_LAST_UPDATE. There is no clash because the two
     * belong to different classes.
     */
    DIRECTORY_LAST_UPDATE("lastUpdate", OType.DATETIME, true),
    DIRECTORY_NUM_PHOTOS("numPhotos", OType.INTEGER, true),
    ;

    /**
     * Lists all 27 Photo constants, in the order DbSchema creates them. An enum constant left out
     * of this array would get no property or index.
     */
    public static final Field[] PHOTO_FIELDS = {
        PHOTO_FILE_NAME,
        PHOTO_LAST_UPDATE,
        PHOTO_THUMB,
        PHOTO_CREATION_DATE,
        PHOTO_CREATION_YEAR,
        PHOTO_TITLE,
        PHOTO_RATING,
        PHOTO_KEYWORDS,
        PHOTO_PERSONS,
        PHOTO_SOFTWARE,
        PHOTO_MAKE,
        PHOTO_MODEL,
        PHOTO_EXPOSURE_TIME,
        PHOTO_ISO_SPEED,
        PHOTO_FOCAL_LENGTH,
        PHOTO_APERTURE_VALUE,
        PHOTO_WIDTH,
        PHOTO_HEIGHT,
        PHOTO_TEXT_SEARCH,
        PHOTO_LENS,
        PHOTO_FINGERPRINT,
        PHOTO_DESCRIPTION,
        PHOTO_IMPORTED_DATE,
        PHOTO_SUBSTITUTE,
        PHOTO_LIKES,
        PHOTO_LATITUDE,
        PHOTO_LONGITUDE
    };

    public static final Field[] DIRECTORY_FIELDS = {
        DIRECTORY_NAME,
        DIRECTORY_LAST_UPDATE,
        DIRECTORY_NUM_PHOTOS
    };

    private final String name;
    private final OType oType;
    /**
     * Maps to setMandatory in the schema.
     */
    private final boolean mantadory;

    // if this is set, an index of this type will be created for the field
    private final OClass.INDEX_TYPE indexType;

    // if this is set an index will be created with this create statement
    private final String indexCreateString;

    private Field(String name, OType oType, boolean mantadory) {
        // The cast chooses the index-type constructor, because a bare null would match both
        // four-argument constructors.
        this(name, oType, mantadory, (OClass.INDEX_TYPE) null);
    }

    private Field(String name, OType oType, boolean mantadory, OClass.INDEX_TYPE indexType) {
        this.name = name;
        this.oType = oType;
        this.mantadory = mantadory;
        this.indexType = indexType;
        // Only one kind of index definition can be set; this constructor leaves the SQL string
        // null.
        this.indexCreateString = null;
    }

    private Field(String name, OType oType, boolean mantadory, String indexCreateString) {
        this.name = name;
        this.oType = oType;
        this.mantadory = mantadory;
        // Mirrors the other constructor: with a SQL statement, the index type stays null.
        this.indexType = null;
        this.indexCreateString = indexCreateString;
    }

    public String getName() {
        return name;
    }

    public OType getType() {
        return oType;
    }

    public boolean isMantadory() {
        return mantadory;
    }

    public OClass.INDEX_TYPE getIndexType() {
        return indexType;
    }

    public String getIndexCreateString() {
        return indexCreateString;
    }

}
