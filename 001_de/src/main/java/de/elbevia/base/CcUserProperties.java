package de.elbevia.base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import net.brarara.objectstore.EsObjectStoreKey;
import net.brarara.objectstore.EsObjectStoreObject;
import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

/**
 * Die Klasse CcUserProperties persistiert die
 * Benutzereinstellungen auf der CC Server Seite. Ein
 * {@code CcuserProperties} Objekt kann Informationen mit einem
 * Benutzername bzw. einer IP - Adresse verknuepfen.<br>
 * Eine {@code CcUserProperties} Instanz existiert anwendungsseitig
 * nur einmal, sie kann mehrere IP Adressen eines bzw. mehrerer Benutzer
 * verwalten.
 * <br>
 *
 */
public class CcUserProperties extends EsObjectStoreObject implements Externalizable, EsObjectStoreKey {

  //----------------------------------------------------------------------------
  public static final long serialVersionUID=200512010600001l;
  /**
   * Sub key of the per-user link entry. isLink() compares any sub key against this ignoring case,
   * so a real sub key must never equal it.
   */
  public static final String LAST_SESSION = "LastSession";
  /**
   * Read once on the first restored window and then shared by all instances, so a resolution
   * change while the process runs is not seen afterwards.
   */
  private static Dimension screenSize = null;
  private String userId = null;
  //----------------------------------------------------------------------------


  /**
   * Das Attribut subKey enthaelt die IP- Adresse der letzten Session
   *
   */
  //----------------------------------------------------------------------------
  private String subKey = LAST_SESSION;
  //----------------------------------------------------------------------------


  /**
   * Das Attribut Link enthaelt den Key des verknuepften Eintrags
   *
   */
  //----------------------------------------------------------------------------
  private String link = "";
  //----------------------------------------------------------------------------


  /**
   * Datenobjekt aus dem Object Store
   *
   */
  //----------------------------------------------------------------------------
  private byte[] data = null;
  //----------------------------------------------------------------------------


  /**
   * Map mit den gespeicherten Properties
   *
   */
  //----------------------------------------------------------------------------
  private transient Map properties = null;
  //----------------------------------------------------------------------------


  /**
   * Object fuer Synchronisation (kapselt den Zugriff auf die Map)
   *
   */
  //----------------------------------------------------------------------------
  private final transient Object lock = new Object();
  //----------------------------------------------------------------------------


  /**
   * Dirty - Flag
   *
   */
  //----------------------------------------------------------------------------
  private transient boolean dirty = false;
  //----------------------------------------------------------------------------

  /**
   * Verzoegerter Aufbau der Map
   *
   */
  //----------------------------------------------------------------------------
  private Map getProperties() {
    // The map is built lazily. readExternal only keeps the raw bytes in data, and they are decoded
    // on first access. After this block, properties is non-null and data is null.
    synchronized (lock) {
      if (properties == null) {
        if (data != null) {
          try {
            ByteArrayInputStream is = new ByteArrayInputStream(data);
            ObjectInputStream si = new ObjectInputStream(is);
            // The bytes are those writeExternal produced from a Map, hence the unchecked cast.
            properties = (Map) si.readObject();
            data = null;
          }
          catch (Exception e) {
            // Unreadable bytes are logged and replaced by an empty map, so the stored settings are
            // lost rather than the caller failing. Dropping data prevents a second decode attempt.
            GenLog.dumpException(e);
            properties = new HashMap();
            data = null;
          }
        }
        else {
          properties = new HashMap();
        }
      }
      return properties;
    }
  }
  //----------------------------------------------------------------------------


  /**
   * Konstruktoren werden nur noch vom deSerializer benutzt
   *
   */
  //----------------------------------------------------------------------------
  public CcUserProperties() {
  }
  //----------------------------------------------------------------------------


  /**
   * Im Konstruktor werden als SubKey die IP Adresse des
   * Rechners verwendet
   * @param theUserId String
   *
   */
  //----------------------------------------------------------------------------
  public CcUserProperties(String theUserId) {
    userId = theUserId;
    try {
      subKey = InetAddress.getLocalHost().getHostAddress();
    }
    catch (Exception e) {
      // Fallback when the local address cannot be resolved, so the key always has a sub key.
      subKey = "127.0.0.1";
    }
  }
  //----------------------------------------------------------------------------


