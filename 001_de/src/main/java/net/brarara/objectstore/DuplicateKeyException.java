/*
 * Signals a duplicate key value; for key number 1 and value abc the message is Key=1 value=<abc>.
 */
package net.brarara.objectstore;

public class DuplicateKeyException  extends EsObjectStoreException
{


  public DuplicateKeyException( int aKeyNumber, String aKey )
  {
    super( "Key=" + aKeyNumber + " value=<" + ( aKey == null ? "null" : aKey.toString() ) + ">" );
  } // Ctor


}
