/*
 * Supplies the English labels, messages and keyboard settings for net.brarara.guicontrols as one
 * fixed table of key and value pairs, returned by getContents, which overrides a method of
 * CcResourceBundle. Values come in three kinds: plain strings, KeyStroke accelerators, and
 * String[][] rows for an on-screen keyboard, so code reading a key has to cast to the type that
 * key holds. The keyboard keys under CcKeybord.Alpha, BigNum, Special, Country and Num give rows
 * from Line0 onward, and each inner pair holds two strings, such as {"Q","q"} for the two cases of
 * one letter or {"space"," "} for a caption and the text it stands for. Res_de holds the same
 * keys.
 */
package net.brarara.guicontrols;

import de.elbevia.base.CcResourceBundle;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/** Resourcenverwaltung für das Paket net.brarara.guicontrols (en-Version). */
public final class Res extends CcResourceBundle {

	/**
	 * Each row is a key followed by its value. Buttons use a group of keys built on one base name:
	 * the base key gives the label, .Mnemonic a single letter that occurs in that label (Cancel
	 * has C, Choose date has C), .Icon an image file name, .Accelerator a KeyStroke whose modifier
	 * argument 0 means the bare key with no Shift or Ctrl, and .ToolTip an HTML fragment.
	 * Abbrechen and OkAlone both map to Escape, and Loeschen and RegelLoeschen both to Delete.
	 * Message texts carry MessageFormat-style placeholders such as {0} and {1}, with \n for line
	 * breaks.
	 */
	static final Object[][] contents = {
			{ "Ja", "Yes" },
			{ "Ja.Mnemonic", "Y" },
			{ "Nein", "No" },
			{ "Nein.Mnemonic", "N" },
			{ "Next", "Next" },
			{ "FalscheEingabe", "Wrong input value" },
			{ "UndoNotSupported", "Undo is not been supported in this panel."},
			{ "InvalidIntervall","Invalid input: The value you have to enter has to be \nbetween <{0}> and <{1}>" },
			{ "InvalidDate","Invalid date input: The date you have to enter has to be\nentered as {0}." },
			{ "InvalidTime","Invalid time input: The time you have to enter has to be\nentered as {0}." },
			{ "InvalidLen","Invalid input: The input has to have\nat least {0} characters." },
			{ "InvalidMaxLen","Invalid Input: The input has to have\nmaximal {0} characters." },
			{ "SindSieSicherAbbruch.Titel", "Are you sure..." },
			{ "SindSieSicherAbbruch","Do you really want to abort the input?\nAny changes will not be saved.\n" },
			{ "LoeschenBestaetigen","Do you really want to delete this entry?" },
			{ "LoeschenBestaetigen.Title","Are you sure..." },
			{ "LoeschenNichtUnmarkiertBestaetigen","Do you really want to delete?\r\nThe data will be deleted irreversible. If you want to cancel the assignment, please uncheck the checkbox only."},
			{ "AendernNichtErlaubt","The data may not be changed." },
			{ "AendernNichtErlaubt.Title","Change data..." },
			{ "DoppelteObjNichtErlaubt", "Duplicate entries are not allowed!" },
			{ "DoppelteObjNichtErlaubt.Title", "Duplicate entry found..." },
			{ "KeineBerechtigungZumSpeichern", "You have no authorization to save the data." },
			{ "LoeschenNichtErlaubt", "It is not allowed to delete this item." },
			{ "LoeschenNichtErlaubt.Title", "Delete item..." },
			{ "Alle_Selektiert", "check all values" },
			{ "INTERVALL_VALUE_2", "Value must be between {0} and {1}" },

			{ "Abbrechen",  "Cancel" },
			{ "Abbrechen.Mnemonic",  "C" },
			{ "Abbrechen.Icon", "16-Abbruch.gif" },
			{ "Abbrechen.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0) },
			{ "Abbrechen.ToolTip",  "<html><body><font size=\"-1\"><p><b>Cancel</b><p>The initiated action will be aborted<p>and any data entered may not be saved.</font></body></html>" },

			{ "Eigenschaften",  "Properties" },
			{ "Eigenschaften.Mnemonic",  "P" },
			{ "Eigenschaften.Icon", "16-SeiteStift.gif" },
			{ "Eigenschaften.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0) },
			{ "Eigenschaften.ToolTip",  "<html><body><font size=\"-1\"><p><b>Properties</b><p>Edits the element selected<p>in the list.</font></body></html>" },

			{ "Loeschen",  "Delete" },
			{ "Loeschen.Mnemonic",  "D" },
			{ "Loeschen.Icon", "16-Loeschen.gif" },
			{ "Loeschen.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0) },
			{ "Loeschen.ToolTip",  "<html><body><font size=\"-1\"><p><b>Delete</b><p>Deletes the selected element<p>from the list.</font></body></html>" },

			{ "Neu",  "New" },
			{ "Neu.Mnemonic",  "N" },
			{ "Neu.Icon", "16-NeueSeite.gif" },
			{ "Neu.ToolTip",  "<html><body><font size=\"-1\"><p><b>New</b><p>Creates a new element<p>in the list.</font></body></html>" },

			{ "Ok",  "Ok" },
			{ "Ok.Mnemonic",  "O" },
			{ "Ok.Icon", "16-Haken.gif" },
			{ "Ok.ToolTip",  "<html><body><font size=\"-1\"><p><b>Ok</b><p>Executes the initiated action.<p>The entered data will be transfered to the calling function.</font></body></html>" },

			{ "OkAlone",  "Ok" },
			{ "OkAlone.Mnemonic",  "O" },
			{ "OkAlone.Icon", "16-Haken.gif" },
			{ "OkAlone.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0) },
			{ "OkAlone.ToolTip",  "<html><body><font size=\"-1\"><p><b>Ok</b><p>Closes the panel.</font></body></html>" },

			{ "Widerrufen",  "Undo" },
			{ "Widerrufen.Mnemonic",  "U" },
			{ "Widerrufen.Icon", "16-PfeilZurueck.gif" },
			{ "Widerrufen.ToolTip",  "<html><body><font size=\"-1\"><p><b>Undo</b><p>Any data entered will <p>be canceled.</font></body></html>" },

			{ "RegelLoeschen",  "Delete" },
			{ "RegelLoeschen.Mnemonic",  "D" },
			{ "RegelLoeschen.Icon", "16-Loeschen.gif" },
			{ "RegelLoeschen.Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0) },
			{ "RegelLoeschen.ToolTip",  "<html><body><font size=\"-1\"><p><b>Delete</b><p>Delete last rule.</font></body></html>" },

			{ "RegelZufuegen",  "Add" },
			{ "RegelZufuegen.Mnemonic",  "A" },
			{ "RegelZufuegen.Icon", "16-NeueSeite.gif" },
			{ "RegelZufuegen.ToolTip",  "<html><body><font size=\"-1\"><p><b>Add</b><p>Add new rule to the list.</font></body></html>" },

			{ "SelectDate",  "Choose date" },
			{ "SelectDate.Mnemonic",  "C" },
			{ "SelectDate.Icon", "16-Kalender.gif" },
			{ "SelectDate.ToolTip",  "<html><body><font size=\"-1\"><p><b>Choose date</b><p>Shows a dialog to<p>choose a date.</font></body></html>" },

			{ "AllMustMatch",   "All must match" },
			{ "IgnoreCase",  "Ignore case" },
			{ "Datenfeld",  "Field" },
			{ "Operator",  "Operator" },
			{ "Wert", "Value" },
			{ "ChooseDate", "Choose date" },

			{ "CcKeybord.String.Return", "return" },
			{ "CcKeybord.String.Backspace", "\u2190" },
			{ "CcKeybord.String.Shift", "\u2191" },
			{ "CcKeybord.String.Country", "\u00C4\u00D6\u00DC" },
	
			{ "CcKeybord.Space", new String[][] {{"space"," "}}},
			{ "CcKeybord.Alpha.Line0", new String[][]{{"Q","q"},{"W","w"},{"E","e"},{"R","r"},{"T","t"},{"Y","y"},{"U","u"},{"I","i"},{"O","o"},{"P","p"}}},
			{ "CcKeybord.Alpha.Line1", new String[][]{{"A","a"},{"S","s"},{"D","d"},{"F","f"},{"G","g"},{"H","h"},{"J","j"},{"K","k"},{"L","l"}}},
			{ "CcKeybord.Alpha.Line2", new String[][]{{"Z","z"},{"X","x"},{"C","c"},{"V","v"},{"B","b"},{"N","n"},{"M","m"}}},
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
		// Hands out the static array itself, not a copy, so every call returns the same object.
		// Because final only fixes the reference, the rows and the nested keyboard arrays remain
		// writable. Callers must treat them as read-only, because a write into any of them would
		// show up in every later lookup through this class, for every user.
		return contents;
	}

}
