/*
 * Parses a delimited text stream entirely in its constructor into a list of rows, each a List of
 * String fields, and then closes the stream. CcCSVType supplies the separator, the quote signs,
 * the number of lines to skip, an optional fixed header and an optional selection of column names.
 * After the skipped lines, the first line becomes the header unless the type gives one. When a
 * selection is set, each row keeps only the selected fields, in selection order. getLines wraps
 * each stored row in a CSVLine that looks up fields by column name.
 */
package de.elbevia.base;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.brarara.util.GenLog;

public class CcCSVReader {
    private final Reader reader;
    private final CcCSVType type;
    /**
     * Guarded by its own monitor; load fills it and getLines reads it under that lock.
     */
    private final List rows = new ArrayList();
    /**
     * Cached positions of the selected columns within the header, computed on first use during
     * load.
     */
    private int[] columnIndexes = null;
    private String[] columns = null;
    /**
     * Set again by load, so that only the first parsed line is checked for a byte order mark.
     */
    private boolean startFile = true;

    public CcCSVReader(Reader reader, CcCSVType type) throws IOException {
        this.reader = reader;
        this.type = type;
        load();
    }

    /**
     * Returns the internal list itself, so callers see the stored rows and can change them.
     */
    public List getRows() {
        synchronized (rows) {
            return rows;
        }
    }

    public List getLines()
    {
        synchronized (rows) {
            List ret = new ArrayList();
            int idx = 0;
            // The selection takes precedence over the header for naming fields, matching the way
            // load narrowed each row.
            String[] cols = (type.getColumnNames() == null) ? this.columns : this.type.getColumnNames();
            // Each CSVLine wraps the stored row list without copying, so set on a returned line
            // changes the row held here; row indexes count data rows from 0.
            for (Iterator iterator = this.rows.iterator(); iterator.hasNext(); ret.add(new CSVLine(idx++, (List) iterator.next(), cols)));
            return ret;
        }
    }


    public String[] getColumnNames()
    {
        synchronized (rows) {
            return ( type.getColumnNames() == null ) ? this.columns : type.getColumnNames();
        }
    }

    public int getColumnCount() {
        return getColumnNames().length;
    }

    public int getRowCount() {
        return getRows().size();
    }

    public CcCSVType getType() {
        return type;
    }

