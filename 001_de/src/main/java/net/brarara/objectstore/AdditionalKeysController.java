/*
 * Keeps in-memory indexes of extra unique keys for objects that implement AdditionalKeysEnabled,
 * so a caller can ask whether another object already holds the same key value. Which keys a class
 * has comes from properties that name a no-argument getter per key, and the resulting
 * AdditionalKeyDatas is cached per class in a static map shared by all controllers. The lifecycle
 * hooks add an object's current getter values to the per-key maps after read, insert and update,
 * and drop the values recorded in the object's additional datas before update and delete.
 * setProperties has to run before the first lookup for a class, because a class looked up while
 * properties is null stays cached as having no keys.
 */
package net.brarara.objectstore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.brarara.util.GenLog;

public class AdditionalKeysController
{
  /**
   * Holds one controller per class name of the passed object, so every later call for that class
   * returns the same controller.
   */
  private static final          Map allInstances          = new HashMap();
  /**
   * Maps each Class to its AdditionalKeyDatas; an entry is filled once by getAdditionalKeys and
   * never refreshed.
   */
  private static final          Map allConfiguredAddKeys  = new HashMap();
  private static                Properties properties     = null;

  private AdditionalKeysController()
  {
  }

  public static void setProperties( Properties aProperties )
  {
    properties = aProperties;
  }


  public static AdditionalKeysController getInstance( AdditionalKeysEnabled aAddKeysEnabled )
  {
    AdditionalKeysController myController = null;

    String myKey = aAddKeysEnabled.getClass().getName();
    if ( allInstances.containsKey( myKey ) )
      myController = ( AdditionalKeysController )allInstances.get( myKey );
    else {
      myController = new AdditionalKeysController();
      allInstances.put( myKey, myController );
    }

    return myController;
  }

  // Reads <ClassName>.AdditionalKeys.Count and per key the .Name and .Method properties; the result is cached per class.
  private AdditionalKeyDatas getAdditionalKeys( AdditionalKeysEnabled aAddKeysEnabled )
  {
    Class                 myClass   = aAddKeysEnabled.getClass();
    AdditionalKeyDatas    myDatas   = ( AdditionalKeyDatas )allConfiguredAddKeys.get( myClass );
    if ( myDatas != null )
      return( myDatas );

    String myCntKey   = myClass.getName() + ".AdditionalKeys.Count";
    if ( properties == null ) {
      myDatas   = new AdditionalKeyDatas( false );
    }
    else {
      String myCntValu  = properties.getProperty( myCntKey );
      if ( myCntValu != null ) {
        try {
          myDatas         = new AdditionalKeyDatas( true );
          // A count of 0 yields an entry that reports keys but holds none, so every hook then runs
          // without effect.
          int myCnt       = Integer.parseInt( myCntValu );
          for ( int ii = 0; ii < myCnt; ii++ ) {
            // Example for class p.Foo with Count 1: p.Foo.AdditionalKeys.0.Name=K and
            // p.Foo.AdditionalKeys.0.Method=getK map key K to Foo.getK(); getMethod with a null
            // parameter list finds only a public no-argument method.
            String myKeyKey   = myClass.getName() + ".AdditionalKeys." + ii + ".Name";
            String myKeyValu  = properties.getProperty( myKeyKey );

            String myMthdKey  = myClass.getName() + ".AdditionalKeys." + ii + ".Method";
            String myMthdValu = properties.getProperty( myMthdKey );

            Method myMethod = aAddKeysEnabled.getClass().getMethod( myMthdValu, null );
            myDatas.addKey( myKeyValu, myMethod );
          }
        }
        catch ( Exception e ) {
          // A count that is not a number, or a method name that is missing or names no public
          // no-argument method, ends up here, and the class is then cached as having no keys.
          myDatas   = new AdditionalKeyDatas( false );
          GenLog.dumpException( e );
        }
      }
      else {
        myDatas   = new AdditionalKeyDatas( false );
      }
    }
    // Cached even when no keys are configured, so the properties and the class's methods are
    // examined only once per class.
    allConfiguredAddKeys.put( myClass, myDatas );

    return( myDatas );
  }

