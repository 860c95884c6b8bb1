/*
 * Implements a key-value database on an EsTreeMappedObjectStore file, where each value T is
 * wrapped in a CcKeyValueDatabaseObjStoreData whose only key, key number 0, is the value's long
 * id. getData, putData and deleteData look records up through that key, and putData updates the
 * wrapper it finds there or creates a new one when the key is missing. A static UniqueManager is
 * set up on the first open in the process and shared by every instance. commit does nothing and
 * rollback always fails, while open, the key and data methods, clearAll and close synchronize on
 * the instance.
 */
package net.brarara.objectstore;

import de.elbevia.base.CcShutdownEnabled;
import de.elbevia.base.db.CcKeyValueDataFactory;
import de.elbevia.base.db.CcKeyValueDatabase;
import de.elbevia.base.db.CcKeyValueDatabaseEnabled;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.brarara.util.GenLog;

public class CcKeyValueDatabaseObjStore<T extends CcKeyValueDatabaseEnabled> implements CcShutdownEnabled
                                                                                               , CcKeyValueDatabase<T>
{
  private                     EsTreeMappedObjectStore  objectStore              = null;
  /**
   * Shared by all instances; only the first open creates it and initializes it with an empty list
   * and null.
   */
  private     static          UniqueManager            uniqueManager            = null;

  /**************************************************************************
   * Konstruktor.
   **************************************************************************/
  public CcKeyValueDatabaseObjStore()
  {
    this( true );
  }

  /**
   * The flag is not read; the no-argument constructor passes true.
   */
  public CcKeyValueDatabaseObjStore( boolean b64true )
  {
    super();
  }


  /**************************************************************************
   * Mit der Default DB Factory öffnen.
   **************************************************************************/
  @Override
  public synchronized void open( File aDatabaseFile, CcKeyValueDataFactory anEoDataFactory ) throws IOException
  {
    try {
      if ( uniqueManager == null ) {
        uniqueManager = UniqueManager.getInstance();
        uniqueManager.init( new ArrayList(), null );
      }
      // Uses the same .eos naming as getDbFile and creates the file when it is absent.
      objectStore = new EsTreeMappedObjectStore( aDatabaseFile.getCanonicalPath() + ".eos", EsObjectStore.OPEN_MODE_CREATE_IF_NOT_EXIST, 1024 );
    }
    catch ( Exception e ) {
      GenLog.dumpException( e );
      throw new IOException( e.toString() );
    }
  } // open


  /**************************************************************************
   * Datenbankdatei ermitteln.
   **************************************************************************/
  @Override
  public File getDbFile( File aDatabaseFile ) throws IOException
  {
		return( new File( aDatabaseFile.getCanonicalPath() + ".eos" ) );
  } // getDbFile


  public void commit() throws IOException
  {
    // Returns without doing anything.
    return;
  } // commit

  public void rollback() throws IOException
  {
    throw new IOException( "not supported !!!" );
  } // rollback


  /**************************************************************************
   * Alle Schlüssel zurückgeben.
   **************************************************************************/
  @Override
  public synchronized long[] getAllKeys()
  {
    List<Long  > myRetLst = new ArrayList<Long>();
    Iterator     myIter   = null;
    try {
      // Iterates key number 0, whose entries are the Long ids taken from the wrappers' getKeys.
      myIter  = this.objectStore.getKeyIterator( 0 );
      while ( myIter.hasNext() )
        myRetLst.add( ( Long )myIter.next() );
    }
    catch ( NullPointerException e ) {
      // A NullPointerException, for example when open was never called, is logged only at debug
      // trace level and yields the keys collected so far, possibly none.
      if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) )
        GenLog.dumpExceptionError( "CcKeyValueDatabaseObjStore.getAllKeys", e );
    }

    // Copies the Long list into a primitive array in iterator order.
    long[]       myAllKeys  = new long[ myRetLst.size() ];
    for ( int ii = 0; ii < myAllKeys.length; ii++ )
      myAllKeys[ ii ] = myRetLst.get( ii ).longValue();

    return( myAllKeys );
  } // getAllKeys


  /**************************************************************************
   * Daten lesen.
   **************************************************************************/
  @SuppressWarnings( "unchecked" )
  @Override
  public synchronized T   getData( long anEoDbId ) throws Exception
  {
              CcKeyValueDatabaseObjStoreData       myObjData   = null;

    // A missing id surfaces as the store's exception, such as the KeyNotFoundException that
    // putData catches.
    myObjData = ( CcKeyValueDatabaseObjStoreData )this.objectStore.getObjectFromKey( 0, anEoDbId );
    return( ( T )myObjData.getKeyValueDatabaseEnabled() );
  } // getData


  /**************************************************************************
   * Daten speichern.
   **************************************************************************/
  @SuppressWarnings( "unchecked" )
  @Override
  public synchronized void    putData( T anEoData ) throws Exception
  {
    CcKeyValueDatabaseObjStoreData  myObjData = null;
    try {
      // The existing wrapper is reused and refreshed so that put stores the same record again;
      // setData also copies the current id from the payload.
      myObjData = ( CcKeyValueDatabaseObjStoreData )this.objectStore.getObjectFromKey( 0, anEoData.getKeyValDbId() );
      myObjData.setData( anEoData );
    }
    catch ( KeyNotFoundException e ) {
      // First write for this id: the new wrapper takes its id from the payload.
      myObjData = new CcKeyValueDatabaseObjStoreData( anEoData );
    }

    this.objectStore.put( myObjData );
  } // putData


  @SuppressWarnings( "unchecked" )
  @Override
  public synchronized T  deleteData( long anEoDbId ) throws Exception
  {
    CcKeyValueDatabaseObjStoreData  myObjData  = ( CcKeyValueDatabaseObjStoreData )this.objectStore.getObjectFromKey( 0, anEoDbId );
    // Removes the wrapper and hands back the payload; an unknown id throws before anything is
    // removed.
    this.objectStore.remove( myObjData );
    return( ( T )myObjData.getKeyValueDatabaseEnabled() );
  } // deleteData


  /**************************************************************************
   * Alles löschen.
   **************************************************************************/
  @Override
  public synchronized void clearAll()
  {
    EsObjectStoreObject[]    myObjects  = null;
    try {
      myObjects = this.objectStore.getAllObjectIds( 0 );
    }
    catch ( NullPointerException e ) {
      if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) )
        GenLog.dumpExceptionError( "CcKeyValueDatabaseObjStore.clearAll", e );
      // Without a usable store the array is empty and nothing is removed.
      myObjects = new EsObjectStoreObject[ 0 ];
    }

    for ( int ii = 0; ii < myObjects.length; ii++ ) {
      try {
        // A failed removal is only logged and the loop goes on, so some records can remain.
        this.objectStore.remove( myObjects[ ii ] );
      }
      catch ( Exception e ) {
        GenLog.dumpException( e );
      }
    }

  } // clearAll


  /**************************************************************************
   * Datenbank schliessen.
   **************************************************************************/
  @Override
  public synchronized void close()
  {
    this.objectStore.close();

  } // close

  @Override
  public void shutdown() throws Exception
  {
    // Closes the store through the synchronized close.
    this.close();
  }

}