  /**
   * Konstruktor mit User Id und IP
   *
   * @param theUserId String
   * @param theSubKey String
   */
  //----------------------------------------------------------------------------
  public CcUserProperties(String theUserId, String theSubKey) {
    super();
    // Both parts are concatenated into the store key by getKey, so nulls are rejected here.
    if (theUserId == null) {
      throw new NullPointerException("CcUserProperties theUserId is null");
    }
    if (theSubKey == null) {
      throw new NullPointerException("CcUserProperties theSubKey is null");
    }
    userId = theUserId;
    subKey = theSubKey;
  }
  //----------------------------------------------------------------------------


  /**
   * CcUserProoperties mit Lastsession bzw. Link
   *
   * @param theUserId String
   * @param theKeyOrLink String
   * @param theLink boolean
   */
  //----------------------------------------------------------------------------
  public CcUserProperties(String theUserId, String theKeyOrLink, boolean theLink) {
    super();
    if (theUserId == null) {
      throw new NullPointerException("CcUserProperties theUserId is null");
    }
    if (theKeyOrLink == null) {
      throw new NullPointerException("CcUserProperties theKeyOrLink is null");
    }
    userId = theUserId;
    // A link entry is stored under "userId/LastSession" and carries in link the key of the real
    // entry.
    if (theLink) {
      link = theKeyOrLink;
      subKey = LAST_SESSION;
    }
    else {
      subKey = theKeyOrLink;
    }
  }
  //----------------------------------------------------------------------------


  /**
   * setValue: Setzt einen Wert in die Properties ein
   * @param key String
   * @param value Object
   *
   */
  //----------------------------------------------------------------------------
  public void setValue(String key, Object value) {
    // Every put marks the object dirty, even when the value is unchanged, so the next dirty-only
    // save writes it.
    dirty = true;
    synchronized (lock) {
      getProperties().put(key, value);
    }
  }
  //----------------------------------------------------------------------------


  /**
   * Liefert ein Objekt aus der Map zurueck
   *
   * @param key String
   * @return Object
   */
  //----------------------------------------------------------------------------
  public Object getValue(String key) {
    synchronized (lock) {
      return getProperties().get(key);
    }
  }
  //----------------------------------------------------------------------------


  /**
   * Fuegt ein Component der Liste der verwalteten Objekte hinzu
   *
   * @param component Component
   * @param name String
   */
  //----------------------------------------------------------------------------
  public void add(Component component, String name) {
    // The component name becomes the map key under which windowClosing stores its bounds and
    // windowOpened reads them.
    if (component != null && name != null) {
      component.setName(name);
    }
  }
  //----------------------------------------------------------------------------