  private void updateKeyDatas( AdditionalKeysEnabled aAddKeysEnabled )
  {
    // Errors thrown by a getter are logged here and not passed on, so a failing key never stops
    // the read, insert or update that called the hook.
    try {
      AdditionalKeyDatas myDatas   = this.getAdditionalKeys( aAddKeysEnabled );
      if ( myDatas.hasAddKeys() )
        myDatas.putAllKeyValues( aAddKeysEnabled );
    }
    catch ( Exception e ) {
      GenLog.dumpException( e );
    }
  }

  private void removeKeyDatas( AdditionalKeysEnabled aAddKeysEnabled )
  {
    try {
      AdditionalKeyDatas myDatas   = this.getAdditionalKeys( aAddKeysEnabled );
      if ( myDatas.hasAddKeys() )
        myDatas.removeAllKeyValues( aAddKeysEnabled );
    }
    catch ( Exception e ) {
      GenLog.dumpException( e );
    }
  }

  /**
   * Returns a text naming the first key whose current value is already indexed for another object,
   * or null when there is none, when no keys are configured, or when the check fails.
   */
  public String additionalKeyStillExists( AdditionalKeysEnabled aAddKeysEnabled )
  {
    try {
      AdditionalKeyDatas myDatas   = this.getAdditionalKeys( aAddKeysEnabled );
      if ( myDatas.hasAddKeys() ) {
        return( myDatas.additionalKeyStillExists( aAddKeysEnabled ) );
      }
    }
    catch ( Exception e ) {
      GenLog.dumpException( e );
    }

    return( null );
  }

  public void afterRead( AdditionalKeysEnabled aAddKeysEnabled )
  {
    this.updateKeyDatas( aAddKeysEnabled );
  }

  public void beforeInsert( AdditionalKeysEnabled aAddKeysEnabled )
  {
    // Nothing to do !!!
  }

  public void afterInsert( AdditionalKeysEnabled aAddKeysEnabled )
  {
    this.updateKeyDatas( aAddKeysEnabled );
  }

  public void beforeUpdate( AdditionalKeysEnabled aAddKeysEnabled )
  {
    // Runs while the object's additional datas still hold the indexed values, so the old entries
    // are removed before afterUpdate indexes the new ones.
    this.removeKeyDatas( aAddKeysEnabled );
  }

  public void afterUpdate( AdditionalKeysEnabled aAddKeysEnabled )
  {
    this.updateKeyDatas( aAddKeysEnabled );
  }

  public void beforeDelete( AdditionalKeysEnabled aAddKeysEnabled )
  {
    this.removeKeyDatas( aAddKeysEnabled );
  }

  public void afterDelete( AdditionalKeysEnabled aAddKeysEnabled )
  {
    // Nothing to do !!!
  }

  /**
   * Holds one class's key configuration plus one value-to-object map per key name.
   */
  public class AdditionalKeyDatas
  {
    /**
     * False when the class has no usable key configuration; both maps then stay empty.
     */
    private final   boolean     addKeys;
    private final   Map         allGetMethods   = new HashMap();
    private final   Map         allKeyMaps      = new HashMap();

    public AdditionalKeyDatas( boolean aFlag )
    {
      addKeys = aFlag;
    }

    public  boolean   hasAddKeys()
    {
      return( addKeys );
    }

    public  void      addKey( String   aKeyName
                            , Method   aGetMethod
                            )
    {
      allGetMethods.put( aKeyName, aGetMethod  );
      // Each key gets its own index map from a value to the object holding it.
      allKeyMaps.put(    aKeyName, new HashMap() );
    }

    public void       putAllKeyValues( AdditionalKeysEnabled aAddKeysEnabled ) throws Exception
    {
      Set         myAllKeys   = allKeyMaps.keySet();
      for ( Iterator myIter = myAllKeys.iterator(); myIter.hasNext(); ) {
       this.putValue( ( String )myIter.next(), aAddKeysEnabled );
      }
    }

