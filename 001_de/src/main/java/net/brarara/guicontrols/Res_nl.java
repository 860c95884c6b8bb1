/*
 * Supplies the Dutch texts and widget settings for a set of GUI controls, as a fixed table of
 * key/value pairs that `getContents` hands to the `CcResourceBundle` base class. Keys stay German
 * identifiers and values are Dutch. A base key such as "Abbrechen" carries the label, and suffixed
 * keys (".Mnemonic", ".Icon", ".Accelerator", ".ToolTip") carry that action's other settings. The
 * class holds no state beyond the static table.
 */
package net.brarara.guicontrols;

import de.elbevia.base.CcResourceBundle;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Final, so no subclass can add to or override the table. All texts come from the `contents` array
 * below.
 */
public final class Res_nl extends CcResourceBundle {
    /**
     * Each row is a two-element array of key then value. Values are mostly Strings, but each
     * ".Accelerator" row holds a Swing `KeyStroke`, so readers must not assume every value is
     * text. Message texts use "\n" for line breaks and keep the {0} and {1} markers, which mark
     * where arguments go. When editing a translation, keep these markers and keep each key spelled
     * exactly as written. Every accelerator is built with modifiers 0, meaning the bare key with
     * no Shift, Ctrl or Alt. "Abbrechen" and "OkAlone" both map to Escape, and "Loeschen" and
     * "RegelLoeschen" both map to Delete. Tooltips begin with "<html>", which Swing renders as
     * HTML, and font size "-1" shows them one step smaller.
     */
    final static Object[][] contents = {
        { "Ja", "Ja" },
        { "Ja.Mnemonic", "J" },
        { "Nein", "Nee" },
        { "Nein.Mnemonic", "N" },
        { "FalscheEingabe", "Ongeldige invoer" },
        { "UndoNotSupported", "Opnieuw aanroepen is niet mogelijk in deze dialoog." },
        { "InvalidIntervall", "Ongeldige invoer: De waarde die u dient in te voeren moet \n" +
                              "tussen <{0}> en <{1}> zijn." },
        { "InvalidDate", "Ongeldige datum invoer: De datum die u wilt invoeren dient te worden\n" +
                         "ingevoerd als {0}." },
        { "InvalidTime", "Ongeldige tijd invoer: De datum die u wilt invoeren dient te worden\n" +
                         "ingevoerd als {0}." },
        { "InvalidLen", "Ongeldige invoer: De invoer moet minimaal\n" +
                        "{0} posities hebben." },
        { "InvalidMaxLen", "Ongeldige invoer: De invoer moet maximaal\n" +
                           "{0} posities hebben." },
        { "SindSieSicherAbbruch.Titel", "Weet u het zeker..." },
        { "SindSieSicherAbbruch", "Wilt u echt de invoer afbreken?\n" +
                                  "Eventuele wijzinging gaan verloren.\n" },
        { "LoeschenBestaetigen", "Wilt u echt deze selectie verwijderen?" },
        { "LoeschenBestaetigen.Title", "Weet u het zeker..." },
        { "AendernNichtErlaubt", "U mag de data niet wijzigen." },
        { "AendernNichtErlaubt.Title", "Wijzig data..." },
        { "DoppelteObjNichtErlaubt", "Identieke invoer is niet toegestaan!" },
        { "DoppelteObjNichtErlaubt.Title", "Identieke invoer gevonden..." },
        { "KeineBerechtigungZumSpeichern", "U heeft geen bevoegdheid om de gegevens op te slaan." },
        { "LoeschenNichtErlaubt", "Het is niet toegestaan dit item te verwijderen." },
        { "LoeschenNichtErlaubt.Title", "Verwijder item..." },
        { "Alle_Selektiert","controleer alle waarden" },
        { "INTERVALL_VALUE_2", "Invoer moet tussen {0} en  {1} zijn"},
        { "Abbrechen", "Afbreken" },
        { "Abbrechen.Mnemonic", "A" },
        { "Abbrechen.Icon", "16-Abbruch.gif" },
        { "Abbrechen.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                                                          0) },
        { "Abbrechen.ToolTip",
          "<html><body><font size=\"-1\">" +
          "<p><b>Afbreken</b>" + "<p>De geïnitieerde acties zullen worden afgebroken" +
          "<p>en alle ingevoerde data zal verloren gaan.</font></body></html>" },
        { "Eigenschaften", "Eigenschappen" },
        { "Eigenschaften.Mnemonic", "E" },
        { "Eigenschaften.Icon", "16-SeiteStift.gif" },
        { "Eigenschaften.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
                                                              0) },
        { "Eigenschaften.ToolTip",
          "<html><body><font size=\"-1\">" +
          "<p><b>Eigenschappen</b>" + "<p>Bewerkt het geselecteerde element" +
          "<p>in de lijst.</font></body></html>" },
        { "Loeschen", "Verwijder" },
        { "Loeschen.Mnemonic", "V" },
        { "Loeschen.Icon", "16-Loeschen.gif" },
        { "Loeschen.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
                                                         0) },
        { "Loeschen.ToolTip",
          "<html><body><font size=\"-1\">" +
          "<p><b>Verwijder</b>" + "<p>Verwijder het geselecteerde element" +
          "<p>uit de lijst.</font></body></html>" },
        { "Neu", "Nieuw" },
        { "Neu.Mnemonic", "N" },
        { "Neu.Icon", "16-NeueSeite.gif" },
        { "Neu.ToolTip",
          "<html><body><font size=\"-1\">" +
          "<p><b>Nieuw</b>" + "<p>Creëer een nieuw element" +
          "<p>in de lijst.</font></body></html>" },
        { "Ok", "Ok" },
        { "Ok.Mnemonic", "O" },
        { "Ok.Icon", "16-Haken.gif" },
        { "Ok.ToolTip",
          "<html><body><font size=\"-1\">" + "<p><b>Ok</b>" +
          "<p>Voer de geïnitieerde actie uit." +
          "<p>De ingevoerde data zal naar de aanroepende functie worden overgedragen.</font></body></html>" },
        { "OkAlone", "Ok" },
        { "OkAlone.Mnemonic", "O" },
        { "OkAlone.Icon", "16-Haken.gif" },
        { "OkAlone.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                                                        0) },
        { "OkAlone.ToolTip",
          "<html><body><font size=\"-1\">" +
          "<p><b>Ok</b>" + "<p>Sluit het scherm.</font></body></html>" },
        { "Widerrufen", "Ongedaan maken" },
        { "Widerrufen.Mnemonic", "O" },
        { "Widerrufen.Icon", "16-PfeilZurueck.gif" },
        { "Widerrufen.ToolTip",
          "<html><body><font size=\"-1\">" +
          "<p><b>Ongedaan maken</b>" + "<p>Elke data invoer zal <p>gecanceled worden.</font></body></html>" },
        { "RegelLoeschen", "Verwijderen" },
        { "RegelLoeschen.Mnemonic", "V" },
        { "RegelLoeschen.Icon", "16-Loeschen.gif" },
        { "RegelLoeschen.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
                                                              0) },
        { "RegelLoeschen.ToolTip",
          "<html><body><font size=\"-1\">" +
          "<p><b>Verwijderen</b>" + "<p>Verwijder laatste regel.</font></body></html>" },
        { "RegelZufuegen", "Toevoegen" },
        { "RegelZufuegen.Mnemonic", "T" },
        { "RegelZufuegen.Icon", "16-NeueSeite.gif" },
        { "RegelZufuegen.ToolTip",
          "<html><body><font size=\"-1\">" +
          "<p><b>Toevoegen</b>" + "<p>Voeg een nieuw regel toe aan de lijst.</font></body></html>" },
        { "SelectDate", "Selecteer datum" },
        { "SelectDate.Mnemonic", "S" },
        { "SelectDate.Icon", "16-Kalender.gif" },
        { "SelectDate.ToolTip",
          "<html><body><font size=\"-1\">" +
          "<p><b>Selecteer datum</b>" + "<p>Selecteer datum.</font></body></html>" },
        { "ChooseDate", "Selecteer datum" },
        { "AllMustMatch", "Alles moet overeen komen" },
        { "IgnoreCase", "Negeer Case" },
        { "Datenfeld", "Veld" },
        { "Operator", "Operator" },
        { "Wert", "Waarde" },
    };

    @Override
    public Object[][] getContents() {
        // Returns the same static array object on every call, not a copy, so every caller shares
        // one table.
        return contents;
    }
}
