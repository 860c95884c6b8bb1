/*
 * Supplies the German counterpart of Res: the same keys in the same order with German labels,
 * messages and tooltips, through the same getContents override of CcResourceBundle. Icon file
 * names and accelerator keys match the English table. Mnemonic letters follow the German words,
 * for example A for Abbrechen, L for Löschen, H for Hinzufügen, W for Widerrufen and a lowercase a
 * for Datum auswählen. Message texts keep the placeholders {0} and {1} of the English versions, so
 * callers pass the same arguments whichever table is chosen. A key added here should also be added
 * to Res, and the other way round, so that both tables stay aligned.
 */
package net.brarara.guicontrols;

import de.elbevia.base.CcResourceBundle;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/** Resourcenverwaltung für das Paket net.brarara.guicontrols (de-Version). */
public final class Res_de extends CcResourceBundle {

	/**
	 * Rows follow the English table except for the keyboard letters, which use the German QWERTZ
	 * layout here. Alpha.Line0 has Z in sixth place where Res has Y, and Alpha.Line2 starts with Y
	 * where Res starts with Z. Row lengths are 10, 9 and 7 for Alpha; 10, 10 and 5 for BigNum,
	 * Special and Country; and 3, 3, 3 and 1 for Num. The Country rows are padded with empty pairs
	 * to reach the same 10, 10 and 5 as BigNum and Special. For example, Line0 has three empty
	 * pairs after its seven umlaut and sharp-s keys.
	 */
	static final Object[][] contents = {
			{ "Ja", "Ja" },
			{ "Ja.Mnemonic", "J" },
			{ "Nein", "Nein" },
			{ "Nein.Mnemonic", "N" },
			{ "Next", "Weiter" },
			{ "FalscheEingabe", "Falscher Wert eingegeben" },
			{ "UndoNotSupported", "Undo wird von diesem Dialog nicht unterstützt"},
			{ "InvalidIntervall","Ungültige Eingabe: Der einzugebende Wert muss\nzwischen <{0}> und <{1}> liegen" },
			{ "InvalidDate","Ungültige Datumseingabe: Der einzugebende Wert muss\nin der Form {0} eingegeben werden." },
			{ "InvalidTime","Ungültige Zeiteingabe: Der einzugebende Wert muss\nin der Form {0} eingegeben werden." },
			{ "InvalidLen","Ungültige Eingabe: Die Eingabelänge muss\nmindestens {0} Zeichen lang sein." },
			{ "InvalidMaxLen","Ungültige Eingabe: Die Eingabe darf\nhöchstens {0} Zeichen lang sein." },
			{ "SindSieSicherAbbruch.Titel", "Sind Sie sicher..." },
			{ "SindSieSicherAbbruch","Wollen Sie wirklich die Eingabe abbrechen?\nÄnderungen werden dann nicht gespeichert.\n" },
			{ "LoeschenBestaetigen","Wollen Sie den Eintrag wirklich löschen ?" },
			{ "LoeschenBestaetigen.Title","Sind Sie sicher..." },
			{ "LoeschenNichtUnmarkiertBestaetigen","Hierbei werden die Daten unwiderruflich gelöscht. \r\nWenn Sie nur die Zuordnung löschen möchten, nutzen Sie den Haken in der ersten Spalte."},
			{ "AendernNichtErlaubt","Die Daten dürfen nicht geändert werden." },
			{ "AendernNichtErlaubt.Title","Daten ändern..." },
			{ "DoppelteObjNichtErlaubt", "Doppelte Einträge sind nicht erlaubt !" },
			{ "DoppelteObjNichtErlaubt.Title", "Doppelter Eintrag gefunden..." },
			{ "KeineBerechtigungZumSpeichern", "Sie haben keine Berechtigung zum Speichern der Daten." },
			{ "LoeschenNichtErlaubt", "Der Eintrag darf nicht gelöscht werden." },
			{ "LoeschenNichtErlaubt.Title", "Eintrag löschen..." },
			{ "Alle_Selektiert", "alle Einträge setzen" },
			{ "INTERVALL_VALUE_2", "Wert muss zwischen {0} und {1} liegen" },
			
			{ "Abbrechen",  "Abbrechen" },
			{ "Abbrechen.Mnemonic",  "A" },
			{ "Abbrechen.Icon", "16-Abbruch.gif" },
			{ "Abbrechen.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0) },
			{ "Abbrechen.ToolTip",  "<html><body><font size=\"-1\"><p><b>Abbrechen</b><p>Die eingeleitete Aktion wird abgebrochen.<p>evtl. eingegebene Daten werden nicht gespeichert.</font></body></html>" },

			{ "Eigenschaften",  "Eigenschaften" },
			{ "Eigenschaften.Mnemonic",  "E" },
			{ "Eigenschaften.Icon", "16-SeiteStift.gif" },
			{ "Eigenschaften.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0) },
			{ "Eigenschaften.ToolTip",  "<html><body><font size=\"-1\"><p><b>Eigenschaften</b><p>Bearbeitet das in der Liste<p>selektierte Element.</font></body></html>" },

			{ "Loeschen",  "Löschen" },
			{ "Loeschen.Mnemonic",  "L" },
			{ "Loeschen.Icon", "16-Loeschen.gif" },
			{ "Loeschen.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0) },
			{ "Loeschen.ToolTip",  "<html><body><font size=\"-1\"><p><b>Löschen</b><p>Löscht das selektierte Element<p>aus der Liste.</font></body></html>" },

			{ "Neu",  "Neu" },
			{ "Neu.Mnemonic",  "N" },
			{ "Neu.Icon", "16-NeueSeite.gif" },
			{ "Neu.ToolTip",  "<html><body><font size=\"-1\"><p><b>Neu</b><p>Legt ein neues Element in der<p>Liste an.</font></body></html>" },

			{ "Ok",  "Ok" },
			{ "Ok.Mnemonic",  "O" },
			{ "Ok.Icon", "16-Haken.gif" },
			{ "Ok.ToolTip",  "<html><body><font size=\"-1\"><p><b>Ok</b><p>Führt die eingeleitete Aktion aus. Eingegebene<p>Daten werden an den Aufrufer übergeben.</font></body></html>" },

			{ "OkAlone",  "Ok" },
			{ "OkAlone.Mnemonic",  "O" },
			{ "OkAlone.Icon", "16-Haken.gif" },
			{ "OkAlone.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0) },
			{ "OkAlone.ToolTip",  "<html><body><font size=\"-1\"><p><b>Ok</b><p>Beendet / schliesst den Dialog.</font></body></html>" },

			{ "Widerrufen",  "Widerrufen" },
			{ "Widerrufen.Mnemonic",  "W" },
			{ "Widerrufen.Icon", "16-PfeilZurueck.gif" },
			{ "Widerrufen.ToolTip",  "<html><body><font size=\"-1\"><p><b>Widerrufen</b><p>Evtl. getätigte Eingaben werden <p>rückgängig gemacht.</font></body></html>" },
			
			{ "RegelLoeschen",  "Löschen" },
			{ "RegelLoeschen.Mnemonic",  "L" },
			{ "RegelLoeschen.Icon", "16-Loeschen.gif" },
			{ "RegelLoeschen.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0) },
			{ "RegelLoeschen.ToolTip",  "<html><body><font size=\"-1\"><p><b>Löschen</b><p>Die letzte Regel löschen.</font></body></html>" },

			{ "RegelZufuegen",  "Hinzufügen" },
			{ "RegelZufuegen.Mnemonic",  "H" },
			{ "RegelZufuegen.Icon", "16-NeueSeite.gif" },
			{ "RegelZufuegen.ToolTip",  "<html><body><font size=\"-1\"><p><b>Hinzufügen</b><p>Eine Regel am Ende hinzufügen.</font></body></html>" },
			
			{ "SelectDate",  "Datum auswählen" },
			{ "SelectDate.Mnemonic",  "a" },
			{ "SelectDate.Icon", "16-Kalender.gif" },
			{ "SelectDate.ToolTip",  "<html><body><font size=\"-1\"><p><b>Datum auswählen</b><p>Zeigt einen Auswahldialog<p>zum Auswählen eines Datums an.</font></body></html>" },
			
			{ "AllMustMatch",   "Übereinstimmung aller Suchbegriffe" },
			{ "IgnoreCase",  "Gross/Kleinschreibung ignorieren" },
			{ "Datenfeld",  "Datenfeld" },
			{ "Operator",  "Operator" },
			{ "Wert", "Wert" },
			{ "ChooseDate", "Datum auswählen" },
			
			{ "CcKeybord.String.Return", "zurück" },
			{ "CcKeybord.String.Backspace", "\u2190" },
			{ "CcKeybord.String.Shift", "\u2191" },
			{ "CcKeybord.String.Country", "\u00C4\u00DC\u00D6" },
	
			{ "CcKeybord.Space", new String[][] {{"Leerzeichen"," "}}},
			{ "CcKeybord.Alpha.Line0", new String[][]{{"Q","q"},{"W","w"},{"E","e"},{"R","r"},{"T","t"},{"Z","z"},{"U","u"},{"I","i"},{"O","o"},{"P","p"}}},
			{ "CcKeybord.Alpha.Line1", new String[][]{{"A","a"},{"S","s"},{"D","d"},{"F","f"},{"G","g"},{"H","h"},{"J","j"},{"K","k"},{"L","l"}}},
			{ "CcKeybord.Alpha.Line2", new String[][]{{"Y","y"},{"X","x"},{"C","c"},{"V","v"},{"B","b"},{"N","n"},{"M","m"}}},
			{ "CcKeybord.BigNum.Line0", new String[][]{{"1","1"},{"2","2"},{"3","3"},{"4","4"},{"5","5"},{"6","6"},{"7","7"},{"8","8"},{"9","9"},{"0","0"}}},
			{ "CcKeybord.BigNum.Line1", new String[][]{{"-","-"},{"/","/"},{":",":"},{";",";"},{"(","("},{")",")"},{"$","$"},{"&","&"},{"@","@"},{"\"","\""}}},
			{ "CcKeybord.BigNum.Line2", new String[][]{{".","."},{",",","},{"?","?"},{"!","!"},{"'","'"}}},
			{ "CcKeybord.Special.Line0", new String[][]{{"[","["},{"]","]"},{"(","("},{")",")"},{"#","#"},{"%","%"},{"^","^"},{"*","*"},{"#","#"},{"=","="}}},
			{ "CcKeybord.Special.Line1", new String[][]{{"_","_"},{"/","/"},{"|","|"},{"" ,""},{"<","<"},{">",">"},{":",":"},{"\u20AC","\u20AC"},{"\u00A7","\u00A7"},{"\\","\\"}}},
			{ "CcKeybord.Special.Line2", new String[][]{{".","."},{",",","},{"?","?"},{"!","!"},{"'","'"}}},
			{ "CcKeybord.Country.Line0", new String[][]{{"\u00E4","\u00E4"},{"\u00F6","\u00F6"},{"\u00FC","\u00FC"},{"\u00DF","\u00DF"},{"\u00C4","\u00C4"},{"\u00D6","\u00D6"},{"\u00DC","\u00DC"},{"","" },{"" ,""},{"" ,""}}},
			{ "CcKeybord.Country.Line1", new String[][]{{"","" },{"","" },{"","" },{"","" },{"","" },{"","" },{"~","~"},{"{","{"},{"}","}"},{"\\","\\"}}},
			{ "CcKeybord.Country.Line2", new String[][]{{"","" },{"","" },{"","" },{"","" },{"","" }}},
			{ "CcKeybord.Num.Line0", new String[][]{{"7","7"},{"8","8"},{"9","9"}}},
			{ "CcKeybord.Num.Line1", new String[][]{{"4","4"},{"5","5"},{"6","6"}}},
			{ "CcKeybord.Num.Line2", new String[][]{{"1","1"},{"2","2"},{"3","3"}}},
			{ "CcKeybord.Num.Line3",  new String[][]{{"0","0"}}},

	};

	/**
	 * Returns the contents of the resource bundle.
	 * 
	 * @return The contents of the resource bundle
	 */
	@Override
	public Object[][] getContents() {
		// Returns the shared static array rather than a copy, so each call gets the same object.
		// Because final only fixes the reference, a caller writing into a row or into a nested
		// keyboard array would change the German texts for every later user of this class. Callers
		// must therefore treat the result as read-only.
		return contents;
	}

}
