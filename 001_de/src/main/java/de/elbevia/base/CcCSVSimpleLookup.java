/*
 * Static front end over the CcCSVLookup singleton. create builds a CcCSVDao, sets its id column
 * and registers it under a name. The query methods fetch that DAO by name and delegate to it. An
 * unregistered name makes the query methods fail with a NullPointerException.
 */
package de.elbevia.base;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

public class CcCSVSimpleLookup {

    public static void create( String name, File file, CcCSVType type, String idField, int refreshInterval ) {
        CcCSVDao dao = new CcCSVDao( name, file, type, refreshInterval );
        dao.setIdField( idField );
        CcCSVLookup.getInstance().put( dao );
    }

    public static void create(String name, String file, CcCSVType type, String idField, int refreshInterval) {
        create(name, new File(file), type, idField, refreshInterval );
    }

    public static void create( String name, String file, Map options, int refreshInterval ) {
        create( name, new File( file ), options, refreshInterval );
    }

    /**
     * Reads the keys split, quote, skip, columns and id from options, with defaults ;, " and 0. A
     * columns collection becomes a fixed header, so the file's first line after the skipped ones
     * is read as data.
     */
    public static void create( String name, File file, Map options, int refreshInterval ) {
        String split = (String) options.get("split");
        if ( split == null ) split = ";";
        String quote = (String) options.get("quote");
        if ( quote == null ) quote = "\"";
        Integer skip = (Integer) options.get("skip");
        if ( skip == null ) skip = new Integer( 0 );
        Collection allColumns = (Collection) options.get("columns");
        String[] columns = null;
        if ( allColumns != null ) {
            columns = (String[]) allColumns.toArray( new String[ allColumns.size() ] );
        }
        create( name, file, new CcCSVType( split, quote, skip.intValue(), columns ),  (String) options.get("id"), refreshInterval );
    }

    public static void create( String name, String file, Map options ) {
       // Interval 0 means the lookup thread never refreshes this DAO.
       create( name, file, options, 0 );
    }

    /**
     * Get first matching entry
     */
    public static CcCSVReader.CSVLine get( String name, Map map ) throws IOException {
        return CcCSVLookup.getInstance().get( name ).findFirst( map );
    }

    public static Collection find( String name, Map map ) throws IOException {
        return CcCSVLookup.getInstance().get( name ).find( map );
    }

    public static Object get( String name, Object id, String property) throws IOException {
        // Fails with a NullPointerException when no row has the id; an unknown property gives
        // null.
        return CcCSVLookup.getInstance().get( name ).findById( id ).get( property );
    }
}
