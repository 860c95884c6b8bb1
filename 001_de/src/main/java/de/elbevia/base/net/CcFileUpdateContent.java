package de.elbevia.base.net;

import java.io.File;
import java.io.Serializable;

/**
 * Kapselt die von einem remote Client zu aktualisierenden Dateien
 * und enthaelt den Inhalt der zu updatenden Dateien.
 */

public class CcFileUpdateContent implements Serializable {

  /**
   * Relativer Pfad der geanderten/hinzugefuegten Datei.
   */
  private File relPath;

  /**
   * Zeitpunkt der letzten Aenderung der Datei in Millisekunden.
   */
  private long lastModified;

  /**
   * Inhalt der geanderten/hinzugefuegten Datei.
   */
  private byte[] content;

  /**
   *Kompatibilitaet zu Bean-Konventionen.
   */
  public CcFileUpdateContent() { }

  /**
   * Konstruktor mit Initialisierung
   *
   * @param relPath File
   * @param lastModified long
   * @param content byte[]
   */

  public CcFileUpdateContent(File relPath, long lastModified, byte[] content) {
    // The array is stored as given, so later changes by the caller show in this object and in what
    // is serialized.
    this.relPath = relPath;
    this.lastModified = lastModified;
    this.content = content;
  }

  public byte[] getContent() {
    return content;
  }

  public File getRelPath() {
    return relPath;
  }

  public long getLastModified() {
    return lastModified;
  }

}
