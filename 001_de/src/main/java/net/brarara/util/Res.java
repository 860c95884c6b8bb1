/*
 * Supplies the English default texts and GUI settings for dialog titles, standard messages,
 * console help, comparison operators and a list search dialog as one static key/value table that
 * getContents hands to the CcResourceBundle base. Related entries share a base key with suffixes
 * such as .Mnemonic, .ToolTip, .Icon, .Accelerator, .Titel and .Component, so a caller finds all
 * settings of one control by appending the suffix to one name. Besides strings the table holds
 * KeyStroke, EsComponentFactory and String[] values, all built once when the class is loaded.
 * Res_de carries the same keys with German texts.
 */
package net.brarara.util;

import de.elbevia.base.CcResourceBundle;

import java.awt.event.KeyEvent;

import net.brarara.guicontrols.EsComponentFactory;

/*==========================================================================*
Res.java
static mesages and Labels. 
*==========================================================================*/
public class Res extends CcResourceBundle {

    /* Nummernkreise
	 00000 - 00999 GeneralMessages 	(GM.....)
	*/
    static final Object[][] contents = {
    // ACHTUNG los geht's mit Titel FUER MESSAGE-DIALOGE
        {"TitelInfo", "Information"},                      // Message Description: Container f. Dialog
        {"TitelWarnung", "Warning"},                       // Message Description: Container f. Dialog
        {"TitelFehler", "Error"},                          // Message Description: Container f. Dialog
        {"TitelFrage", "User inquiry"},                    // Message Description: Container f. Dialog
        {"SERVER_NOT_AVAILABLE_1",
         "(GM0001)\nServer \"{0}\" not available.\nAny initiated actions will not be executed."}, // Message Description: Standard Messages

        {"RMI_REGISTRY_NOT_STARTED_0",
         "(GM0002)\nThe server cannot be started\nbecause the Java RMI Registry has not been started."}, // Message Description: Standard Messages

        {"CONFIRM_DELETE_1", "(GM0003)\nDo you really want to delete \"{0}\"?\n"}, // Message Description: Standard Messages

        // Message Descritption f. Buttons etc.
        {"About_tab", "About"},             // About Tab
        {"Config_tab", "Config"},           // Config Tab
        {"Error", "Applicationerror"},             // generic error

        {"KeineDatenSelektiert", "No data selected in list."},
        {"AWTError",
         "A fatal error occured while handling\na GUI event. Press 'OK' to\nend the application or 'Info' to\nobtain a technical discription of the\nerror for diagnostic purposes."},
        {"Info", "Info"},
        /*
     * OK Button used everywhere
     */
        {"Ok", "OK"},
        {"Ok.Mnemonic", "O"},
        {"Ok.ToolTip",
         "<html><p><b><i>OK</i></b><p>Press this button<p>to close the panel."},
        /*
     * Local Commandmessages (Console)
     */
        {"HELP EXIT", "EXIT           - Terminates program\n"}, // EXIT Message       // Message Description: Console Help
        {"HELP GC", "GC             - Shows the memory statistics\n"}, // GC Message         // Message Description: Console Help
        {"HELP MONITOR",
         "MONitor        - Opens a window for the current console\n"}, // Monitor message    // Message Description: Console Help
        {"HELP SYSPROPS",
         "SYSPROPS       - displays all current runtime\n                 parameters"}, // SysProps messge    // Message Description: Console Help
        {"HELP LOGFILE",
         "LOGFILE        - shuts off writing in file (output to stdout)\nLOGFILE [FILE] - redirects output to FILE AND STDOUT"}, // Message Description: Console Help

        {"HELP TRACE",
         "TRACE          - Shows current tracelevel\nTRACE OFF      - Turn off trace\nTRACE ERROR    - Trace errors only\nTRACE WARNING  - Trace errors and warnings\nTRACE INFO     - Trace errors, warnings and infos\nTRACE DEBUG    - Trace all\n"}, // Message Description: Console Help

        {"HELP THREADDUMP",
         "ThreadDump     - Shows the stack trace for all running threads\n"},

        /*
     * Darstellung von Vergleichsoperationen
     */
        {"OpEnthaelt", "contains"},
        {"OpEnthaeltNicht", "doesn't contain"},
        {"OpGleich", "equal"},
        {"OpUngleich", "unequal"},
        {"OpBeginntMit", "begins with"},
        {"OpBeginntNichtMit", "doesn't begin with"},
        {"OpGroesserAls", "greater than"},
        {"OpGroesserOderGleich", "greater or equal than"},
        {"OpKleinerAls", "less than"},
        {"OpKleinerOderGleich", "less or equal than"},
        /*
     * Suche Dialog
     */
        {"SearchStringDlg", "Search for"},
        {"SearchStringDlg.Mnemonic", "a"},
        {"SearchStringDlg.Titel", "Search for"},
        {"SearchStringDlg.Component",
         new EsComponentFactory(0, null, null, null, 0, 40, null).setLayoutHint(8L)},
        {"SearchStringDlg.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Search topic</b><p>Please enter the search topic<p>you wish to look for in the list.</font></body></html>"},

        {"SearchMode", "Search mode"},
        {"SearchMode.Mnemonic", "m"},
        {"SearchMode.Titel", "Search mode"},
        {"SearchMode.Component",
         new EsComponentFactory(8, null,
                                "SearchMode.Component.ParamList")},
        {"SearchMode.Component.ParamList",
         new String[] {"Subword",
         "From beginning",
         "Only full words"}},
        {"SearchMode.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Search mode</b><p>Please select the search mode. </font></body></html>"},

        {"CaseSensitive", "Case sensitive"},
        {"CaseSensitive.Mnemonic", "v"},
        {"CaseSensitive.Titel", "Case sensitive"},
        {"CaseSensitive.Component",
         new EsComponentFactory(3)},

        {"CaseSensitive.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Case sensitive</b><p>Do you want the search to be case sensitive? </font></body></html>"},

        {"Suchen", "Search"},
        {"Suchen.Mnemonic", "S"},
        {"Suchen.Icon", "16-Fernglas.gif"},
        {"Suchen.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_S, java.awt.Event.ALT_MASK)},

        {"Suchen.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Search</b><p>Search for the entered text in the list. <p>The search panel closes automaticly if<p>the string is found.</font></body></html>"},

        {"ErsteSuchen", "First"},
        {"ErsteSuchen.Mnemonic", "F"},
        {"ErsteSuchen.Icon", "16-Erster.gif"},
        {"ErsteSuchen.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_E, java.awt.Event.ALT_MASK)},

        {"ErsteSuchen.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Search for first occurence</b><p>Looks for the first occurence of the entered text in the list. <p>The search panel stays visible until it is closed.</font></body></html>"},

        {"NaechsteSuchen", "Next"},
        {"NaechsteSuchen.Mnemonic", "N"},
        {"NaechsteSuchen.Icon", "16-Naechster.gif"},
        {"NaechsteSuchen.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_N, java.awt.Event.ALT_MASK)},

        {"NaechsteSuchen.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Search for next occurence</b><p>Looks for the next occurence of the entered text in the list. <p>The search panel stays visible until it is closed.</font></body></html>"},

        {"VorherigeSuchen", "Previous"},
        {"VorherigeSuchen.Mnemonic", "P"},
        {"VorherigeSuchen.Icon", "16-Vorheriger.gif"},
        {"VorherigeSuchen.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_V, java.awt.Event.ALT_MASK)},

        {"VorherigeSuchen.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Search for previous occurence</b><p>Looks for the previous occurence of the text in the list. <p>The search panel stays visible until it is closed.</font></body></html>"},

        {"LetzteSuchen", "Last"},
        {"LetzteSuchen.Mnemonic", "L"},
        {"LetzteSuchen.Icon", "16-Letzter.gif"},
        {"LetzteSuchen.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_L, java.awt.Event.ALT_MASK)},

        {"LetzteSuchen.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Search for last occurence</b><p>Looks for the last occurence of the entered text in the list. <p>The search panel stays visible until it is closed. </font></body></html>"},

        {"AbbruchSuchen", "Cancel"},
        {"AbbruchSuchen.Mnemonic", "C"},
        {"AbbruchSuchen.Icon", "16-Abbruch.gif"},
        {"AbbruchSuchen.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_ESCAPE, 0)},

        {"AbbruchSuchen.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Cancel</b><p>Closes the search panel</font></body></html>"},

        {"Clear", "Clear"},
        {"Clear.Mnemonic", "l"},
        {"Clear.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_DELETE, 0)},

        {"Clear.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Clear</b><p>Clears the display.</font></body></html>"},

        {"CopyToClipboard", "Copy"},
        {"CopyToClipboard.Mnemonic", "C"},
        {"CopyToClipboard.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_C, java.awt.Event.CTRL_MASK)},

        {"CopyToClipboard.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Copy</b><p>Copys all data from the display to the clipboard.</font></body></html>"},

        {"ToggleAutoscroll", "Auto scroll"},
        {"ToggleAutoscroll.Mnemonic", "A"},
        {"ToggleAutoscroll.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Auto scroll</b><p>Turns auto scrolling on and off</font></body></html>"},

        {"RunCommand", "Run command"},
        {"RunCommand.Mnemonic", "R"},
        {"RunCommand.Icon", "16-Haken.gif"},
        {"RunCommand.Accelerator",
         javax.swing.KeyStroke.getKeyStroke(
                 KeyEvent.VK_ENTER, 0)},

        {"RunCommand.ToolTip",
         "<html><body><font size=\"-1\"><p><b>Run command</b><p>Runs the entered command.</font></body></html>"},

        {"revoke", "revoke"},
        {"grant", "grant"},
        {"SearchNotFoundMsg", "Not found or no further occurrences"},
        {"InvalidTime",
         "Invalid time: The value to be entered\nmust be in the form {0} or \n{0};Minutes to repeat;{0} \n"},

        
        
        /*
     * Parameter fuer die Sortierung (Umlaut-Ersetzung)
     */
        {"SortTranslationSource",
         new String[] {"\u00e4", "\u00f6", "\u00fc", "\u00df", "\u00c4", "\u00d6",
         "\u00dc"}},
        {"SortTranslationDestination", new String[] {"a", "o", "u", "ss", "A", "O", "U"}}
    };

    /**
     * Message keys end in the count of {0}-style placeholders their text uses:
     * SERVER_NOT_AVAILABLE_1 and CONFIRM_DELETE_1 each contain {0}, RMI_REGISTRY_NOT_STARTED_0
     * contains none. InvalidTime has no suffix, yet the same {0} appears three times in it, so one
     * argument fills every spot. SearchMode.Component refers by name to the key
     * SearchMode.Component.ParamList, whose three strings are the choices for that component, so
     * renaming that key means changing the reference in the factory call too.
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }
}
