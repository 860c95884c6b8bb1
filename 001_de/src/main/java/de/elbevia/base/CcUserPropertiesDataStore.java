package de.elbevia.base;

import java.io.File;

import net.brarara.objectstore.EsObjectStoreObject;
import net.brarara.objectstore.EsTreeMappedObjectStore;
import net.brarara.objectstore.KeyNotFoundException;
import net.brarara.util.GenLog;

/**
 * Basisfunktionen fuer den TreeMapped ObjectStore. Hier werden die Konkreten
 * Datenoperatione fuer User und IP Adressen durchgefuehrt.
 */
public class CcUserPropertiesDataStore {

  /**
   * Separator between user id and sub key. It must match the "/" that CcUserProperties uses in
   * getKey and generateLinkKey.
   */
  public static final String TRENNER = "/";

  private EsTreeMappedObjectStore objectStore = null;
  private String filename = null;

  /**
   * Konstruktor
   *
   * @param filename String
   */
  public CcUserPropertiesDataStore(String filename) throws Exception {
    super();
    if (filename == null) {
      throw new NullPointerException("CcUserPropertiesDataStore");
    }
    this.filename = filename;
    // The store file is opened here, and a failure to open it propagates to the caller.
    init();
  }

  /**
   * Generiert aus dem uebergebenen key eine CcUserProperties Instanz oder liefert
   * null zurueck, wenn es mit dem key kein Object gibt.
   *
   * @param key String
   * @return CcUserProperties
   * @throws Exception
   */
  private CcUserProperties load(String key) throws Exception {
    CcUserProperties  pro = null;
    // Checking existence first makes an unknown key return null instead of raising an error from
    // getObjectFromKey.
    if (objectStore.exitsKey(0, key)) {
      pro = (CcUserProperties) objectStore.getObjectFromKey(0, key);
    }
    return pro;
  }
  /**
   * Prueft, ob ein Key exestiert.
   * @param theUserId UserId
   * @param theIPAddress IP Adresse
   * @return boolean Existiert der Key oder nicht
   */
  //----------------------------------------------------------------------------
  public boolean existsCcUserPropertiesKey(String theUserId,String theIPAddress) {
    // Null arguments are answered with false, not an exception.
    if ((theUserId != null) && (theIPAddress != null)) {
      String key;
      try {
        key = generateKey(theUserId, theIPAddress);
        return objectStore.exitsKey(0,key);
      }
      catch (Exception e) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
          GenLog.dumpException(e);
        } else {
          GenLog.dumpExceptionError("CcUserPropertiesDataStore.existsCcUserPropertiesKey", e);
        }
        // Store errors are reported the same way as a missing key.
        return false;
      }
    }
    else {
      return false;
    }
  }
  //----------------------------------------------------------------------------




  /**
   * Liest mit Hilfe der UserId und der IP Adresse aus dem ObojectStore
   * die Properties des Benutzers aus. Findet die Einschraenkung auf das
   * Key Fragment des Benutzers statt, dann kann ggf. die Information der letzten
   * Session geliefert werden.
   *
   * @param userId
   * @return CcUserProperties
   */
  public CcUserProperties load(String userId, String ipAddress) throws Exception {
    if (userId == null) {
      throw new NullPointerException("load theUserId is null");
    }
    if (ipAddress == null) {
      throw new NullPointerException("load theIPAddress is null");
    }

    isObjectStoreAvailable();

    //--- Basis Key mit User und IP
    CcUserProperties userProperties = this.load(generateKey(userId, ipAddress));
    if (userProperties == null) {
      //--- Letzte Session prüfen
      userProperties = loadLastSessionsProperties(userId);
    }
    if (userProperties == null) {
      //--- Neues Objekt anlegen
      userProperties = new CcUserProperties(userId, ipAddress);
    }
    userProperties.setSubKey(ipAddress);

    return userProperties;
  }

  private String generateKey(String theUserId, String theIP) {
    return theUserId + CcUserPropertiesDataStore.TRENNER + theIP;
  }

  /**
   * Liest die letzte Session aus
   *
   * @param theUserId
   * @return CcUserProperties
   * @throws Exception
   */
  //---------------------------------------------------------------------------
  private CcUserProperties loadLastSessionsProperties(String theUserId) throws Exception {
    CcUserProperties  cup = null;
    if (theUserId != null) {
      cup = loadLastSession(theUserId);
      // If the link target no longer exists, the link object itself is returned.
      if ( ( cup != null) && (cup.isLink())) {
        //--- Unter der Standard LastSession befindet sich ein Link auf
        //--- die letzte gespeicherte Session
        CcUserProperties linkedCUP = load(cup.getLink());
        if (linkedCUP != null) {
          cup = linkedCUP;
        }
      }
    }
    return cup;
  }
  //----------------------------------------------------------------------------


  /**
   * Holt Eintrag der virtuellen letzten Session
   *
   * @param theUserId String
   * @return CcUserProperties
   * @throws Exception
   */
  //----------------------------------------------------------------------------
  public CcUserProperties loadLastSession (String theUserId) throws Exception {
    CcUserProperties  pro = null;
    if (theUserId != null) {
      String key = theUserId + CcUserPropertiesDataStore.TRENNER
                   + CcUserProperties.LAST_SESSION;
      pro = load(key);
    }
    return pro;
  }
  //----------------------------------------------------------------------------


  /**
   * Speichert {@code newData} persistent auf dem Server.
   *
   * @param newData
   * @throws Exception
   */
  public void store(CcUserProperties newData) throws Exception {
    isObjectStoreAvailable();
    if (newData != null) {
      // Every store also rewrites the user's LastSession link to point at this entry, so the most
      // recently stored entry is the one the next session falls back to.
      CcUserProperties ccUserPropertiesLink = getCcUserPropertiesLink(newData);
      put(newData);
      if (ccUserPropertiesLink != null) {
        put(ccUserPropertiesLink);
      }
    }
    else {
      GenLog.dumpInfoMessage("CcUserPropertiesDataStore.store()"
                             + " Data not stored ccUserProperties" + " is null");
    }
  }
  //----------------------------------------------------------------------------


  /**
   * Generiert (wenn notwendig) ein Linkobjekt auf den zu speichernden Properties
   *
   * @param newData CcUserProperties
   * @return CcUserProperties
   */
  //----------------------------------------------------------------------------

  private CcUserProperties getCcUserPropertiesLink(CcUserProperties newData) {
    CcUserProperties linkedCUP = null;
    if (newData != null) {
      try {
        if (objectStore.exitsKey(0,
                                 newData.generateLinkKey())) {
          linkedCUP =
              (CcUserProperties) objectStore.getObjectFromKey(0,
              newData.generateLinkKey());
        }
      }
      catch (Exception e) {
        // A failed read of the existing link is treated like no link, and a new link object is
        // created below.
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
          GenLog.dumpDebugMessage("CcUserPropertiesDataStore."
                                  + "getCcUserPropertiesLink(): keinen Link gefunden ");
        }
      }
      if (linkedCUP == null) {
        linkedCUP = new CcUserProperties(newData.getUserId(),
                                         newData.generateLinkKey(), true);
      }
    }
    if (linkedCUP != null) {
      // A reused link is redirected as well, so its target is always newData's key.
      linkedCUP.setLink(newData.getKey());
    }
    return linkedCUP;
  }
  //----------------------------------------------------------------------------


  /**
   * Speichert ein CcUserProperties Objekt
   *
   * @param newData CcUserProperties
   * @throws Exception
   */
  //----------------------------------------------------------------------------
  private void put(CcUserProperties newData) throws Exception {
    // The store ID of the record already under this key is carried over, so put refers to that
    // record.
    if (objectStore.exitsKey(0, newData.getKey())) {
      CcUserProperties oldData =
          (CcUserProperties) objectStore.getObjectFromKey(
          0,
          newData.getKey());
      if (oldData != null) {
        newData.setObjectStoreID(oldData.getObjectStoreID());
      }
    }
    objectStore.put(newData);
  }
  //----------------------------------------------------------------------------


  /**
   * Löscht die UserProperties aus dem Object Store mit Hilfe des übergebenen
   * Keys. Der Key kann wie folgt aussehen:
   * <ul>
   *   <li> [UserId]/[IP] : Suche über die UserId und die IP
   *   <li> [UserId]      : Suche über die UserId
   * </ul>
   *
   * @param theUserPropertiesKey
   * @throws Exception
   */
  public void delete(String theUserPropertiesKey) throws Exception {
    isObjectStoreAvailable();
    if (theUserPropertiesKey != null) {
      if (theUserPropertiesKey.indexOf(TRENNER) > 0) {
        //--- Ganzen Key abarbeiten
        removeWithKey(theUserPropertiesKey);
      } else {
        //--- Über die UserId löschen
        removeWithUserId(theUserPropertiesKey);
      }
    } else {
      GenLog.dumpInfoMessage("CcUserPropertiesDataStore.delete()"
                             + "Data not removed ccUserPropertiesKey is null");
    }
  }
  //----------------------------------------------------------------------------


  /**
   * Prueft ob der ObjectStore vorhanden
   */
  //----------------------------------------------------------------------------
  private void isObjectStoreAvailable() {
    if (objectStore == null) {
      throw new NullPointerException("delete");
    }
  }
  //----------------------------------------------------------------------------


  /**
   * Sucht alle UserProperties With UserId und löscht diese
   *
   * @param theUserId String
   * @throws Exception
   */
  //----------------------------------------------------------------------------
  private void removeWithUserId(String theUserId) throws Exception {
    String fromKey = theUserId + TRENNER;
    String toKey = fromKey + '\uffff';
    EsObjectStoreObject[] objectArray = objectStore.getObjects(0,
        fromKey, toKey);
    CcUserProperties userProperty = null;
    for (int i = 0; i < objectArray.length; i++) {
      userProperty = (CcUserProperties) (objectArray[i]);
      if (userProperty != null) {
        // The log only distinguishes links from data entries; both are removed.
        if (userProperty.isLink()) {
          GenLog.dumpInfoMessage(
              "CcUserPropertiesDataStore.delete() link " +
              userProperty.getKey());
        }
        else {
          GenLog.dumpInfoMessage(
              "CcUserPropertiesDataStore.delete() key " +
              userProperty.getKey());
        }
      }
      objectStore.remove(userProperty);
    }
  }
  //----------------------------------------------------------------------------


  /**
   * Loescht einen ansprecbaren Record. Dabei wird auch bedingt der
   * zu {@code theUserPropertiesKey} gehoerige Linkdatensatz geloescht.
   *
   * @param theUserPropertiesKey String
   */
  //----------------------------------------------------------------------------
  private void removeWithKey(String theUserPropertiesKey) throws Exception,
      KeyNotFoundException {
    if (objectStore.exitsKey(0, theUserPropertiesKey)) {
      CcUserProperties userProperty =
          (CcUserProperties) objectStore.getObjectFromKey(0, theUserPropertiesKey);
      //-- Falls wir keinen Link löschen, dann auch den zugehoerigen Link löschen
      if (!userProperty.isLink()) {
        String linkKey = userProperty.generateLinkKey();
        if (objectStore.exitsKey(0, linkKey)) {
          //--- Alles okay, wir haben den Link gefunden
          CcUserProperties userPropertyLink =
              (CcUserProperties) objectStore.getObjectFromKey(0, linkKey);
          if (userProperty.getKey().equalsIgnoreCase(userPropertyLink.
              getLink())) {
            //--- Gleiche die Schlüssel des Links ab
            //--- Der Link kann gelöscht werden
            objectStore.remove(userPropertyLink);
          }
        }
      }
      objectStore.remove(userProperty);
    }
  }
  //----------------------------------------------------------------------------


  /**
   * Loescht alle Eintraege aus dem Treemaped Object Store
   */
  //----------------------------------------------------------------------------
  public void deleteAll() throws Exception {
    // An empty store is left as it is. Otherwise the file is closed, deleted and reopened empty.
    if ( (objectStore != null) &&
        (objectStore.getRecordCount() > 0)) {
      File file = new File(objectStore.getFilename());
      // Closed before deleting, so the file is not held open by the store.
      objectStore.close();
      if (file.exists()) {
        file.delete();
      }
      init();
    }
  }
  //----------------------------------------------------------------------------


  /**
   * Init des ObjectStores
   * @throws Exception
   */
  //----------------------------------------------------------------------------
  private void init() throws Exception {
    if (filename == null) {
      throw new NullPointerException("init no filename");
    }
    objectStore = new EsTreeMappedObjectStore(filename, 0, 0);

  }
  //----------------------------------------------------------------------------


  /**
   * close
   */
  //----------------------------------------------------------------------------
  public void close() {
    if (objectStore != null) {
      objectStore.close();
    }
  }
  //----------------------------------------------------------------------------


  /**
   * Liest alle gespeicherten UserProperties aus dem Object Store
   *
   * @return CcUserProperties[]
   */
  //----------------------------------------------------------------------------
  public CcUserProperties[] getAllProperties() throws Exception {
    CcUserProperties[] result = null;
    if (objectStore != null) {
      // null when no store is open.
      result = (CcUserProperties[]) objectStore.getAllObjects(0);
    }
    return result;
  }
  //----------------------------------------------------------------------------

  /**
   * Liest die Anzahl der gespeicherten UserProperties aus dem Object Store
   *
   * @return int, -1 wenn kein Object Store vorhanden
   */
  //----------------------------------------------------------------------------
  public int getRecordCount() {
    // -1 tells a missing store apart from an empty one, which returns 0.
    int counter = -1;
    if (objectStore != null) {
      counter = objectStore.getRecordCount();
    }
    return counter;
  }
  //----------------------------------------------------------------------------



}