  /**
   * Aktualisiert die Position einer Komponente
   *
   * @param componentThe Componente, deren Position aktualisiert werden soll
   */
  //----------------------------------------------------------------------------
  public void windowOpened(Component componentThe) {
    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
      GenLog.dumpDebugMessage("CcUserProperties.windowOpened: form"
                              + " component " + componentThe);
    }
    String name = componentThe.getName();
    Object val = null;
    synchronized (lock) {
      if (getProperties().containsKey(name)) {
        val = getProperties().get(name);
      }
    }
    // Only Rectangle values count as bounds. Any other value stored under the same name is ignored
    // here.
    if (val != null && val instanceof Rectangle) {
      // Falls die Bildschirmaufloesung sich geaendert hat,
      // dann wird das Fenster an das Bildschirmende geschoben
      if (screenSize == null) {
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      }
      // The stored Rectangle is adjusted in place, so the map holds the corrected position
      // afterwards.
      Rectangle rec = (Rectangle) val;
      // Fewer than 50 pixels of the window reach past the left edge, so it is moved to x=0.
      // Example: x=-400, width 420 gives -400+420-50=-30, so x becomes 0.
      if (rec.x + rec.width - 50 < 0) {
        rec.x = 0;
      }
      // The window starts less than 50 pixels before the right edge, or beyond it, so its right
      // edge is aligned with the screen but x never goes below 0. Example: screen 1280, x=1250,
      // width 800 gives x=480.
      if (rec.x + 50 > screenSize.width) {
        rec.x = Math.max(screenSize.width - rec.width, 0);
      }
      if (rec.y < 0) {
        rec.y = 0;
      }
      // Same rule vertically. Example: screen height 1024, y=1000, height 300 gives y=724; a
      // window taller than the screen gets y=0.
      if (rec.y + 50 > screenSize.height) {
        rec.y = Math.max(screenSize.height - rec.height, 0);
      }
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
        GenLog.dumpDebugMessage("CcUserProperties.windowOpened: setBound"
                                + " to " + rec);
      }
      componentThe.setBounds(rec);
      componentThe.validate();
    }
    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
      GenLog.dumpDebugMessage("CcUserProperties.windowOpened: end");
    }

  }
  //----------------------------------------------------------------------------


  /**
   * Sichert die aktuellen Werte fuer die Position der Komponente
   *
   * @param componentThe Component
   */
  //----------------------------------------------------------------------------
  public void windowClosing(Component componentThe) {
    if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
      GenLog.dumpInfoMessage("CcUserProperties.windowClosing.savePos: "
                             + componentThe.getName());
    }
    synchronized (lock) {
      String name = componentThe.getName();
      Object val = getProperties().get(name);
      Rectangle rec = componentThe.getBounds();
      // Only changed bounds mark the object dirty. equals is false against a missing entry, so the
      // first close of a window always stores.
      if (!rec.equals(val)) {
        dirty = true;
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
          GenLog.dumpDebugMessage("CcUserProperties.windowClosing: name=" + name
                                  + " stored bounds=" + rec);
        }
        getProperties().put(name, rec);
      }
    }
    if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
      GenLog.dumpInfoMessage("CcUserProperties.windowClosing.savePos: Ende");
    }
  }

  //----------------------------------------------------------------------------


  /**
   * Prueft, ob die {@code theUserId} dem UserProperties Objekt gehoert
   *
   * @param theUserId , UserId
   * @return boolean, true, wenn die UserId dem CcUserProperties gehoert
   */
  //----------------------------------------------------------------------------
  public boolean isUser(String theUserId) {
    if (userId == null) {
      return false;
    }
    else {
      // Called on the stored id, so a null argument yields false.
      return userId.equals(theUserId);
    }
  }
  //----------------------------------------------------------------------------


  /**
   * Dirty - Flag abfragen
   *
   * @return boolean
   */
  //----------------------------------------------------------------------------
  public boolean isDirty() {
    return dirty;
  }
  //----------------------------------------------------------------------------


  /**
   * Dirty Flag zuruecksetzen
   *
   */
  //----------------------------------------------------------------------------
  public void resetDirtyFlag() {
    dirty = false;
  }
  //----------------------------------------------------------------------------


  /**
   * Liefert einen Array mit Keys zurueck, ueber welche
   * das Objekt gefunden werden kann
   *
   * @return Comparable[]
   */
  //----------------------------------------------------------------------------
  public Comparable[] getKeys() {
    // The object can be found by exactly one key, the combined "userId/subKey".
    return new Comparable[] {getKey()};
  }
  //----------------------------------------------------------------------------


  /**
   * Generiert key fuer den TreeMapped Object Store
   *
   *
   * @return String
   */
  //----------------------------------------------------------------------------
  public String getKey() {
    return userId + "/" + subKey;
  }
  //----------------------------------------------------------------------------


  /**
   * Liefert die UserId zurueck
   *
   * @return String
   */
  //----------------------------------------------------------------------------
  public String getUserId() {
    return userId;
  }
  //----------------------------------------------------------------------------


  /**
   * Liefert den subKey zurueck
   *
   * @return String
   */
  //----------------------------------------------------------------------------
  public String getSubKey() {
    return subKey;
  }
  //----------------------------------------------------------------------------


  /**
   * Setzt den SubKey
   *
   * @param subKey String
   */
  //----------------------------------------------------------------------------
  public void setSubKey(String subKey) {
    this.subKey = subKey;
  }
  //----------------------------------------------------------------------------


  /**
   * Liefert den Link auf den verknuepften UserProperty Eintrag zurueck.
   *
   * @return String
   */
  //----------------------------------------------------------------------------
  public String getLink() {
    return link;
  }
  //----------------------------------------------------------------------------


  /**
   * Prueft auf Link Objekt
   *
   * @return boolean
   */
  //----------------------------------------------------------------------------
  public boolean isLink() {
    // Decided by the sub key alone, not by whether link is set. "lastsession" counts as well.
    return subKey.equalsIgnoreCase(LAST_SESSION);
  }
  //----------------------------------------------------------------------------


  /**
   * Dumpt den Inhalt von ThisUserProperties in das Log
   *
   */
  //----------------------------------------------------------------------------
  public void dumpInfo() {
    synchronized (lock) {
      GenLog.dumpInfoMessage("UserId:" + userId + " SubKey:" + subKey
                             + " Key:" + getKey() + " OID:" + getObjectStoreID()
                             + " MapSize:" + getProperties().size()
                             + " islink:" + isLink());
    }
  }
  //----------------------------------------------------------------------------


  /**
   * Externalize
   *
   * @param out ObjectOutput
   * @throws IOException
   */
  //----------------------------------------------------------------------------
  public void writeExternal(ObjectOutput out) throws IOException {
    // Layout: superclass state, version long, three strings with null indicator, then an int
    // length and the map bytes. readExternal must read in exactly this order.
    super.writeExternal(out);
    out.writeLong(serialVersionUID);
    StringUtil.writeExternalizeStringWithNullIndicator(userId, out);
    StringUtil.writeExternalizeStringWithNullIndicator(subKey, out);
    StringUtil.writeExternalizeStringWithNullIndicator(link, out);
    byte[] buf = null;
    // Bytes that were never decoded are written back unchanged, so a load-and-store round trip
    // never deserializes the map.
    if (data == null) {
      synchronized (lock) {
        // A missing or empty map is written as length 0 and comes back as data=null, which means
        // an empty map.
        if ( (properties != null) && (properties.size() > 0)) {
          ByteArrayOutputStream os =
              new ByteArrayOutputStream(32 + properties.size() * 64);
          ObjectOutputStream oos = new ObjectOutputStream(os);
          oos.writeObject(properties);
          oos.flush();
          buf = os.toByteArray();
          oos.close();
        }
      }
    }
    else {
      buf = data;
    }
    if (buf != null) {
      out.writeInt(buf.length);
      out.write(buf);
    }
    else {
      out.writeInt(0);
    }
  }
  //----------------------------------------------------------------------------


  /**
   * Deserialize
   *
   * @param in ObjectInput
   * @throws IOException
   * @throws ClassNotFoundException
   */
  //----------------------------------------------------------------------------
  public void readExternal(ObjectInput in) throws IOException,
      ClassNotFoundException {
    super.readExternal(in);
    // Versionsnummer ueberlesen
    in.readLong();
    userId = StringUtil.readExternalizeStringWithNullIndicator(in);
    subKey = StringUtil.readExternalizeStringWithNullIndicator(in);
    link   = StringUtil.readExternalizeStringWithNullIndicator(in);
    int bufSize = in.readInt();
    // Length 0 means no map. readFully blocks until all bytes arrive, or throws EOFException on a
    // short stream.
    if (bufSize > 0) {
      data = new byte[bufSize];
      in.readFully(data);
    }
    else {
      data = null;
    }
  }
  //----------------------------------------------------------------------------


  /**
   * Liefert einen Key mit dem ein verknuepfter UserProperty Eintrag
   * gefunden werden kann. Bei UserProperties Objekte, bei denen
   * ein Link gesetzt ist, muss dieser Link benutzt werden.
   *
   * @return String
   */
  //----------------------------------------------------------------------------
  public String generateLinkKey() {
    // Always "userId/LastSession", whatever this object's own sub key is.
    return userId + '/' + LAST_SESSION;
  }
  //----------------------------------------------------------------------------


  /**
   * setLink
   *
   * @param newLink String
   */
  //----------------------------------------------------------------------------
  public void setLink(String newLink) {
    link = newLink;
  }
  //----------------------------------------------------------------------------

}
