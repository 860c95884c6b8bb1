/*
 * Wraps one key-value payload together with its long id so the tree-mapped object store can index
 * it under a single key and save it through Externalizable. The stream layout is superclass data,
 * an internal version long, the id, a flag, and then the payload, either as its own bytes plus
 * class name or through standard Java serialization. readExternal must mirror the order of
 * writeExternal field by field.
 */
package net.brarara.objectstore;

import de.elbevia.base.db.CcKeyValueDatabaseEnabled;
import de.elbevia.base.db.CcOwnPersistenceEnabled;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import net.brarara.util.GenLog;

public class CcKeyValueDatabaseObjStoreData<T extends CcKeyValueDatabaseEnabled> extends     EsObjectStoreObject
                                     implements EsObjectStoreKey
                                              , Externalizable
{
  public static  final   long    serialVersionUID       = 200010100101001L;
  /**
   * Written before the id and read back unchecked; its value differs from the queue wrapper's.
   */
  public static  final   long    serialVersionUIDintern = 201301010901001L;

  /**
   * Copied from the payload in setData; if the payload's id changes later, the key keeps the old
   * value until setData runs again.
   */
  private long                          dbId          = 0;
  private T keyValueDatabaseEnabled     = null;

  /**
   * Public no-argument constructor that Java serialization uses before calling readExternal.
   */
  public CcKeyValueDatabaseObjStoreData()
  {
    super();
  }

  public CcKeyValueDatabaseObjStoreData( T aDataObject )
  {
    super();
    this.setData( aDataObject );
  }

  public void       setData( T aKeyValueDatabaseEnabled )
  {
    // The payload must not be null, since its id is read here.
    this.dbId                     = aKeyValueDatabaseEnabled.getKeyValDbId();
    this.keyValueDatabaseEnabled  = aKeyValueDatabaseEnabled;
  }

  @Override
  public Comparable[] getKeys()
  {
    // Example: a dbId of 42 gives the single key Long 42 at index 0, the key number the database
    // uses for its lookups.
    return( new Long[] { new Long( this.dbId ), } );
  }


  public T getKeyValueDatabaseEnabled()
  {
    return( this.keyValueDatabaseEnabled );
  }

  @Override
  public void writeExternal( ObjectOutput aOoutput ) throws IOException
  {
    try {
      super.writeExternal( aOoutput ); // Super Klasse schreiben.

      aOoutput.writeLong( serialVersionUIDintern );

      // The id is stored on its own so readExternal restores the key from the stream and not from
      // the payload.
      aOoutput.writeLong( this.dbId );
      byte[]  myDatasForFile  = null;
      // Same layout as the queue wrapper: flag true, byte count, bytes and class name; otherwise
      // flag false and writeObject.
      if ( this.keyValueDatabaseEnabled instanceof CcOwnPersistenceEnabled ) {
        myDatasForFile = ( ( CcOwnPersistenceEnabled )this.keyValueDatabaseEnabled).getDatasForFile();
        aOoutput.writeBoolean( true );
        aOoutput.writeInt( myDatasForFile.length );
        aOoutput.write( myDatasForFile );
        aOoutput.writeUTF( this.keyValueDatabaseEnabled.getClass().getName() );
      }
      else {
        aOoutput.writeBoolean( false );
        aOoutput.writeObject( this.keyValueDatabaseEnabled );
      }
    }
    catch ( IOException aInEx ) {
      throw aInEx;
    }
    catch ( Exception e ) {
      throw new IOException( e.toString() );
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void readExternal( ObjectInput  aObjectInput ) throws IOException
                                                                 , ClassNotFoundException
  {
    super.readExternal( aObjectInput ); // Super Klasse lesen.

    aObjectInput.readLong(); // Hier wird die Version nicht gleich geprüft.

    this.dbId     = aObjectInput.readLong();

    if ( aObjectInput.readBoolean() ) {
      GenLog.dumpDebugMessage( "CcKeyValueDatabaseObjStoreData.readExternal: -1" );
      byte[] myDatas  = new byte[ aObjectInput.readInt() ];
      aObjectInput.readFully( myDatas );
      String myClsName  = aObjectInput.readUTF();
      try {
        // The named class needs an accessible no-argument constructor and must implement
        // CcOwnPersistenceEnabled.
        CcOwnPersistenceEnabled myFlsStorEnb = ( CcOwnPersistenceEnabled )Class.forName( myClsName ).newInstance();
        myFlsStorEnb.fillWithDatasFromFile( myDatas );
        this.keyValueDatabaseEnabled   = ( T )myFlsStorEnb;
      }
      catch ( Exception e ) {
        GenLog.dumpException( e );
      }
    }
    else {
      this.keyValueDatabaseEnabled = ( T )aObjectInput.readObject();
      GenLog.dumpDebugMessage( "CcKeyValueDatabaseObjStoreData.readExternal: -2 = " + this.keyValueDatabaseEnabled );
    }
  }

}