    public void putValue( String                  aKeyName
                        , AdditionalKeysEnabled   aAddKeysEnabled
                        ) throws Exception
    {
      Object      myValue   = this.getActualValue( aKeyName, aAddKeysEnabled );
      // Null becomes an empty string, and empty strings are neither indexed nor recorded; any
      // other value, including non-String ones, is stored.
      if ( myValue == null )
        myValue = "";

      if ( myValue instanceof String ) {
        if ( myValue.toString().length() < 1 )
          return;
      }

      HashMap     myMap     = (HashMap )allKeyMaps.get( aKeyName );
      // A value already held by another object is overwritten here, so the map keeps only the last
      // object put for that value.
      myMap.put( myValue, aAddKeysEnabled );

      // Records the indexed value on the object itself so removeAllKeyValues can later remove
      // exactly this entry, even after the getter returns something else.
      aAddKeysEnabled.getAdditionalDatas().put( aKeyName, myValue );
    }

    public void       removeAllKeyValues( AdditionalKeysEnabled aAddKeysEnabled ) throws Exception
    {
      Map         myAddDatas  = aAddKeysEnabled.getAdditionalDatas();
      Set         myAllKeys   = allKeyMaps.keySet();
      for ( Iterator myIter = myAllKeys.iterator(); myIter.hasNext(); ) {
       String keyName = ( String )myIter.next();
       // Uses the recorded value, not the getter; a key that was never recorded looks up null and
       // removes nothing.
       this.removeOldValue( keyName, myAddDatas.get( keyName ) );
       myAddDatas.remove( keyName );
      }
    }

    public void removeOldValue( String    aKeyName
                              , Object    aOldValue
                              ) throws Exception
    {
      HashMap     myMap = (HashMap )allKeyMaps.get( aKeyName );
      myMap.remove( aOldValue );
    }

    public String       additionalKeyStillExists( AdditionalKeysEnabled aAddKeysEnabled ) throws Exception
    {
      Set         myAllKeys   = allKeyMaps.keySet();
      // Keys are checked in HashMap order, so when several keys conflict, which one is reported is
      // not fixed.
      for ( Iterator myIter = myAllKeys.iterator(); myIter.hasNext(); ) {

        String keyName = ( String )myIter.next();
        AdditionalKeysEnabled myRetFile  = this.getDataObjForAdditionalKey( keyName, aAddKeysEnabled );
        if ( myRetFile != null ) {
          // When both objects carry an object store id, a hit with the same id is the object
          // itself and not a conflict; otherwise any hit counts. Example: key code with value V
          // indexed for id 7; checking an object with id 9 and value V returns "code ( " plus the
          // stored object's text plus " )", while the object with id 7 gets null.
          if (    ( myRetFile           instanceof EsObjectStoreID )
               && ( aAddKeysEnabled instanceof EsObjectStoreID ) ) {
            if ( ( ( EsObjectStoreID )myRetFile ).getObjectStoreID() != ( ( EsObjectStoreID )aAddKeysEnabled ).getObjectStoreID() )
              return( keyName + " ( " + myRetFile + " )" );
          }
          else
            return( keyName + " ( " + myRetFile + " )" );
        }
      }

      return( null );
    }

    public AdditionalKeysEnabled getDataObjForAdditionalKey( String                  aKeyName
                                                           , AdditionalKeysEnabled   aAddKeysEnabled
                                                           ) throws Exception
    {
      // Same null and empty-string rules as putValue, so values that are never indexed are never
      // looked up.
      Object myValue   = this.getActualValue( aKeyName, aAddKeysEnabled );
      if ( myValue == null )
        return( null );

      if ( myValue instanceof String ) {
        if ( myValue.toString().length() < 1 )
          return( null );
      }

      HashMap     myMap     = (HashMap )allKeyMaps.get( aKeyName );

      return( ( AdditionalKeysEnabled )myMap.get( myValue ) );
    }

    private Object  getActualValue( String                aKeyName
                                  , AdditionalKeysEnabled aAddKeysEnabled
                                  ) throws IllegalAccessException
                                         , InvocationTargetException
    {
      // Exceptions thrown by the getter arrive wrapped in InvocationTargetException and reach the
      // calling hook's catch block.
      Method      myMethod  = ( Method )allGetMethods.get( aKeyName );

      return( myMethod.invoke( aAddKeysEnabled ) );
    }
  }
}
