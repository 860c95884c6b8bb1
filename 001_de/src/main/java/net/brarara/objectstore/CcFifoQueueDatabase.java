/*
 * Defines a persistent first-in, first-out queue of entries of type T: open binds it to a file,
 * putEntry stores an entry and returns its store id, getEntry reads one by that id,
 * removeNextEntry takes the next entry off, and close ends its use.
 */
package net.brarara.objectstore;

import java.io.File;
import java.io.IOException;
import java.util.List;

/****************************************************************************
 * Standarddatenbank Schnittstelle
 *
 * Diese Schnittstelle ist für das schreiben und lesen von persistenten
 * Daten.
 *
 ****************************************************************************/
public interface CcFifoQueueDatabase<T>
{

  /**************************************************************************
   * Datenbank öffnen.
   **************************************************************************/
  public void open( File aDatabaseFile ) throws IOException;


  /**
   * Gives the file that backs the queue for a base file; CcFifoQueueObjStore appends .eos to the
   * canonical path without opening anything.
   */
  public File getDbFile( File aDatabaseFile ) throws IOException;



  /**
   * Reads every stored entry without removing any, unlike removeNextEntry.
   */
  public List<T>               getAllEntries() throws Exception;


  /**************************************************************************
   * Daten speichern.
   **************************************************************************/
  public EsObjectStoreID    putEntry( T aData ) throws Exception;


  /**************************************************************************
   * Daten lesen.
   **************************************************************************/
  public T                 getEntry( EsObjectStoreID aDbObject ) throws Exception;


  /**************************************************************************
   * Nächsten Eintrag lesen und entfernen.
   **************************************************************************/
  public T                 removeNextEntry() throws Exception;


  /**************************************************************************
   * Datenbank schliessen.
   **************************************************************************/
  public void close();

}
