package net.brarara.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
*
* <p><b>Title</b>: GenDelimitedAsciiFile.java</p>
*
* <p><b>Description</b>: Loads a Delimited ascii file(csv style)
*                         into an ArrayList of Object Arrays. The column type has to be specified
*                         in GenDelimitedAsciiFileColumnHandler instances, which
*                         parse(&format) a column for Loading(Writing).
* </p>
*
*/


public class GenDelimitedAsciiFile implements TableModel
{
  /** The Filename for this instance */
  private File filename = null;
  /** The encoding for this instance */
  private String encoding = null;
  /** The number of columns of this TabSep Instance */
  private int columnCount = 0;
  /** The Delimiter Char used for this csv instance */
  private char delimiterChar = ';';
  /** The Quote Char used for this csv instance */
  private char quoteChar = '\"';
  /** Helper Var for Quote Handling */
  private String quoteFrom = new String(new char[]{quoteChar,quoteChar});
  /** Helper Var for Quote Handling */
  private String quoteTo = new String(new char[]{quoteChar});
  /** The ArrayList which holds the Rows. Every row consists of an Object[] */
  private ArrayList rows = new ArrayList();
  /** If Set to true, the first row of the Textfile is interpreted as Column Names */
  private boolean hasColumnNames = false;
  /** Contains the Column Names if hasColumNames is set to TRUE */
  private String[] columnNames = null;
  /** The ColumnHandlers which handle parsing(&formatting). Columncount in this
    *  array and location used to parse columns. size is columnCount
    */
  private GenDelimitedAsciiFileColumnHandler[] columnHandlers = null;
  /** If set to true a "best try" try is done when parsing detects an error.
    * The Row is skipped and an error is printed
    */
  private boolean continueOnLoadError = false;
  /** The definiton of all Keys(if any). List of int Arrays holding the key columns. */
  private ArrayList keyDefinitions = new ArrayList();
  /** For each Key there is a TreeMap. The Map contains entries with the key object
    * (a single column value or a GenComparableArray) as key and the Integer row index as value
    */
  private TreeMap[] keys = null;

  /** If set, lines starting with this char are not interpreted. */
  private String commentChar = null;

  //---Constructoren------------------------------------------------------------

  /**
   *  Disabled Constructor
   */
  private GenDelimitedAsciiFile()
  {
  }



  /**
   *  Main Constructor
   */
  public GenDelimitedAsciiFile( File filename, int columnCount,
                                String encoding,
                                boolean hasColumnNames,
                                boolean continueOnLoadError )
  {
    if ( filename == null )
    {
      throw new RuntimeException("GenDelimitedAsciiFile: FileName=null not allowed.");
    }
    if ( columnCount < 1 )
    {
      throw new RuntimeException("GenDelimitedAsciiFile: columnCount < 1 not allowed.");
    }

    // Passing true always fails here, so hasColumnNames stays false and columnNames stays null for
    // every instance.
    if ( hasColumnNames ) throw new RuntimeException( "GenDelimitedAsciiFile: Column Names not yet supported" );

    this.filename = filename;
    this.encoding = encoding;
    this.hasColumnNames = hasColumnNames;
    this.columnCount = columnCount;
    this.continueOnLoadError = continueOnLoadError;

  }



