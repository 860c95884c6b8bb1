/*
 * Supplies the German strings, mnemonics, icons, accelerator keys and component factories for a
 * dialog that lists remote files and lets the user pick one, as key/value rows returned by
 * getContents. The keys match Res and Res_nl one for one and in the same order: a plain key holds
 * the label, and suffixed keys such as .Mnemonic, .ToolTip, .Icon, .Accelerator, .Titel, .Maske,
 * .MaskeMin, .ToolTipTable, .Icons and .Component hold the settings for that item. Only the texts
 * and mnemonics are translated. Icon file names, keystrokes and factory arguments equal those of
 * the English table.
 */
package de.elbevia.base.net;

import de.elbevia.base.CcResourceBundle;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import net.brarara.guicontrols.EsComponentFactory;
import net.brarara.util.GenImageIconArrayFactory;
import net.brarara.util.Html;

/** Resource info for german. */
public class Res_de extends CcResourceBundle {
  /**
   * Folder prefix used only by Html.image for the inline pictures in FileTypeForIcon.ToolTipTable.
   * The .Icon entries and the icon array factory take bare file names.
   */
  private static String imgPath = "images/";

  /**
   * Each row is {key, value}. Values are Strings except the accelerator KeyStrokes (Escape for
   * Abbrechen, Enter for Eigenschaften, F3 for Select) and the icon and component factory objects.
   * Both EsComponentFactory entries list columns by base keys of this same table (Name, Suffix,
   * Size, LastModified and NameWithFullPath), so those keys must keep their names. Each mnemonic
   * is a letter of its own label, for example D in Dateiname, n in Verzeichnis anzeigen and b in
   * Übernehmen. The array is created once when the class is initialised and shared by all
   * instances.
   */
  static final Object[][] contents = new Object[][] {
      {"Titel-Dateiauswahl", "Bitte gewünschte Datei auswählen"},
      {"NOT_DEEPER_THAN_ROOT_DIR", "Der Zugriff auf dieses Verzeichnis ist nicht erlaubt."},
      {"FileName", "Dateiname"},
      {"FileName.Mnemonic", "D"},
      {"FileName.ToolTip", "<html>"
      + "<body><font size=\"-1\">"
      + "<p><b>Dateiname</b>"
      + "<p>Dateinamen eingeben</font>"
      + "</body></html>"},
      // Datei Typen Icons
      {"FileTypeForIcon", "Dateityp icon"},
      {"FileTypeForIcon.Titel", " "},
      {"FileTypeForIcon.Maske", "0"},
      {"FileTypeForIcon.MaskeMin", "0"},
      {"FileTypeForIcon.Icons",
          new GenImageIconArrayFactory(
              new String[][] {
                  new String[] {
                      "16-ParentDir.gif",
                      "16-Directory.gif",
                      "16-NeueSeite.gif",
                      "16-Drive.gif",
                      "16-Empty.gif",
                  } // Ende 1. Zeile
              } // Ende Redimiension Arrays
          )}, // Ende GenImageArrayFactory
      {"FileTypeForIcon.ToolTipTable", "<html>"
      + "<body><font size=\"-1\">"
      + "<p><b>Dateityp </b>"
      + "<p>" + Html.image(imgPath, "16-ParentDir.gif") + "  übergeordnetes Verzeichnis "
      + "<p>" + Html.image(imgPath, "16-Directory.gif") + "  Verzeichnis "
      + "<p>" + Html.image(imgPath, "16-NeueSeite.gif") + "  Datei "
      + "<p>" + Html.image(imgPath, "16-Drive.gif") + "  Laufwerk "
      + "</font></body></html>"},
      // Dateiname ohne Pfad
      {"Name", "Name"},
      {"Name.Titel", "Name"},
      {"Name.Maske", "12345678901234567890123456789012"},
      {"Name.MaskeMin", "12345678901234567890123456789012"},
      {"Name.ToolTipTable", "Name der Datei bzw. des Verzeichnisses"},
      // Dateiname mit Pfad
      {"NameWithFullPath", "Name mit Pfad"},
      {"NameWithFullPath.Titel", "Name"},
      {"NameWithFullPath.Maske", "1234567890123456789012345678901234567890"},
      {"NameWithFullPath.MaskeMin", "1234567890123456789012345678901234567890"},
      {"NameWithFullPath.ToolTipTable", "Name der Datei bzw. des Verzeichnisses"},
      // Dateiname Suffix
      {"Suffix", "Erweiterung"},
      {"Suffix.Titel", "Erw."},
      {"Suffix.Maske", "12345678"},
      {"Suffix.MaskeMin", "12345678"},
      {"Suffix.ToolTipTable", "Erweiterung/Endung der Datei bzw. des Verzeichnisses"},
      // Groesse
      {"Size", "Grösse"},
      {"Size.Titel", "Grösse"},
      {"Size.Maske", "123456789012"},
      {"Size.MaskeMin", "123456789012"},
      {"Size.ToolTipTable", "Grösse der Datei"},
      // Letztes Modifikationsdatum
      {"LastModified", "letzte Änderung"},
      {"LastModified.Titel", "letzte Änderung"},
      {"LastModified.Maske", "01.01.2002  17:39:45:20"},
      {"LastModified.MaskeMin", "01.01.2002  17:39:45:20"},
      {"LastModified.ToolTipTable", "letztes Änderungsdatum"},
      // Toolbar
      {"Abbrechen", "Abbrechen"},
      {"Abbrechen.Mnemonic", "A"},
      {"Abbrechen.Icon", "16-Abbruch.gif"},
      {"Abbrechen.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)},
      {"Abbrechen.ToolTip", "<html>"
      + "<body><font size=\"-1\">"
      + "<p><b>Abbrechen</b>"
      + "<p>Die eingeleitete Aktion wird abgebrochen.</font>"
      + "</body></html>"},

      {"Eigenschaften", "Verzeichnis anzeigen"},
      {"Eigenschaften.Mnemonic", "n"},
      {"Eigenschaften.Icon", "16-SeiteStift.gif"},
      {"Eigenschaften.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)},
      {"Eigenschaften.ToolTip", "<html>"
      + "<body><font size=\"-1\">"
      + "<p><b>Verzeichnis anzeigen</b>"
      + "<p>Wechselt in das in der Liste"
      + "<p>selektierte Verzeichnis.</font>"
      + "</body></html>"},

      {"Select", "Übernehmen"},
      {"Select.Mnemonic", "b"},
      {"Select.Icon", "16-Haken.gif"},
      {"Select.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0)},
      {"Select.ToolTip", "<html>"
      + "<body><font size=\"-1\">"
      + "<p><b>Übernehmen</b>"
      + "<p>Das in der Liste"
      + "<p>selektierte Element"
      + "<p>übernehmen.</font>"
      + "</body></html>"},
      {"Datas", "Datas"},
      {"Datas.Component", new EsComponentFactory(
          15, // Spaltenbreite ComboBox
          "XXXXXXXXXXXXXXXXXXXXX", // Langste Eintrag
          null, // Hauptprogramm
          "Edit-Title", // Titel Fenster
          "de.elbevia.base.net.CcRemoteFile",
          new String[] { "Name", "Suffix", "Size", "LastModified"},
          new String[] { "NameWithFullPath", "Size", "LastModified"},
          3,
          10,
          null)},
      {"Datas.ToolTip", "Tooltip Datas"},
      {"DatasFull", "DatasFull"},
      {"DatasFull.Component", new EsComponentFactory(
          15, // Spaltenbreite ComboBox
          "XXXXXXXXXXXXXXXXXXXXX", // Langste Eintrag
          null, // Hauptprogramm
          "Edit-Title", // Titel Fenster
          "de.elbevia.base.net.CcRemoteFileFullAccess",
          new String[] { "Name", "Suffix", "Size", "LastModified"},
          new String[] { "NameWithFullPath", "Size", "LastModified"},
          3,
          10,
          null)},
      {"DatasFull.ToolTip", "Tooltip DatasFull"},
  };

  /** Creates a new instance of Res_de */
  public Res_de() {}

  /** Returns the resource info. */
  public Object[][] getContents() {
    // Returns the static table itself, not a copy, so every caller gets the same row arrays and
    // factory objects.
    return contents;
  }
}
