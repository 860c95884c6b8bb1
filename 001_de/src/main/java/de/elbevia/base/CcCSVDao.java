/*
 * Gives query access to one CSV file through a lazily built CcCSVReader that holds the whole
 * parsed file in memory. The first query opens the file as UTF-8 and parses it, and later queries
 * reuse those rows until refresh discards the reader and parses the file again. refreshInterval
 * and lastUpdate are not acted on here; the lookup thread reads them to decide when to call
 * refresh. The query methods compare map entries against the named cells of each row.
 */
package de.elbevia.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CcCSVDao {

    private final String name;
    private final File file;
    private final CcCSVType csvType;
    /**
     * Zero or less means the lookup thread never refreshes this DAO.
     */
    private int refreshInterval = 0; // millis
    /**
     * Starts at 0, so once the DAO is registered with a positive interval, the first scan of the
     * lookup thread refreshes it at once.
     */
    private long lastUpdate = 0;
    private CcCSVReader reader = null;
    /**
     * Column used by findById; when null, the first column name of the file is used.
     */
    private String idField = null;

    public CcCSVDao(String name, File file, CcCSVType csvType, int refreshInterval) {
        this.name = name;
        this.file = file;
        this.csvType = csvType;
        this.refreshInterval = refreshInterval;
    }

    public CcCSVDao(String name, File file, CcCSVType csvType) {
        this(name, file, csvType, 0);
    }

    public void setIdField(String idField) {
        this.idField = idField;
    }

    public String getIdField() {
        return idField;
    }

    /**
     * Get refreshInterval milliseconds
     */
    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public CcCSVType getCsvType() {
        return csvType;
    }

    public void refresh() {
        try {
            if ( reader != null ) {
                reader = null;
            }
            // The new reader reads the whole file in its constructor; if that fails, the exception
            // is only printed, reader stays null and the next query tries the file again.
            getReader();
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }

    private CcCSVReader getReader() throws IOException {
        if ( reader == null ) {
            reader = new CcCSVReader(
                    new InputStreamReader( new FileInputStream ( file ), Charset.forName( "utf-8" ) ) , csvType);
        }
        return reader;
    }

    public String[] getColumnNames() throws IOException{
        return getReader().getColumnNames();
    }

    public Collection findAll() throws IOException {
        return getReader().getLines();
    }

    /**
     * A line matches when any map entry matches, not all of them, and it is added once per
     * matching entry, so a line matching two entries appears twice. An empty map gives an empty
     * result.
     */
    public Collection find( Map map ) throws IOException {
        List ret = new ArrayList();

        for ( Iterator it = getReader().getLines().iterator(); it.hasNext(); ) {
            CcCSVReader.CSVLine line = (CcCSVReader.CSVLine) it.next();
            for ( Iterator entries = map.entrySet().iterator(); entries.hasNext(); ) {
                Map.Entry entry = (Map.Entry) entries.next();
                String value = line.get( (String) entry.getKey() );
                // Cell values are Strings, so an entry value of another type never matches; a null
                // value matches a missing cell or an unknown column.
                if ( (entry.getValue() == null && value == null) || (entry.getValue() != null && entry.getValue().equals( value )) ) {
                    ret.add( line );
                }
            }
        }
        return ret;
    }

    /**
     * Same any-entry rule as find, but returns the first matching line in file order, or null.
     */
    public CcCSVReader.CSVLine findFirst( Map map ) throws IOException {

        for ( Iterator it = getReader().getLines().iterator(); it.hasNext(); ) {
            CcCSVReader.CSVLine line = (CcCSVReader.CSVLine) it.next();
            for ( Iterator entries = map.entrySet().iterator(); entries.hasNext(); ) {
                Map.Entry entry = (Map.Entry) entries.next();
                String value = line.get( (String) entry.getKey() );
                if ( (entry.getValue() == null && value == null) || (entry.getValue() != null && entry.getValue().equals( value )) ) {
                    return line;
                }
            }
        }
        return null;
    }

    public CcCSVReader.CSVLine findById( Object id ) throws IOException {
        // id is compared with equals against the cell text, so it must be a String to match.
        String currentIdField = ( idField == null ) ? getReader().getColumnNames()[0] : idField;
        Map map = new HashMap();
        map.put( currentIdField, id );
        return findFirst( map );
    }
}
