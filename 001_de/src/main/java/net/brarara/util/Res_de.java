package net.brarara.util;

import de.elbevia.base.CcResourceBundle;

import java.awt.event.KeyEvent;

import net.brarara.guicontrols.EsComponentFactory;

/*==========================================================================*
Res_de.java
static German messages and labels. 
*==========================================================================*/
public class Res_de extends CcResourceBundle {

    /* Nummernkreise
     00000 - 00999 GeneralMessages  (GM.....)
    */
    static final Object[][] contents = {
    // ACHTUNG los geht's mit Titel FUER MESSAGE-DIALOGE
        {"TitelInfo", "Information"},                      // Message Description: Container f. Dialog
        {"TitelWarnung", "Warnung"},                       // Message Description: Container f. Dialog
        {"TitelFehler", "Fehler"},                         // Message Description: Container f. Dialog
        {"TitelFrage", "Benutzeranfrage"},                 // Message Description: Container f. Dialog
        {"SERVER_NOT_AVAILABLE_1",
         "(GM0001)\nServer \"{0}\" nicht verf\u00fcgbar.\nEine evtl. eingeleitete Aktion wurde nicht ausgef\u00fchrt."}, // Message DescriptionStandard Messages

        {"RMI_REGISTRY_NOT_STARTED_0",
         "(GM0002)\nDer Server kann nicht gestartet werden,\nda die Java RMI Registry nicht gestartet wurde."}, // Message Description: Standard Messages

        {"CONFIRM_DELETE_1", "(GM0003)\nWollen Sie \"{0}\" wirklich l\u00f6schen ?\n"}, // MessageDescription: Standard Messages

        // Message Descritption f. Buttons etc.

        {"About_tab", "\u00dcber"},                     // About Tab
        {"Config_tab", "Einstellungen"},                // Config Tab
        {"Error", "Anwendungsfehler"},                  // generic error

        {"KeineDatenSelektiert", "Keine Daten in der Liste Selektiert."},
        {"AWTError",
         "Es ist ein schwerer Fehler bei der Verarbeitung\neines GUI-Events aufgetreten. Bet\u00e4tigen Sie\nOK, um die Anwendung zu beenden oder Info, um\neine technische Beschreibung des Fehlers f\u00fcr\nDiagnosezwecke zu erhalten."},
        {"Info", "Info"},

        /*
     * OK Button used everywhere
     */
        {"Ok", "OK"},
        {"Ok.Mnemonic", "O"},
        {"Ok.ToolTip",
         "<html><p><b><i>OK</i></b><p>Bet\u00e4tigen Sie diesen Knopf<p>um den Dialog zu schliessen."},

        /*
     * Local Commandmessages (Console)
     */
        {"HELP EXIT", "EXIT           - Beendet das Programm\n"}, // EXIT Message            // Message Description: Console Help
        {"HELP GC", "GC             - Gibt Speicherstatistik aus\n"}, // GC Message              // Message Description: Console Help
        {"HELP MONITOR", "MONitor        - \u00d6ffnet ein Fenster f\u00fcr die Systemkonsole\n"}, // Monitor message         // Message Description: Console Help
        {"HELP SYSPROPS",
         "SYSPROPS       - Gibt alle aktuelle Runtime\n                 parameter am Bildschirm aus"}, // SysProps messge         // Message Description: Console Help
        {"HELP LOGFILE",
         "LOGFILE        - Schaltet schreiben in Datei aus (Ausgabe erfolgt auf stdout)\nLOGFILE [DATEI]- leitet ab sofort alle Ausgaben in DATEI UND STDOUT"}, // Message Description: Console Help
        {"HELP TRACE",
         "TRACE          - Gibt aktuellen tracelevel aus\nTRACE OFF      - Trace ausschalten\nTRACE ERROR    - Nur Errors Tracen\nTRACE WARNING  - Errors und Warnings Tracen\nTRACE INFO     - Errors, Warnings und Infos Tracen\nTRACE DEBUG    - Alles Tracen\n"}, // Message Description: Console Help
        {"HELP THREADDUMP", "ThreadDump     - Zeigt den Stack-Trace f\u00fcr alle laufenden Threads an\n"},

        /*
     * Darstellung von Vergleichsoperationen
     */
        {"OpEnthaelt", "enth\u00e4lt"},
        {"OpEnthaeltNicht", "enth\u00e4lt nicht"},
        {"OpGleich", "gleich"},
        {"OpUngleich", "ungleich"},
        {"OpBeginntMit", "beginnt mit"},
        {"OpBeginntNichtMit", "beginnt nicht mit"},
        {"OpGroesserAls", "gr\u00f6sser als"},
        {"OpGroesserOderGleich", "gr\u00f6sser oder gleich"},
        {"OpKleinerAls", "kleiner als"},
        {"OpKleinerOderGleich", "kleiner oder gleich"},
        /*
     * Suche Dialog
     */
        {"SearchStringDlg", "Suchen nach"},
        {"SearchStringDlg.Mnemonic", "n"},
        {"SearchStringDlg.Titel", "Suchen nach"},
        {"SearchStringDlg.Component",
         new EsComponentFactory(0, null, null, null, 0, 40, null).setLayoutHint(8L)},
        {"SearchStringDlg.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Suchbegriff</b><p>Bitte geben Sie hier den Suchbegriff ein <p>mit dem sie in der Liste suchen m\u00f6chten.</font></body></html>"},

        {"SearchMode", "Suchmodus"},
        {"SearchMode.Mnemonic", "d"},
        {"SearchMode.Titel", "Suchmodus"},
        {"SearchMode.Component",
         new EsComponentFactory(8, null,
                                "SearchMode.Component.ParamList")},
        {"SearchMode.Component.ParamList",
         new String[] {"Teilwort", "Vom Anfang des Wortes",
         "Nur ganze W\u00f6rter"}},
        {"SearchMode.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Suchmodus</b><p>Bitte w\u00e4hlen Sie hier den Suchmodus aus. </font></body></html>"},

        {"CaseSensitive", "Gross-/Kleinschreibung beachten"},
        {"CaseSensitive.Mnemonic", "c"},
        {"CaseSensitive.Titel", "Gross-/Kleinschreibung beachten"},
        {"CaseSensitive.Component",
         new EsComponentFactory(3)},

        {"CaseSensitive.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Gross-/Kleinschreibung beachten</b><p>Soll Gross-/Kleinschreibung beachtet werden ? </font></body></html>"},

        {"Suchen", "Suchen"},
        {"Suchen.Mnemonic", "S"},
        {"Suchen.Icon", "16-Fernglas.gif"},
        {"Suchen.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_S, java.awt.Event.ALT_MASK)},

        {"Suchen.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Suchen</b><p>Sucht die angegebene Zeichenkette in der Liste. <p>Der Suchdialog beendet sich automatisch, falls <p>die Zeichenkette gefunden wurde. </font></body></html>"},
        {"ErsteSuchen", "Erster"},
        {"ErsteSuchen.Mnemonic", "E"},
        {"ErsteSuchen.Icon", "16-Erster.gif"},
        {"ErsteSuchen.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_E, java.awt.Event.ALT_MASK)},

        {"ErsteSuchen.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Erstes Vorkommen suchen</b><p>Sucht das erste Vorkommen der angegebene Zeichenkette in der Liste. <p>Der Suchdialog bleibt sichtbar, bis dieser beendet wird. </font></body></html>"},

        {"NaechsteSuchen", "N\u00e4chster"},
        {"NaechsteSuchen.Mnemonic", "N"},
        {"NaechsteSuchen.Icon", "16-Naechster.gif"},
        {"NaechsteSuchen.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_N, java.awt.Event.ALT_MASK)},

        {"NaechsteSuchen.ToolTip",
         "<html><body><font size=\"-1\"><p><b>N\u00e4chstes Vorkommen suchen</b><p>Sucht das n\u00e4chste Vorkommen der angegebene Zeichenkette in der Liste. <p>Der Suchdialog bleibt sichtbar, bis dieser beendet wird. </font></body></html>"},

        {"VorherigeSuchen", "Vorheriger"},
        {"VorherigeSuchen.Mnemonic", "V"},
        {"VorherigeSuchen.Icon", "16-Vorheriger.gif"},
        {"VorherigeSuchen.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_V, java.awt.Event.ALT_MASK)},

        {"VorherigeSuchen.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Vorheriges Vorkommen suchen</b><p>Sucht das vorherige Vorkommen der angegebene Zeichenkette in der Liste. <p>Der Suchdialog bleibt sichtbar, bis dieser beendet wird. </font></body></html>"},

        {"LetzteSuchen", "Letzter"},
        {"LetzteSuchen.Mnemonic", "L"},
        {"LetzteSuchen.Icon", "16-Letzter.gif"},
        {"LetzteSuchen.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_L, java.awt.Event.ALT_MASK)},

        {"LetzteSuchen.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Letztes Vorkommen suchen</b><p>Sucht das letzte Vorkommen der angegebene Zeichenkette in der Liste. <p>Der Suchdialog bleibt sichtbar, bis dieser beendet wird. </font></body></html>"},

        {"AbbruchSuchen", "Abbruch"},
        {"AbbruchSuchen.Mnemonic", "A"},
        {"AbbruchSuchen.Icon", "16-Abbruch.gif"},
        {"AbbruchSuchen.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_ESCAPE, 0)},

        {"AbbruchSuchen.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Abbruch</b><p>Beendet den Suchdialog </font></body></html>"},

        {"Clear", "L\u00f6schen"},
        {"Clear.Mnemonic", "L"},
        {"Clear.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_DELETE, 0)},

        {"Clear.ToolTip",
         "<html><body><font size=\"-1\"><p><b>L\u00f6schen</b><p>L\u00f6scht die Anzeige.</font></body></html>"},

        {"CopyToClipboard", "Kopieren"},
        {"CopyToClipboard.Mnemonic", "K"},
        {"CopyToClipboard.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_C, java.awt.Event.CTRL_MASK)},

        {"CopyToClipboard.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Kopieren</b><p>Kopiert die Daten ins Clipboard</font></body></html>"},

        {"ToggleAutoscroll", "Autoscroll"},
        {"ToggleAutoscroll.Mnemonic", "c"},
        {"ToggleAutoscroll.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Autoscroll</b><p>Schaltet automatisches Scrollen ein und aus.</font></body></html>"},

        {"RunCommand", "Befehl ausf\u00fchren"},
        {"RunCommand.Mnemonic", "B"},
        {"RunCommand.Icon", "16-Haken.gif"},
        {"RunCommand.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_ENTER, 0)},

        {"RunCommand.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Befehl ausf\u00fchren</b><p>F\u00fchrt den eingegebenen Befehl aus.</font></body></html>"},

        {"revoke", "entzogen"},
        {"grant", "hinzugef\u00fcgt"},
        {"SearchNotFoundMsg",
         "Nicht gefunden bzw. keine weiteren Vorkommen !"},
        {"InvalidTime",
         "Ung\u00fcltige Zeiteingabe: Der Einzugebende Wert muss\nin der Form {0} oder\n{0};Anz. Minuten;{0} \neingegeben werden."},


        /*
     * Parameter fuer die Sortierung (Umlaut-Ersetzung)
     */
        {"SortTranslationSource",
         new String[] {"\u00e4", "\u00f6", "\u00fc", "\u00df", "\u00c4", "\u00d6",
         "\u00dc"}},
        {"SortTranslationDestination",
         new String[] {"a", "o", "u", "ss", "A", "O", "U"}}

    };

    @Override
    public Object[][] getContents() {
        // Returns the same array on every call. The EsComponentFactory objects in it are therefore
        // shared by every user of the German bundle.
        return contents;
    }
}
