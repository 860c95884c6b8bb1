/*
 * Supplies the Dutch texts and Swing settings for the util package as a table of key/value pairs,
 * which getContents hands out whole. Most values are Strings, but some are KeyStroke accelerators,
 * EsComponentFactory instances or String arrays, so readers of the table must not assume one value
 * type. Keys share a base name with suffixes such as .Mnemonic, .Titel, .ToolTip, .Icon,
 * .Accelerator and .Component for one control. Message keys ending in _1 carry one {0} placeholder
 * and those ending in _0 carry none. Strings starting with "<html>" are rendered as HTML by Swing,
 * and "\n" breaks lines in plain messages.
 */
package net.brarara.util;

import de.elbevia.base.CcResourceBundle;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import net.brarara.guicontrols.EsComponentFactory;

/**
 * Dutch bundle for net.brarara.util. ResourceChecker pairs it with the base bundle by key, so every
 * key here should also exist there with a value of the same class. A String equal to the base text
 * is reported as "not Translated", even where the word is the same in both languages.
 */
public class Res_nl extends CcResourceBundle {


   /**
    * Built once when the class loads, and each getContents call returns this same array. Each row
    * is {key, value}, and a key should appear once, because ResourceChecker puts rows into a map
    * in order, so a later duplicate replaces the earlier one. The SearchMode.Component factory
    * takes the key "SearchMode.Component.ParamList" as its third argument; that key names the
    * three-entry option array just below it, so the two must be renamed together.
    * SortTranslationSource and SortTranslationDestination line up by position: index 0 pairs "ä"
    * with "a", and index 5 pairs "Ä" with "A". Both must therefore keep ten entries in the same
    * order. Accelerators map Alt+S, Alt+E, Alt+N, Alt+V and Alt+L to the search buttons, Escape to
    * cancel, Delete to clear, Ctrl+C to copy and Enter to run a command.
    */
   static final Object[][] contents = {
      { "TitelInfo", "Informatie" },
      { "TitelWarnung", "Waarschuwing" },
      { "TitelFehler", "Fout" },
      { "TitelFrage", "Gebruikers aanvraag" },
      { "SERVER_NOT_AVAILABLE_1", "(GM0001)\nServer \"{0}\" niet beschikbaar.\nEen eventueel gestarte actie wordt niet uitgevoerd." },
      { "RMI_REGISTRY_NOT_STARTED_0", "(GM0002)\nDe server kan niet worden gestart \nOmdat de Java RMI Registry niet is gestart." },
      { "CONFIRM_DELETE_1", "(GM0003)\nWilt u echt verwijderen \"{0}\"?\n" },
      //----------------------------------------------------------------------------
      // section DEF
      //----------------------------------------------------------------------------
      { "Error", "Applicatiefout" },
      { "KeineDatenSelektiert", "Geen data geselecteerd in lijst." },
      { "AWTError", "Een fatale uitzondering heeft zich voorgedaan \n" +
                           "bij het verwerken van een GUI gebeurtenis. Druk op\n " +
                           "'OK' om de applicatie te beëindigen of druk op 'Info'\n" +
                           "om een technische beschrijving op te vragen voor \n" +
                           "administratieve doeleinden." },
      { "Info", "Info" },
      { "Ok", "OK" },
      { "Ok.Mnemonic", "O" },
      { "Ok.ToolTip", "<html><p><b><i>OK</i></b><p>Druk op deze toets<p>om deze dialoog te sluiten." },
      //----------------------------------------------------------------------------
      // section CLI
      //----------------------------------------------------------------------------
      { "HELP EXIT", "EXIT           - Beëindigd het programma\n" },
      { "HELP GC", "GC             - Geeft geheugenstatistieken weer\n" },
      { "HELP MONITOR", "MONitor        - Opent een scherm voor de huidige interface\n" },
      { "HELP SYSPROPS", "SYSPROPS       - geeft alle actuele runtime\n" +
                         "                 parameters weer" },
      { "HELP LOGFILE", "LOGFILE        - stopt schrijven in het bestand (output naar stdout)\n" +
                        "LOGFILE [BESTAND] - Leid output om naar BESTAND EN STDOUT" },
      { "HELP TRACE", "TRACE          - Geeft tracelevel weer\n" +
                      "TRACE OFF      - Schakelt trace uit\n" +
                      "TRACE ERROR    - Alleen fouten tracen\n" +
                      "TRACE WARNING  - Fouten en waarschuwingen tracen\n" +
                      "TRACE INFO     - Fouten, waarschuwingen en infos tracen\n" +
                      "TRACE DEBUG    - Alles trace\n" },
      //----------------------------------------------------------------------------
      // section SearchStringDlg
      //----------------------------------------------------------------------------
      { "OpEnthaelt", "bevat" },
      { "OpEnthaeltNicht", "bevat niet" },
      { "OpGleich", "gelijk aan" },
      { "OpUngleich", "niet gelijk aan" },
      { "OpBeginntMit", "begint met" },
      { "OpBeginntNichtMit", "begint niet met" },
      { "OpGroesserAls", "groter dan" },
      { "OpGroesserOderGleich", "groter dan of gelijk aan" },
      { "OpKleinerAls", "kleiner dan" },
      { "OpKleinerOderGleich", "kleiner dan of gelijk aan" },
      { "SearchStringDlg", "Zoeken naar" },
      { "SearchStringDlg.Mnemonic", "Z" },
      { "SearchStringDlg.Titel", "Zoeken naar" },
      { "SearchStringDlg.Component", new EsComponentFactory( 0, null, null, null, 0, 40, null ).setLayoutHint( 8L ) },
      { "SearchStringDlg.ToolTip", "<html><body><font size=\"-1\"><p><b>Zoek begrip</b><p>Voer hier het zoek begrip in waar<p>u in de lijst naar wilt zoeken.</font></body></html>" },
      { "SearchMode", "Zoek mode" },
      { "SearchMode.Mnemonic", "m" },
      { "SearchMode.Titel", "Zoek mode" },
      { "SearchMode.Component", new EsComponentFactory( 8, null, "SearchMode.Component.ParamList" ) },
      { "SearchMode.Component.ParamList", new String[]{ "Deelwoord", "Vanaf het begin", "Alleen volledige woorden" } },
      { "SearchMode.ToolTip", "<html><body><font size=\"-1\"><p><b>Zoek mode</b><p>Selecteer een zoek mode </font></body></html>" },
      { "CaseSensitive", "Case sensitive" },
      { "CaseSensitive.Mnemonic", "v" },
      { "CaseSensitive.Titel", "Case sensitive" },
      { "CaseSensitive.Component", new EsComponentFactory( 3 ) },
      { "CaseSensitive.ToolTip", "<html><body><font size=\"-1\"><p><b>Case sensitive</b><p>Wilt u dat de zoekopdracht case sensitive is? </font></body></html>" },
      { "Suchen", "Zoeken" },
      { "Suchen.Mnemonic", "Z" },
      { "Suchen.Icon", "16-Fernglas.gif" },
      { "Suchen.Accelerator", KeyStroke.getKeyStroke( KeyEvent.VK_S, java.awt.Event.ALT_MASK ) },
      { "Suchen.ToolTip", "<html>" + "<body><font size=\"-1\"><p><b>Zoeken</b><p>Zoeken naar de ingevoerde tekst in de lijst. <p>Zoekscherm sluit automatisch als<p>de invoer gevonden is.</font></body></html>" },
      { "ErsteSuchen", "Eerste" },
      { "ErsteSuchen.Mnemonic", "E" },
      { "ErsteSuchen.Icon", "16-Erster.gif" },
      { "ErsteSuchen.Accelerator", KeyStroke.getKeyStroke( KeyEvent.VK_E, java.awt.Event.ALT_MASK ) },
      { "ErsteSuchen.ToolTip", "<html><body><font size=\"-1\"><p><b>Naar eerste Verschijning zoeken</b><p>Zoekt naar de eerste verschijning van de invoer in de lijst. <p>Het zoekscherm blijft zichtbaar totdat het gesloten wordt.</font></body></html>" },
      { "NaechsteSuchen", "Volgende" },
      { "NaechsteSuchen.Mnemonic", "V" },
      { "NaechsteSuchen.Icon", "16-Naechster.gif" },
      { "NaechsteSuchen.Accelerator", KeyStroke.getKeyStroke( KeyEvent.VK_N, java.awt.Event.ALT_MASK ) },
      { "NaechsteSuchen.ToolTip", "<html><body><font size=\"-1\"><p><b>Naar volgende verschijning zoeken</b><p>Zoekt naar de volgende verschijning van de invoer in de lijst. <p>Het zoekscherm blijft zichtbaar totdat het gesloten wordt.</font></body></html>" },
      { "VorherigeSuchen", "Vorige" },
      { "VorherigeSuchen.Mnemonic", "V" },
      { "VorherigeSuchen.Icon", "16-Vorheriger.gif" },
      { "VorherigeSuchen.Accelerator", KeyStroke.getKeyStroke( KeyEvent.VK_V, java.awt.Event.ALT_MASK ) },
      { "VorherigeSuchen.ToolTip", "<html><body><font size=\"-1\"><p><b>Zoek naar de vorige verschijning</b><p>Zoekt naar de vorige verschijning van de invoer in de lijst. <p>Het zoekscherm blijft zichtbaar totdat het gesloten wordt.</font></body></html>" },
      { "LetzteSuchen", "Laatste" },
      { "LetzteSuchen.Mnemonic", "L" },
      { "LetzteSuchen.Icon", "16-Letzter.gif" },
      { "LetzteSuchen.Accelerator", KeyStroke.getKeyStroke( KeyEvent.VK_L, java.awt.Event.ALT_MASK ) },
      { "LetzteSuchen.ToolTip", "<html><body><font size=\"-1\"><p><b>Zoek naar de laatste verschijving</b><p>Zoekt naar de laatste verschijning van de invoer in de lijst. <p>Het zoekscherm blijft zichtbaar totdat het gesloten wordt. </font></body></html>" },
      { "AbbruchSuchen", "Afbreken" },
      { "AbbruchSuchen.Mnemonic", "A" },
      { "AbbruchSuchen.Icon", "16-Abbruch.gif" },
      { "AbbruchSuchen.Accelerator", KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ) },
      { "AbbruchSuchen.ToolTip", "<html><body><font size=\"-1\"><p><b>Afbreken</b><p>Sluit het zoekscherm</font></body></html>" },
      //--------------------------------------------------------------------------------------------
      { "Clear", "Verwijder" },
      { "Clear.Mnemonic", "V" },
      { "Clear.Accelerator", KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ) },
      { "Clear.ToolTip", "<html><body><font size=\"-1\"><p><b>Verwijder</b><p>Maakt het beeld leeg.</font></body></html>" },
      { "CopyToClipboard", "Kopieer" },
      { "CopyToClipboard.Mnemonic", "K" },
      { "CopyToClipboard.Accelerator", KeyStroke.getKeyStroke( KeyEvent.VK_C, KeyEvent.CTRL_MASK  ) },
      { "CopyToClipboard.ToolTip", "<html><body><font size=\"-1\"><p><b>Kopieer</b><p>Kopieert alle data van het scherm op het plakbord.</font></body></html>" },
      { "ToggleAutoscroll", "Automatisch scrollen" },
      { "ToggleAutoscroll.Mnemonic", "A" },
      { "ToggleAutoscroll.ToolTip", "<html><body><font size=\"-1\"><p><b>Automatisch scrollen</b><p>Schakelt de automatische scroll functie in of uit</font></body></html>" },
      { "RunCommand", "Voer commando uit" },
      { "RunCommand.Mnemonic", "c" },
      { "RunCommand.Icon", "16-Haken.gif" },
      { "RunCommand.Accelerator", KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ) },
      { "RunCommand.ToolTip", "<html><body><font size=\"-1\"><p><b>Voer commando uit</b><p>Voert het ingevoerde commando uit.</font></body></html>" },
      { "revoke", "weiger" },
      { "grant", "verleen" },
      { "SearchNotFoundMsg", "Het doorzoeken van het document is voltooid. Het gezochte item is niet gevonden" },
      {"InvalidTime", "Ongeldige tijdsinvoer. De tijd dient als volgt te worden \ningevoerd: {0}." },
      { "SortTranslationSource", new String[]{ "ä", "ë", "ï", "ö", "ü", "Ä", "Ë", "Ï", "Ö", "Ü" } },
      { "SortTranslationDestination", new String[]{ "a", "e", "i", "o", "u", "A", "E", "I", "O", "U" } },
   };

   /**
    * ResourceChecker finds this method by reflection under the name "getContents" with no
    * parameters, after creating an instance with the no-argument constructor. The method must
    * therefore stay public under this name, and the class must remain instantiable without
    * arguments.
    */
   public Object[][] getContents() { return contents; }

}
