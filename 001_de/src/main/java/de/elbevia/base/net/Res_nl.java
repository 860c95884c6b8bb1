/*
 * Supplies the Dutch strings, mnemonics, icons, accelerator keys and component factories for a
 * dialog that lists remote files and lets the user pick one, as key/value rows returned by
 * getContents. The keys and their order match Res and Res_de: a plain key is the label, and
 * suffixed keys such as .Mnemonic, .ToolTip, .Icon, .Accelerator, .Titel, .Maske, .MaskeMin,
 * .ToolTipTable, .Icons and .Component configure the same item. The non-text values (icon names,
 * keystrokes and factory arguments) are the same as in the other two tables.
 */
package de.elbevia.base.net;

import de.elbevia.base.CcResourceBundle;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import net.brarara.guicontrols.EsComponentFactory;
import net.brarara.util.GenImageIconArrayFactory;
import net.brarara.util.Html;

/** Resource info for Dutch. */
public class Res_nl extends CcResourceBundle {
  /**
   * Folder prefix used only by Html.image for the inline pictures in FileTypeForIcon.ToolTipTable.
   * The .Icon entries and the icon array factory take bare file names.
   */
  private static String imgPath = "images/";

  /**
   * Each row is {key, value}. Values are Strings except the accelerator KeyStrokes (Escape for
   * Abbrechen, Enter for Eigenschaften, F3 for Select) and the GenImageIconArrayFactory and
   * EsComponentFactory objects. The column arrays in both component factories name base keys of
   * this table (Name, Suffix, Size, LastModified and NameWithFullPath), so renaming a key requires
   * changing those arrays too. Each mnemonic is a letter of its own label, for example B in
   * Bestandsnaam, W in Wijzig directory and c in Accepteer. The array is built once when the class
   * is initialised and is shared by all instances.
   */
  static final Object[][] contents = new Object[][] {
      {"Titel-Dateiauswahl", "Selecteer een bestand AUB"},
      {"NOT_DEEPER_THAN_ROOT_DIR", "Toegang voor de geselecteerde directory is niet toegestaan."},
      {"FileName", "Bestandsnaam"},
      {"FileName.Mnemonic", "B"},
      {"FileName.ToolTip", "<html>"
      + "<body><font size=\"-1\">"
      + "<p><b>Bestandsnaam</b>"
      + "<p>Voer de bestandsnaam in</font>"
      + "</body></html>"},
      // Datei Typen Icons
      {"FileTypeForIcon", "Bestands type afbeelding"},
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
      + "<p><b>Bestandstype</b>"
      + "<p>" + Html.image(imgPath, "16-ParentDir.gif") + "  voorgaand directory "
      + "<p>" + Html.image(imgPath, "16-Directory.gif") + "  directory "
      + "<p>" + Html.image(imgPath, "16-NeueSeite.gif") + "  bestand "
      + "<p>" + Html.image(imgPath, "16-Drive.gif") + "  drive "
      + "</font></body></html>"},
      // Dateiname ohne Pfad
      {"Name", "Naam"},
      {"Name.Titel", "Naam"},
      {"Name.Maske", "12345678901234567890123456789012"},
      {"Name.MaskeMin", "12345678901234567890123456789012"},
      {"Name.ToolTipTable", "Bestandsnaam of directory"},
      // Dateiname mit Pfad
      {"NameWithFullPath", "Naam inclusief pad"},
      {"NameWithFullPath.Titel", "Naam"},
      {"NameWithFullPath.Maske", "1234567890123456789012345678901234567890"},
      {"NameWithFullPath.MaskeMin", "1234567890123456789012345678901234567890"},
      {"NameWithFullPath.ToolTipTable", "Bestands- of directorynaam"},
      // Dateiname Suffix
      {"Suffix", "Extensie"},
      {"Suffix.Titel", "Ext."},
      {"Suffix.Maske", "12345678"},
      {"Suffix.MaskeMin", "12345678"},
      {"Suffix.ToolTipTable", "Extensie van bestand of directory"},
      // Groesse
      {"Size", "Omvang"},
      {"Size.Titel", "Omvang"},
      {"Size.Maske", "123456789012"},
      {"Size.MaskeMin", "123456789012"},
      {"Size.ToolTipTable", "Bestands omvang"},
      // Letztes Modifikationsdatum
      {"LastModified", "Laatst gewijzigd"},
      {"LastModified.Titel", "Laatst gewijzigd"},
      {"LastModified.Maske", "01.01.2002  17:39:45:20"},
      {"LastModified.MaskeMin", "01.01.2002  17:39:45:20"},
      {"LastModified.ToolTipTable", "Laatste wijziging"},
      // Toolbar
      {"Abbrechen", "Annuleer"},
      {"Abbrechen.Mnemonic", "A"},
      {"Abbrechen.Icon", "16-Abbruch.gif"},
      {"Abbrechen.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)},
      {"Abbrechen.ToolTip", "<html>"
      + "<body><font size=\"-1\">"
      + "<p><b>Annuleer</b>"
      + "<p>Annuleer de geïnitieerde actie.</font>"
      + "</body></html>"},

      {"Eigenschaften", "Wijzig directory"},
      {"Eigenschaften.Mnemonic", "W"},
      {"Eigenschaften.Icon", "16-SeiteStift.gif"},
      {"Eigenschaften.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)},
      {"Eigenschaften.ToolTip", "<html>"
      + "<body><font size=\"-1\">"
      + "<p><b>Wijzig directory</b>"
      + "<p>Stelt de gemarkeerde directory"
      + "<p>in als de huidige directory.</font>"
      + "</body></html>"},

      {"Select", "Accepteer"},
      {"Select.Mnemonic", "c"},
      {"Select.Icon", "16-Haken.gif"},
      {"Select.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0)},
      {"Select.ToolTip", "<html>"
      + "<body><font size=\"-1\">"
      + "<p><b>Accepteer</b>"
      + "<p>Accepteerd het gememarkeerde element"
      + "<p>van de lijst.</font>"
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

  /** Creates a new instance of Res_nl */
  public Res_nl() {}

  /** Returns the resource info. */
  public Object[][] getContents() {
    // Returns the static table itself, not a copy, so all instances and callers share the same row
    // arrays.
    return contents;
  }
}
