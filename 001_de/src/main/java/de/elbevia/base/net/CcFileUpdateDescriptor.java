package de.elbevia.base.net;

import java.io.File;
import java.io.Serializable;

/**
 * Klasse kapselt Dateiaktualisierungsdaten fuer die Synchronisation
 * einer lokalen Datei mit einer remote-Datei.
 */

public class CcFileUpdateDescriptor implements Serializable {

  // Aktionscodes

  /**
   * Aktion: neue Datei anlegen
   */
  public static final int ACTION_CREATE = 1;

  /**
   * Aktion: neue Dateiversion uebernehmen
   */
  public static final int ACTION_UPDATE = 2;

  /**
   * Aktion: Datei loeschen
   */
  public static final int ACTION_DELETE = 3;

  /**
   * Aktion: Verzeichnis anlegen
   */
  public static final int ACTION_CREATE_DIR = 4;

  // Instanzfelder

  /**
   * Aktionscode fuer die Synchronisation.
   */
  private int action;

  /**
   * Basispfad der zu aktualisierenden Datei.
   */
  private File basePath;

  /**
   * Relative Pfadname der zu aktualisierenden Datei.
   */
  private File file;

  /**
   * HashCode der zu aktualisierenden Datei.
   */
  private String hashCode;

  /**
   * Konstruktor (Kompatibilitaet zu Bean-Konventionen)
   */
  public CcFileUpdateDescriptor() { }

  /**
   * Konstruktor mit Initialisierung
   *
   * @param action Aktionscode
   * @param basePath absoluter Basispfad
   * @param file relativer Dateiname / Erstversion
   * @param hashCode HashCode bzw. Checksum der Datei
   */
  public CcFileUpdateDescriptor(int action, File basePath, File file, String hashCode) {
    // The action is not checked against the ACTION_ constants, so any int is kept.
    this.action = action;
    this.basePath = basePath;
    this.file = file;
    this.hashCode = hashCode;
  }

  public int getAction() {
    return action;
  }

  public File getBasePath() {
    return basePath;
  }

  public File getFile() {
    return file;
  }

  public String getHashCode() {
    return hashCode;
  }

  /**
   * Null fields are printed as "null"; the result is meant for logging.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer(128);
    sb.append("act=").append(action).
        append(" basePath=").append(basePath).
        append(" file=").append(file).
        append(" hash=").append(hashCode);
    return sb.toString();
  }

}
