/*
 * Builds the OrientDB schema. createSchema creates the Photo and Directory classes from their Java
 * classes, adds one property per Field entry with the matching type and mandatory flag, and
 * creates any index that entry defines. It then reloads the schema. The constants give default
 * cluster names (the lowercased class names) and the keys of two database metadata fields.
 */
package de.elbevia.picapport.db;

import com.orientechnologies.orient.core.db.document.ODatabaseDocumentTx;
import com.orientechnologies.orient.core.metadata.schema.OClass;
import com.orientechnologies.orient.core.metadata.schema.OProperty;
import com.orientechnologies.orient.core.metadata.schema.OSchema;
import com.orientechnologies.orient.core.sql.OCommandSQL;

import net.brarara.util.GenLog;

public class DbSchema {

    static public final String DEFAULT_CLUSTER_PHOTOS = Photo.CLASSNAME_PHOTO.toLowerCase();
    static public final String DEFAULT_CLUSTER_DIRECTORYS = Directory.CLASSNAME_DIRECTORY.toLowerCase();

    static public final String META_FIELD_DB_CREATED = "picapport-version-db-created";
    static public final String META_FIELD_DB_VERSION = "picapport-db-version";

    // create the Photo and Directory classes with their properties and indexes
    static public void createSchema(ODatabaseDocumentTx db) {
        OSchema schema = db.getMetadata().getSchema();
        OClass oClass = schema.createClass(Photo.class);
        // Photo is set up completely before Directory, each from its own Field array, so the array
        // order decides the order in which properties and indexes are created.
        createSchema(db, oClass, Field.PHOTO_FIELDS);
        oClass = schema.createClass(Directory.class);
        createSchema(db, oClass, Field.DIRECTORY_FIELDS);
        // The reload refreshes the cached schema so later lookups on this database see the classes
        // and properties just created.
        db.getMetadata().getSchema().reload();
    }

    private static void createSchema(ODatabaseDocumentTx db, OClass oClass, Field[] fields) {
        for (Field field : fields) {
            String indexName = null;
            OProperty oProperty
                    = oClass.createProperty(
                            field.getName(), field.getType()).setMandatory(field.isMantadory());
            // A property is created before its index, because an OrientDB index is defined over
            // existing properties. For example, PHOTO_FILE_NAME yields a UNIQUE index named
            // idxfileName.
            if (field.getIndexType() != null) {
                indexName = "idx" + field.getName();
                oClass.createIndex(indexName,
                        field.getIndexType(), field.getName());
            }
            // A raw SQL statement covers indexes that createIndex is not given here, such as
            // case-insensitive FULLTEXT or the Lucene SPATIAL index. The Field constructors never
            // set both this string and an index type.
            if (field.getIndexCreateString() != null) {
                db.command(new OCommandSQL(field.getIndexCreateString())).execute();
            }
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("DbSchema.createSchema: "
                        + oClass.toString() + "."
                        + oProperty.toString()
                        + (field.isMantadory() ? " mantadory" : " may be null")
                        + (indexName != null ? " Index Name=" + indexName : "")
                        + (field.getIndexCreateString() != null ? " (" + field.getIndexCreateString() + ")" : "")
                );
            }
        }
    }

}
