/*
 * Implements the queue on an EsSimpleObjectStore file: each payload is wrapped in a
 * CcFifoQueueObjStoreData, stored by putEntry, and decoded back from raw record bytes by
 * readNextEntry. getAllEntries walks the records by position and keeps them, whereas
 * removeNextEntry reads the first record found and then deletes it. Every CcFifoQueueDatabase
 * method is synchronized on the instance, and open must come first because objectStore stays null
 * until then.
 */
package net.brarara.objectstore;

import de.elbevia.base.CcShutdownEnabled;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import net.brarara.util.GenLog;

public class CcFifoQueueObjStore<T> implements CcShutdownEnabled
                                             , CcFifoQueueDatabase<T>
{
  /**
   * Set by open; close checks it for null, while the other methods expect it to be set.
   */
  private EsSimpleObjectStore  objectStore  = null;
  /**
   * Holds the position of the record last handled by removeNextEntry; each call resets it before
   * searching.
   */
  private int                  currentPos   = 0;

  /**************************************************************************
   * Datenbank öffnen.
   **************************************************************************/
  @Override
  public synchronized void open( File aDatabaseFile ) throws IOException
  {
    try {
      // Appends .eos to the canonical path, matching getDbFile, and creates the file if it is
      // absent.
      objectStore = new EsSimpleObjectStore( aDatabaseFile.getCanonicalPath() + ".eos", EsObjectStore.OPEN_MODE_CREATE_IF_NOT_EXIST, 1024 );
    }
    catch ( Exception e ) {
      GenLog.dumpException( e );
      // Any failure reaches the caller as an IOException whose message is the original exception's
      // text.
      throw new IOException( e.toString() );
    }
  } // open


  /**************************************************************************
   * Datenbankdatei ermitteln.
   **************************************************************************/
  @Override
  public synchronized  File getDbFile( File aDatabaseFile ) throws IOException
  {
    return( new File( aDatabaseFile.getCanonicalPath() + ".eos" ) );
  } // getDbFile


  /**************************************************************************
   * Alle Einträge lesen.
   **************************************************************************/
  @Override
  public synchronized List<T>         getAllEntries() throws Exception
  {
    List<T>        myData   = new ArrayList<T>();
    CcFifoQueueObjStoreData<T> myObjStoreData  = null;
    int                        myPos           = 0;
    // Each call hands back a record position that is fed into the next call; a result of zero or
    // less ends the loop.
    while ( ( myPos = this.objectStore.getNextRecord( myPos ) ) > 0 ) {
      if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) )
        GenLog.dumpDebugMessage( "CcFifoQueueObjStore.getNextEntry: read pos " + myPos );
      // Records stay in the store; only their payloads are collected, in walk order.
      myObjStoreData  = this.readNextEntry( myPos );
      myData.add( myObjStoreData.getFifoQueueStoreEnabled() );
      if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) )
        GenLog.dumpDebugMessage( "CcFifoQueueObjStore.getNextEntry: read pos " + myPos + " OK" );
    }

    return( myData );
  } // getAllEntries


  /**************************************************************************
   * Daten speichern.
   **************************************************************************/
  @Override
  public synchronized EsObjectStoreID                      putEntry( T aData ) throws Exception
  {
    CcFifoQueueObjStoreData myData  = new CcFifoQueueObjStoreData<T>( aData );
    // The store's result, cast to the wrapper type, is returned to the caller as the entry's
    // EsObjectStoreID.
    return( ( CcFifoQueueObjStoreData )this.objectStore.put( myData ) );
  } // putEntry


  /**************************************************************************
   * Daten lesen.
   **************************************************************************/
  @SuppressWarnings( "unchecked" )
  @Override
  public synchronized T                       getEntry( EsObjectStoreID aDbObject ) throws Exception
  {
    CcFifoQueueObjStoreData myData  = ( CcFifoQueueObjStoreData )this.objectStore.get( aDbObject );
    // Unwraps the payload; the unchecked cast is not verified until the caller uses the value as
    // T.
    return( ( T )myData.getFifoQueueStoreEnabled() );
  } // getEntry


  /**************************************************************************
   * Nächsten Datensatz lesen und entfernen.
   **************************************************************************/
  @SuppressWarnings( "unchecked" )
  @Override
  public synchronized T                         removeNextEntry() throws Exception
  {
    CcFifoQueueObjStoreData<T> myObjStoreData  = null;
    // Searches from -1 on every call rather than from the last position, so each call looks for
    // the first record found from that start.
    this.currentPos   = -1;
    if ( ( this.currentPos = this.objectStore.getNextRecord( this.currentPos ) ) > 0 ) {
      if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) )
        GenLog.dumpDebugMessage( "CcFifoQueueObjStore.removeNextEntry: read pos " + this.currentPos );
      // Read before removal so the payload is still available once the record is gone.
      myObjStoreData  = this.readNextEntry( this.currentPos );

      // Eintrag aus Objectstore entfernen.
      this.objectStore.removeWithoutTriggering( this.currentPos );
      if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) )
        GenLog.dumpDebugMessage( "CcFifoQueueObjStore.removeNextEntry: remove pos " + this.currentPos + " OK" );
    }

    T myRetVal    = null;
    // On an empty queue myObjStoreData stays null and the method returns null.
    if ( myObjStoreData != null )
    	myRetVal   = myObjStoreData.getFifoQueueStoreEnabled();
   
    return( myRetVal );
  } // removeNextEntry



  private CcFifoQueueObjStoreData<T> readNextEntry( int aPos ) throws Exception
                                                                    , IOException
                                                                    , ClassNotFoundException
  {
    // Reads the raw record and runs Java deserialization on it, which calls
    // CcFifoQueueObjStoreData.readExternal to rebuild the payload.
    byte[]                     myRecordBytes   = this.objectStore.getRecordBytes( aPos );
    ObjectInputStream          myOis           = new ObjectInputStream( new ByteArrayInputStream( myRecordBytes, 0, myRecordBytes.length ) );
    @SuppressWarnings( "unchecked" )
    CcFifoQueueObjStoreData<T> myObjStoreData  = ( CcFifoQueueObjStoreData<T> )myOis.readObject();

    return( myObjStoreData );
  } // readNextEntry


  /**************************************************************************
   * Datenbank schliessen.
   **************************************************************************/
  @Override
  public synchronized void close()
  {
    // Does nothing when open was never called or failed.
    if (    ( this.objectStore != null ) )
      this.objectStore.close();

  } // close

  /**
   * Lets a shutdown sequence close the store; synchronization comes from close.
   */
  public void shutdown() throws Exception
  {
    this.close();

  }

}