    private void load() throws IOException {
        synchronized ( rows ) {
            startFile = true;
            rows.clear();
            BufferedReader br = new BufferedReader(reader);
            try {
                int idx = 0;
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines before skipLines are not parsed at all, and the header is taken from
                    // the first line after them.
                    if (idx >= type.getSkipLines()) {
                        // Parse line
                        List cols = parseLine(line);
                        if (columns == null) { // Headerzeile
                            if (type.getAllColumnNames() == null) {
                                this.columns = new String[cols.size()];
                                for (int i = 0; i < this.columns.length; i++) {
                                    this.columns[i] = (String) cols.get(i);
                                }
                                // First line is used for the column names only
                                idx++;
                                continue;
                            }
                            else {
                                // With a fixed header, every line after the skipped ones is data.
                                columns = type.getAllColumnNames();
                            }
                        }
                        // A selected column missing from the header has index -1 and cols.get
                        // throws; rows with fewer fields than the header get null for the missing ones.
                        if (type.getColumnNames() != null) {
                            int[] i = getColumnIndexes();
                            List tmp = new ArrayList();
                            for (int j = 0; j < i.length; j++) {
                                tmp.add((i[j] < cols.size()) ? cols.get(i[j]) : null);
                            }
                            rows.add(tmp);
                        }
                        // No Special Columns
                        else {
                            rows.add(cols);
                        }
                    }
                    idx++;
                }
            }
            finally {
                br.close();
            }
        }
    }

    private int[] getColumnIndexes() {
        // Computed once and reused for every row; the header is already known, because load sets
        // columns before the first call.
        if (this.columnIndexes == null) {
            int i;
            if (this.type.getColumnNames() != null) {
                this.columnIndexes = new int[this.type.getColumnNames().length];
                for (i = 0; i < this.columnIndexes.length; i++) {
                    this.columnIndexes[i] = -1;
                    if (this.columns != null) {
                        // When header names repeat, the first column with an equal name wins.
                        for (int j = 0; (j < this.columns.length) && (this.columnIndexes[i] < 0); j++) {
                            if (this.columns[j].equals(this.type.getColumnNames()[i])) {
                                this.columnIndexes[i] = j;
                            }
                        }
                    }
                }
            }
            else {
                this.columnIndexes = new int[this.type.getAllColumnNames().length];
                for (i = 0; i < this.columnIndexes.length; i++) {
                    this.columnIndexes[i] = i;
                }
            }
        }
        return this.columnIndexes;
    }

    /**
     * Splits one line on the split symbol; a field that starts with the start quote sign runs to
     * the next end quote sign, so separators inside it are kept. With ; and ", the line "a;b";c
     * gives [a;b, c], the line a;b; gives [a, b, ""], and an empty line gives one empty field.
     */
    private List parseLine(String line) {
        if ( startFile ) {
            startFile = false;
            if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
                GenLog.dumpDebugMessage( "CcCSVReader.parseLine: startFile line=" + line );
                if ( line != null && line.length() > 0 ) {
                    char c = line.charAt( 0 );
                    GenLog.dumpDebugMessage( "CcCSVReader.parseLine: char at 0=" + c + " val=" +  Integer.toHexString( c ) );
                }
            }
            // Drops a leading U+FEFF byte order mark; a line made up of that one character keeps
            // it.
            if ( line != null && line.length() > 1 && line.charAt( 0 ) == ( char ) 0xfeff ) {
                line = line.substring( 1 );
                if ( GenLog.isTracelevel( GenLog.TRACE_INFO ) ) {
                    GenLog.dumpInfoMessage( "CcCSVReader.parseLine: remove first char. Result=" + line  );
                }
            }
        }
        List ret = new ArrayList();

        int startQuoteSignLen = ( this.type.getStartQuoteSign() == null ) ? 0 : this.type.getStartQuoteSign().length();
        int endQuoteSignLen = ( this.type.getEndQuoteSign() == null ) ? 0 : this.type.getEndQuoteSign().length();
        int splitSymbolLen = this.type.getSplitSymbol().length();
        int lastSplit = 0;
        while ( lastSplit >= 0) {
            if ( this.type.getStartQuoteSign() != null && line.startsWith( this.type.getStartQuoteSign(), lastSplit )) {
                // An unterminated quote takes the rest of the line as the field.
                int nextSplit = line.indexOf( this.type.getEndQuoteSign(), lastSplit + startQuoteSignLen );
                if ( nextSplit == -1 ) {
                    ret.add( line.substring( lastSplit + startQuoteSignLen ) );
                    lastSplit = -1;
                }
                else {
                    ret.add( line.substring( lastSplit + startQuoteSignLen, nextSplit ) );
                    // Anything between the end quote and the next separator is dropped; with no
                    // further separator, the line ends after this field.
                    lastSplit = line.indexOf( this.type.getSplitSymbol(), nextSplit + endQuoteSignLen );
                    if ( lastSplit >= 0 ) lastSplit += splitSymbolLen;
                }
            }
            else {
                int nextSplit = line.indexOf( this.type.getSplitSymbol(), lastSplit );
                if ( nextSplit == -1 ) {
                    ret.add( line.substring( lastSplit ) );
                    lastSplit = -1;
                }
                else {
                    ret.add( line.substring( lastSplit, nextSplit ) );
                    lastSplit = nextSplit + splitSymbolLen;
                }
            }
        }

        return ret;
    }

    /**
     * Named view over one row: col2idx maps each column name to its field position, built in name
     * order.
     */
    public static class CSVLine {
        private final int rowIndex;
        private final List cols;
        private final Map col2idx;

        /**
         * Copies the field list, so changes to the copy do not reach the original; the names are
         * rebuilt from the key order, which keeps the mapping when names are unique.
         */
        public CSVLine(CSVLine line) {
            this( line.rowIndex,
                    new ArrayList( line.cols ),
                    (String[]) line.col2idx.keySet().toArray( new String[0] )
            );
        }
        public CSVLine(int rowIndex, List cols, String[] columnNames) {
            this.rowIndex = rowIndex;
            this.cols = cols;
            col2idx = new LinkedHashMap();
            int cnt = cols.size();
            for ( int i = 0; i < cnt; i++ ) {
                // Only positions present in both the row and the name list get a name, so
                // getColumnCount is the smaller of the two lengths; a repeated name ends up
                // pointing at its last position.
                if ( ( columnNames != null ) && ( i < columnNames.length ) ) {
                    col2idx.put( columnNames[i], new Integer( i ) );
                }
            }
        }

        public String get(String name) {
            Integer idx = (Integer) this.col2idx.get(name);
            // Unknown names give null rather than an exception.
            return ( idx == null ) ? null : get( idx.intValue() );
        }

        public int getRowIndex() {
            return rowIndex;
        }

        public String get(int idx) {
            return (String) this.cols.get(idx);
        }

        public int getColumnCount() {
            return this.col2idx.size();
        }

        public void set( String name, String value ) throws IllegalArgumentException  {
            Integer idx = (Integer) this.col2idx.get(name);
            if ( idx != null ) {
                set( idx.intValue(), value );
            }
            else {
                // Unlike get, set treats an unknown name as an error.
                throw new IllegalArgumentException( name );
            }
        }

        public void set( int idx, String value ) {
            this.cols.set( idx, value );
        }

        public String[] getColumnNames() {
            return (String[]) ( this.col2idx.keySet().toArray( new String[ this.col2idx.size() ] ) );
        }

        @Override
        public String toString() {
            // Produces name:value pairs separated by spaces, in column order.
            StringBuffer sb = new StringBuffer();
            for ( Iterator it = this.col2idx.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                sb.append( entry.getKey() ).append( ":").append( get( (String) entry.getKey() ) ).append( " " );
            }
            return sb.toString();
        }
    }
}
