/*
 * Supplies the English strings, mnemonics, icons, accelerator keys and component factories for a
 * dialog that lists remote files and lets the user pick one, as key/value rows returned by
 * getContents. Keys follow a base-name scheme: the plain key holds the label, and suffixed keys
 * such as .Mnemonic, .ToolTip, .Icon, .Accelerator, .Titel, .Maske, .MaskeMin, .ToolTipTable,
 * .Icons and .Component hold settings for the same item. Res_de and Res_nl carry the same keys in
 * the same order with translated texts. Their icon names, keystrokes and factory arguments are the
 * same as here.
 */
package de.elbevia.base.net;

import de.elbevia.base.CcResourceBundle;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import net.brarara.guicontrols.EsComponentFactory;
import net.brarara.util.GenImageIconArrayFactory;
import net.brarara.util.Html;

/** Resource info for english. */
public class Res extends CcResourceBundle {
  /**
   * Folder prefix used only by Html.image for the inline pictures in FileTypeForIcon.ToolTipTable.
   * The .Icon entries and the icon array factory take bare file names.
   */
  private static String imgPath = "images/";

  /**
   * Each row is {key, value}. Values are Strings except the accelerator KeyStrokes (Escape for
   * Abbrechen, Enter for Eigenschaften, F3 for Select) and the GenImageIconArrayFactory and
   * EsComponentFactory objects. The column arrays given to both EsComponentFactory entries name
   * base keys of this same table (Name, Suffix, Size, LastModified and NameWithFullPath), so
   * renaming one of those keys must be matched there. Each mnemonic is a letter of its own label,
   * for example A in Accept or a in Change directory. The array is built once when the class is
   * initialised, so these objects are shared by every instance.
   */
  static final Object[][] contents = new Object[][] {
      {"Titel-Dateiauswahl", "Please select a file"},
      {"NOT_DEEPER_THAN_ROOT_DIR", "Access to the selected directory not allowed."},
      {"FileName", "File name"},
      {"FileName.Mnemonic", "F"},
      {"FileName.ToolTip", "<html>"
      + "<body><font size=\"-1\">"
      + "<p><b>File name</b>"
      + "<p>Enter File name</font>"
      + "</body></html>"},
      // Datei Typen Icons
      {"FileTypeForIcon", "File type icon"},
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
      + "<p><b>File type </b>"
      + "<p>" + Html.image(imgPath, "16-ParentDir.gif") + "  parent directory "
      + "<p>" + Html.image(imgPath, "16-Directory.gif") + "  directory "
      + "<p>" + Html.image(imgPath, "16-NeueSeite.gif") + "  file "
      + "<p>" + Html.image(imgPath, "16-Drive.gif") + "  drive "
      + "</font></body></html>"},
      // Dateiname ohne Pfad
      {"Name", "Name"},
      {"Name.Titel", "Name"},
      {"Name.Maske", "12345678901234567890123456789012"},
      {"Name.MaskeMin", "12345678901234567890123456789012"},
      {"Name.ToolTipTable", "Name of file or directory"},
      // Dateiname mit Pfad
      {"NameWithFullPath", "Name with path"},
      {"NameWithFullPath.Titel", "Name"},
      {"NameWithFullPath.Maske", "1234567890123456789012345678901234567890"},
      {"NameWithFullPath.MaskeMin", "1234567890123456789012345678901234567890"},
      {"NameWithFullPath.ToolTipTable", "Name of file or directory"},
      // Dateiname Suffix
      {"Suffix", "Suffix"},
      {"Suffix.Titel", "Ext."},
      {"Suffix.Maske", "12345678"},
      {"Suffix.MaskeMin", "12345678"},
      {"Suffix.ToolTipTable", "Extension of file or directory"},
      // Groesse
      {"Size", "Size"},
      {"Size.Titel", "Size"},
      {"Size.Maske", "123456789012"},
      {"Size.MaskeMin", "123456789012"},
      {"Size.ToolTipTable", "File size"},
      // Letztes Modifikationsdatum
      {"LastModified", "Last modified"},
      {"LastModified.Titel", "Last modified"},
      {"LastModified.Maske", "01.01.2002  17:39:45:20"},
      {"LastModified.MaskeMin", "01.01.2002  17:39:45:20"},
      {"LastModified.ToolTipTable", "Last modification"},
      // Toolbar
      {"Abbrechen", "Cancel"},
      {"Abbrechen.Mnemonic", "C"},
      {"Abbrechen.Icon", "16-Abbruch.gif"},
      {"Abbrechen.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)},
      {"Abbrechen.ToolTip", "<html>"
      + "<body><font size=\"-1\">"
      + "<p><b>Cancel</b>"
      + "<p>Cancel the initiated action.</font>"
      + "</body></html>"},

      {"Eigenschaften", "Change directory"},
      {"Eigenschaften.Mnemonic", "a"},
      {"Eigenschaften.Icon", "16-SeiteStift.gif"},
      {"Eigenschaften.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)},
      {"Eigenschaften.ToolTip", "<html>"
      + "<body><font size=\"-1\">"
      + "<p><b>Change directory</b>"
      + "<p>Sets the current directory to the"
      + "<p>highlighted directory in the list.</font>"
      + "</body></html>"},

      {"Select", "Accept"},
      {"Select.Mnemonic", "A"},
      {"Select.Icon", "16-Haken.gif"},
      {"Select.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0)},
      {"Select.ToolTip", "<html>"
      + "<body><font size=\"-1\">"
      + "<p><b>Accept</b>"
      + "<p>Accepts the highlighted element"
      + "<p>from the list.</font>"
      + "</body></html>"},
      {"Datas", "DatasEN"},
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
      {"Datas.ToolTip", "Tooltip Datas EN"},
      {"DatasFull", "DatasFullEN"},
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
      {"DatasFull.ToolTip", "Tooltip DatasFullEN"},
  };

  /** Creates a new instance of Res */
  public Res() {}

  /** Returns the resource info. */
  public Object[][] getContents() {
    // Returns the static table itself rather than a copy, so every instance and caller sees the
    // same row arrays.
    return contents;
  }
}