  /**
   * Load the file and parse the Fields using the column handlers. If no column
   * handlers are set, the default String handler is used for every column.
   * @returns the number of loaded Rows
   * @throws Exception if any Error occurs
   */
  public int load( ) throws Exception
  {
    if ( GenLog.isTracelevel( GenLog.TRACE_INFO )) GenLog.dumpInfoMessage( "GenDelimitedAsciiFile.load fileName:" + filename.getAbsolutePath() );

    BufferedReader br = null;
    try
    {
      // Initialisierung von Variablen
      rows = new ArrayList();
      // Keys and rows are rebuilt from scratch on every load, so calling load twice never mixes
      // old and new index entries.
      keys = null;
      columnNames = null;
      int lineNo = 0;

      // Berechnung von FieldObjekthandlern, falls keine angegeben
      if ( columnHandlers == null )
      {
        // A handler array of nulls is filled with DEFAULT_STRING_HANDLER by setColumnHandlers, so
        // every column then parses as a plain String.
        setColumnHandlers( new GenDelimitedAsciiFileColumnHandler[ getColumnCount() ] );
      }

      // Erzeugung von BreakFields, falls notwenig
      if ( hasKeys() )
      {
        // One TreeMap per addKey call, in the same order as keyDefinitions, so keys[i] always
        // matches keyDefinitions.get(i).
        keys = new TreeMap[ keyDefinitions.size() ];
        for ( int i = 0 ; i < keys.length; i++ )
        {
          keys[ i ] = new TreeMap();
        }
      }

      // A null encoding makes InputStreamReader throw, so the constructor's encoding argument is
      // required in practice.
      br = new BufferedReader( new InputStreamReader( new FileInputStream( filename ), encoding ) );
      String line = br.readLine();
      while ( line != null )
      {
        try
        {
          // The counter also advances for empty and comment lines, so error messages report the
          // physical line number in the file.
          lineNo++;
          Object[] line2Parse = parseLine( line, lineNo );
          if ( line2Parse != null )
          {
            addRow( line2Parse );
          }
        }
        catch( Exception e )
        {
          handleLineException( e, lineNo );
          // With continueOnLoadError the bad line is only logged and skipped; otherwise the first
          // bad line aborts the whole load and rethrows.
          if ( !continueOnLoadError ) throw e;
        }
        line = br.readLine();
      }


    }
    catch ( Exception e )
    {
      if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG )) GenLog.dumpException( e );
      else GenLog.dumpExceptionError( "GenDelimitedAsciiFile.load", e );
      throw e;
    }
    finally
    {
      if ( br != null )
      {
        // A failed close is only logged, so it never replaces the exception that ended the load.
        try{ br.close(); }catch ( Exception e1 ) { GenLog.dumpException( e1 );}
      }
    }
    if ( GenLog.isTracelevel( GenLog.TRACE_INFO )) GenLog.dumpInfoMessage( "GenDelimitedAsciiFile.load: " + getRowCount() + " rows loaded." );
    return getRowCount();
  }

  /**
   * Eine Fehler Behandlungsroutine. Sie wird in load bei einem Fehler beim Parsen
   * einer Zeile auf gerufen. Sie sollte die Möglichkeit erlauben später den
   * exakten Fehler nachtraeglich zu untersuchen
   */
  private void handleLineException( Exception e, int lineNo )
  {
    GenLog.dumpErrorMessage( "Error in GenDelimitedAsciiFile.load() in Line " + lineNo + ":" + e.getLocalizedMessage() );
  }

  /**
   * Eine Zeile wird der internen ArrayList, sowie der eventuell definierten
   * BreakKeys hinzugefuegt.
   */
  private int addRow( Object[] line2Parse )
  {
    // parseLine always returns an array of getColumnCount() elements, so this check only fails for
    // rows built elsewhere.
    if ( line2Parse.length != getColumnCount() )
    {
      throw new RuntimeException( "Invalid column count " + line2Parse.length + " instead of " + getColumnCount() );
    }
    // The index is taken before the add, so it equals the position of the new row in rows.
    Integer rowIndex = new Integer( rows.size() );
    // Zeile hinzufuegen;
    rows.add( line2Parse );
    // gegebenenfalls auch zur BreakKeys hinzufugen
    if ( hasKeys() )
    {
      // Gehe alle definierten Keys durch
      for ( int i = 0; i < keyDefinitions.size(); i++ )
      {
        // Berechne Key aus den Feldern der definierten Spalten
        int[] keyDef = (int[])keyDefinitions.get( i );
        if ( keyDef.length == 1 )
        {
          Object key = line2Parse[ keyDef[ 0 ]] ;
          // Fuege Object an entsprechender Stelle ein. Der Key ist ein Objekt
          Object oldIndex = keys[ i ].put( (Comparable) key, rowIndex );
          if ( oldIndex != null )
          {
            // The row has already been added to rows and to the earlier keys, so a duplicate
            // takes it out of them again and restores the original entry of this key.
            undoAddRow( i, key, oldIndex, rowIndex );
            throw new RuntimeException( "Duplicate key " + i + ": " + key );
          }
        }
        else
        {
          // Setze MultiKey zusammen, der zuzuordnen ist
          Comparable[] keyArray = new Comparable[ keyDef.length ];
          for ( int j = 0 ; j < keyArray.length; j++ )
          {
            // For columns 2 and 0 of row {"a","b","c"} the key array is {"c","a"}, so the column
            // order given to addKey sets the sort order.
            keyArray[ j ] = (Comparable)line2Parse[ keyDef[ j ] ] ;
          }
          GenComparableArray gca = new GenComparableArray( keyArray );
          // Fuege Multikey an entsprechender Stelle ein. Der Key ist ein array
          Object oldIndex = keys[ i ].put( gca, rowIndex );
          if ( oldIndex != null )
          {
            undoAddRow( i, gca, oldIndex, rowIndex );
            throw new RuntimeException( "Duplicate key " + i + ": " + gca.toString() );
          }
        }
      }
    }
    return rowIndex.intValue();
  }

  /**
   * Takes the last added row out of rows and the keys before keyNo, and
   * restores the original entry of the key keyNo.
   */
  private void undoAddRow( int keyNo, Object key, Object oldIndex, Integer rowIndex )
  {
    keys[ keyNo ].put( key, oldIndex );
    for ( int j = 0; j < keyNo; j++ )
    {
      keys[ j ].values().remove( rowIndex );
    }
    rows.remove( rowIndex.intValue() );
  }

  /**
   * Parses the given line into String columns separated by the delimiterChar. The
   * columns are interpreted by the ColumnHandlers. For an empty line or a comment
   * line null is returned
   * @exception if Error parsing line is encountered
   */
  private Object[] parseLine( String line, int lineNo )
  {
    // Empty lines yield null and are skipped by load, but they still count towards lineNo.
    if ( line.length() == 0 ) return null;

    // Beachte ob Kommentar
    if ( commentChar != null && line.startsWith( commentChar )) return null;

    // Missing trailing fields stay null; for "a;b" with three columns the result is
    // {"a","b",null}.
    Object[] result = new Object[ getColumnCount() ];
    int cPos = 0;
    int len = line.length();
    for ( int i = 0; i < result.length; i++ )
    {
      boolean quoteFound = false;
      // Zeile zu Ende: restliche Spalten bleiben null
      if ( cPos >= len ) return result;

      // Ueberlies ein fuehrendes Leerzeichen, sonst beachte ob Quote gesetzt wurde
      if ( Character.isSpace( line.charAt( cPos ) ) )
      {
        // Only one leading whitespace char is skipped, and a quote after that space is read as
        // plain text, not as an opening quote.
        cPos++;
      }
      else if ( line.charAt( cPos ) == getQuoteChar() )
      {
        quoteFound = true;
        cPos++;
      }

      int endPos = cPos;
      if ( quoteFound )
      {
        // Suche End-Quote; doppelte Quotes gehoeren zum Wert
        while ( true )
        {
          if ( endPos >= len ) throw new RuntimeException( "Missing end quote in column "+(i+1) );
          if ( line.charAt( endPos ) == getQuoteChar() )
          {
            // A doubled quote is kept inside the value and skipped; for the text "a""b" the loop
            // stops only at the last quote.
            if ( endPos + 1 >= len || line.charAt( endPos + 1 ) != getQuoteChar() ) break;
            endPos++;
          }
          endPos++;
        }
      }
      else
      {
        // Suche Delimiter oder Zeilenende
        while ( endPos < len && line.charAt( endPos ) != getDelimiterChar() ) endPos++;
      }
      // For quoted fields cPos is past the opening quote and endPos is at the closing quote, so
      // neither quote is in the value.
      String value = line.substring( cPos, endPos );

      // Trim value if the columnHandler wants auto trim.
      if ( columnHandlers[ i ].autoTrim() )
      {
        // Trimming happens before the doubled quotes are collapsed, so a quoted value loses its
        // spaces only when its handler asks for autoTrim.
        value = value.trim();
      }
      // Entferne die doppel Quotes bei gequoteten Werten
      if ( quoteFound )
      {
        value = StringUtil.substString( value ,quoteFrom ,quoteTo );
      }

      // Handler exceptions, such as a NumberFormatException for "x" in an integer column, end up
      // in load's per-line catch.
      result[ i ] = columnHandlers[ i ].parseColumn( value );

      // gehe bis hinter den naechsten Delimiter oder bis zum Ende
      for ( cPos = endPos; cPos < len; cPos++ )
      {
        // Any text between a closing quote and the next delimiter is dropped; "\"a\"x;b" gives "a"
        // and "b".
        if ( line.charAt( cPos ) == getDelimiterChar() ){cPos++; break;}
      }
    } // End loop Fields

    return result;
  }


  // BreakHelperMethoden
  // -------------------

  /**
   * Sets the ColumHandler Array which handles(parses&formats) columns.Array sizes must be equal.
   */
  public void setColumnHandlers( GenDelimitedAsciiFileColumnHandler[] handlerArray )
  {
    // The array must match columnCount exactly; null entries are replaced in place, so the
    // caller's array is changed.
    if ( (handlerArray == null) || ( handlerArray.length != getColumnCount() ))
    {
      throw new RuntimeException( "GenDelimitedAsciiFile: invalid columnHandler array size or null." );
    }

    // Ersetze Eintrage mit Null durch einen Default Handler
    for ( int i = 0 ; i < handlerArray.length ; i++ )
    {
      if ( handlerArray[ i ] == null ) handlerArray[ i ] = GenDelimitedAsciiFileColumnHandler.DEFAULT_STRING_HANDLER;
    }
    this.columnHandlers = handlerArray;
  }

  /**
   *  Fuegt einen Key ueber die angegebenen Columns (1 oder mehr Columns) hinzu
   */
  public void addKey( int[] keyColumns )
  {
    if ( null == keyColumns ) throw new NullPointerException( "Null value for keyColumns not allowed." );
    for ( int i = 0; i < keyColumns.length; i++ )
    {
      // Column numbers are zero-based, from 0 to getColumnCount() - 1.
      if ( keyColumns[ i ] < 0 || keyColumns[ i ] >= getColumnCount() )
      {
        throw new RuntimeException( "Invalid keyColumn specified:" + keyColumns[ i ] );
      }
    }
    // Falls OK, fuege einfach nur den Anker zu.
    keyDefinitions.add( keyColumns );
  }

  /**
    * Returns if at least one key has been defined.
    */
  public boolean hasKeys()
  {
    return ( keyDefinitions.size() > 0 );
  }


  /**
    * Returns a collection of Integer objects of the specified keys-entry sorted by key.
    */
  public Collection getRowsSortedByKey( int keyNo )
  {
    // keys is null before load or when no key is defined, so calling this then throws a
    // NullPointerException.
    return keys[ keyNo ].values();
  }

  /**
    * Returns the Row-Index with the specified key or null if it does not exist
    */
  public Integer getRowIndexByKey( int keyNo, Comparable key )
  {
    return (Integer)keys[ keyNo ].get( key );
  }

   /**
    * Returns the Row-Index with the specified key or null if it does not exist
    */
  public Integer getRowByKey( int keyNo, Comparable key )
  {
    return (Integer)keys[ keyNo ].get( key );
  }

  // Getter Setter Methoden
  // ----------------------


  /**
   *  Get the Value of the type specified delimiter used for parsing lines
   */
  public char getDelimiterChar()
  {
    return delimiterChar;
  }

  /**
   *  Get the Value of the type specified quote char
   */
  public char getQuoteChar()
  {
    return quoteChar;
  }

  /**
   *  Set the specifgied delimiter used for parsing lines
   */
  public void setDelimiterChar( char delimiterChar )
  {
    this.delimiterChar = delimiterChar;
  }

  /**
   *  Set the quote char
   */
  public void setQuoteChar( char quoteChar )
  {
    this.quoteChar = quoteChar;
    quoteFrom = new String(new char[]{this.quoteChar,this.quoteChar});
    quoteTo = new String(new char[]{this.quoteChar});
  }


  /**
   *  Get the Value of the type specified columnCount
   */
  public int getColumnCount()
  {
    return columnCount;
  }


  /**
   *  Get the Value of the type specified rowCount
   */
  public int getRowCount()
  {
    return rows.size();
  }

  //---TableModel Methoden------------------------------------------------------------

  public boolean isCellEditable( int rowIndex, int columnIndex ) {
        return false;
    }


  /**
   *  The OBJECT havinhg the specified row and column value
   */
  public Object getValueAt( int rowIndex, int columnIndex )
  {
    // Rows are Object[] in file order; unparsed trailing fields are null.
    return ((Object[])(rows.get( rowIndex )))[ columnIndex ];
  }

  /**
   * The column names of this TableModel
   */
  public String getColumnName( int column )
  {
    // columnNames is always null, so the columns get the default names of a Swing table model
    // (A, B, C, ...).
    return columnNames != null ? columnNames[ column ] : new DefaultTableModel().getColumnName( column );
  }
  /**
   * Not implemented.
   */
  public Class getColumnClass( int column )
  {
    throw new RuntimeException( "NOT YET IMPLEMENTED" );
  }
  /**
   * Not implemented.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    throw new RuntimeException( "NOT YET IMPLEMENTED" );
  }

  /**
   * Not implemented.
   */
  public void addTableModelListener(TableModelListener l)
  {
    throw new RuntimeException( "NOT YET IMPLEMENTED" );
  }

  /**
   * Not implemented.
   */
  public void removeTableModelListener(TableModelListener l)
  {
    throw new RuntimeException( "NOT YET IMPLEMENTED" );
  }


  /**
   * Set the specified comment char. If null (default value) no comments are expected
   * @param commentChar    the commentChar to set
   */
  public void setCommentChar( String commentChar )
  {
    this.commentChar = commentChar;
  }





}
