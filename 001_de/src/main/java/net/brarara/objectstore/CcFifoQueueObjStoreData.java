/*
 * Wraps one queue payload so the object store can save it through Externalizable. The stream holds
 * the superclass data, an internal version long, a flag, and then either the payload's own byte
 * form with its class name or the payload in standard Java serialization. readExternal must read
 * these parts in exactly the order in which writeExternal writes them.
 */
package net.brarara.objectstore;

import de.elbevia.base.db.CcOwnPersistenceEnabled;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import net.brarara.util.GenLog;

public class CcFifoQueueObjStoreData<T> extends     EsObjectStoreObject
                                     implements EsObjectStoreID
                                              , Externalizable
{
  public static  final   long      serialVersionUID       = 200010100101001L;
  /**
   * Written into every record; readExternal reads it back without comparing it.
   */
  public static  final   long      serialVersionUIDintern = 201401010901001L;
  
  private                T fifoQueueStoreEnabled          = null;

  /**
   * Needed by Java serialization, which creates an Externalizable through its public no-argument
   * constructor before calling readExternal.
   */
  public CcFifoQueueObjStoreData()
  {
    super();
  }

  public CcFifoQueueObjStoreData( T  aData )
  {
    super();
    this.setData( aData );
  }

  public void       setData( T  aData )
  {
    this.fifoQueueStoreEnabled = aData;
  }

  public T getFifoQueueStoreEnabled()
  {
    return( this.fifoQueueStoreEnabled );
  }

  @Override
  public void writeExternal( ObjectOutput aOoutput ) throws IOException
  {
    try {
      super.writeExternal( aOoutput ); // Super Klasse schreiben.

      aOoutput.writeLong( CcFifoQueueObjStoreData.serialVersionUIDintern );

      byte[]  myDatasForFile  = null;
      // Example: a payload whose getDatasForFile returns 3 bytes is written as true, the int 3,
      // those 3 bytes, then its class name.
      if ( this.fifoQueueStoreEnabled instanceof CcOwnPersistenceEnabled ) {
        myDatasForFile = ( ( CcOwnPersistenceEnabled )this.fifoQueueStoreEnabled ).getDatasForFile();
        aOoutput.writeBoolean( true );
        aOoutput.writeInt( myDatasForFile.length );
        aOoutput.write( myDatasForFile );
        aOoutput.writeUTF( this.fifoQueueStoreEnabled.getClass().getName() );
      }
      else {
        // Null payloads and payloads without their own persistence take this branch, so such
        // payloads must be Serializable.
        aOoutput.writeBoolean( false );
        aOoutput.writeObject( this.fifoQueueStoreEnabled );
      }
    }
    catch ( IOException aInEx ) {
      // IOExceptions pass through unchanged; anything else is wrapped so the method keeps its
      // declared exception.
      throw aInEx;
    }
    catch ( Exception e ) {
      throw new IOException( e.toString() );
    }
  }

  @SuppressWarnings( { "unchecked", "deprecation" } )
  @Override
  public void readExternal( ObjectInput  aObjectInput ) throws IOException
                                                                 , ClassNotFoundException
  {
    super.readExternal( aObjectInput ); // Super Klasse lesen.

    aObjectInput.readLong(); // Hier wird die Version nicht gleich geprüft.
    
    if ( aObjectInput.readBoolean() ) {
      GenLog.dumpDebugMessage( "CcFifoQueueObjStoreData.readExternal: -1" );
      byte[] myDatas  = new byte[ aObjectInput.readInt() ];
      aObjectInput.readFully( myDatas );
      String myClsName  = aObjectInput.readUTF();
      try {
        // The named class needs an accessible no-argument constructor and must implement
        // CcOwnPersistenceEnabled to be rebuilt.
        CcOwnPersistenceEnabled myFlsStorEnb = ( CcOwnPersistenceEnabled )Class.forName( myClsName ).newInstance();
        myFlsStorEnb.fillWithDatasFromFile( myDatas );
        this.fifoQueueStoreEnabled   = ( T )myFlsStorEnb;
      }
      catch ( Exception e ) {
        // A failing rebuild is logged and reported to the caller as an IOException.
        GenLog.dumpException( e );
        throw new IOException( e.toString() );
      }
    }
    else {
      this.fifoQueueStoreEnabled = ( T )aObjectInput.readObject();
      GenLog.dumpDebugMessage( "CcFifoQueueObjStoreData.readExternal: -2 = " + this.fifoQueueStoreEnabled );
    }
  }

}
