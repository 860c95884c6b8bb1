package net.brarara.util;

/**
 *
 * <p><b>Title</b>: GenDelimitedAsciiFileColumnHandler.java</p>
 *
 * <p><b>Description</b>: Column Handles specifiy the formatting and
 *                        deformatting(parsing) of String Columns
 *
 * </p>
 *
 */


public interface GenDelimitedAsciiFileColumnHandler
{
  /**
   * Returns the raw text unchanged, without trimming, so empty fields become the empty string
   * rather than null.
   */
  public static final GenDelimitedAsciiFileColumnHandler DEFAULT_STRING_HANDLER = new GenDelimitedAsciiFileColumnHandler()
  {
    public boolean autoTrim(){ return false; }
    public Object parseColumn( String column ){ return column;}
    public String formatColumnForWrite( Object columnObject ) { return columnObject.toString() ;}
  };

  static public GenDelimitedAsciiFileColumnHandler DEFAULT_INTEGER_HANDLER = new GenDelimitedAsciiFileColumnHandler()
  {
    public boolean autoTrim(){ return true; }
    public Object parseColumn( String column )
    {
      // Empty or all-blank text, after autoTrim, gives null instead of a NumberFormatException.
      if ( column.length() > 0 )
      {
        return new Integer( column );
      }
      else
      {
        return null;
      }
    }
    public String formatColumnForWrite( Object columnObject ) { return columnObject.toString() ;}
  };

  static public  GenDelimitedAsciiFileColumnHandler DEFAULT_DOUBLE_HANDLER = new GenDelimitedAsciiFileColumnHandler()
  {
    public boolean autoTrim(){ return true; }
    public Object parseColumn(String column )
    {
      // As for integers, an empty value gives null; other unparsable text throws
      // NumberFormatException.
      if ( column.length() > 0 )
      {
        return new Double(column);
      }
      else return null;
    }
    public String formatColumnForWrite( Object columnObject ) {return columnObject.toString();}
  };

  /**
   * Indicates if values should be automatically trimmed before parseColumn is invoked
   * @return true if a trim should be automatically performed before
   */
  public boolean autoTrim();
  /**
   * Gets the text after the optional trim with doubled quotes collapsed; exceptions thrown here
   * are per-line load errors.
   */
  public Object parseColumn(String column);
  public String formatColumnForWrite( Object columnObject );
}
