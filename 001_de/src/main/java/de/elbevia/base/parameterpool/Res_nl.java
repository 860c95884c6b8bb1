/*
 * Supplies the Dutch texts for the parameter login dialog and its error messages as key/value rows
 * that getContents hands to the CcResourceBundle base class. Most values are plain strings. Keys
 * ending in ".Component" hold EsComponentFactory objects instead of text. Tooltips and LoginInfo_4
 * are HTML markup, and the error texts carry numbered placeholders such as {0}.
 */
package de.elbevia.base.parameterpool;

import de.elbevia.base.CcResourceBundle;

import net.brarara.guicontrols.EsComponentFactory;
import net.brarara.util.Html;

public class Res_nl  extends CcResourceBundle
{
  /**
   * Read only while the class is being initialised, to build bausteinTip, so changing it later
   * does not alter that already built string.
   */
  private static String IMG_PATH = "images/";

  /**
   * Built once at class load: an image taken from IMG_PATH, followed by an enlarged bold "Tip!"
   * label.
   */
  private static final transient String bausteinTip =
    Html.image(IMG_PATH,"32-Birne.gif") +
    "<font size=\"+1\">" + "<b>" + "  Tip!" + "</b>" + "</font>";

  /**
   * Each row is {key, value}. In the error keys, the trailing number equals the count of
   * placeholders the text uses: PROPERTY_VALUE_ERROR_3 fills {0} to {2}, and LoginInfo_4 fills {0}
   * to {3}. Each error text starts with its own code in parentheses.
   */
  static final Object[][] contents =
    {
		{ "LoginTitle",	"Wijzig parameter: Inloggen AUB" },
		{ "LoginText",	"Inlog informatie" },

           // Login Dialog Fehler: Name oder Passwort falsch
		{"FehlerLogin",	"Gebruikers ID of wachtwoord onjuist!"},

		{"LoginInfo_4",
					"<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">" +
                    "<p>Het betand <i>{2}</i><p>op host <i>{0}</i><p>in directory <i>{1}</i>" +
				    "<p>zal worden geladen." +
                    "<p>{3}</body></html>"},

                                           // Login Dialog: UserId
		{"UserId",				        	"Gebruikers ID"},
		{"UserId.Component",				new EsComponentFactory(0)},
		{"UserId.ToolTip",				    "<html><body><font size=\"-1\"><p><b>Gebruikers ID</b>" +
                                             "<p>Vul uw gebruikers ID voor het inloggen in</font></body></html>"},

                                           // Login Dialog: Passwort
		{"Passwort",			      		"Wachtwoord"},
		{"Passwort.Component",				new EsComponentFactory(1)},
		{"Passwort.ToolTip",				"<html><body><font size=\"-1\"><p><b>Wachtwoord</b>" +
                                             "<p>Vul wachtwoord in om in te loggen.<p>Gebruik hoofdletters waar nodig.</font></body></html>"},

				                           // Fehler 0xx: Fehler mit den bereits
                                           // initialisierten PropertyPerPunkt
       { "PROPERTY_VALUE_ERROR_3", "(CPP0001)\n" +
                            "Er heeft zich een fout voorgedaan tijdens het lezen van een propertie waarde.\n" +
                            "Naam: <{0}>\n" +
                            "Waarde: <{1}>\n" +
                            "Foutbericht: <{2}>" },

	   { "VARPOOL_VALUE_ERROR_2", "(CPP0002)\n" +
							"Er heeft zich een fout voorgedaan tijdens het instellen van een propertie waarde.\n" +
							"Naam: <{0}>\n" +
							"Foutbericht: <{1}>"  },


	   { "EDIT_ERROR_1", "(CPP0003)\n" +
							"Er heeft zich een fout voorgedaan tijdens het wijzigen van een parameter.\n" +
							"Foutbericht: <{0}>"  },

        { "AendernNichtErlaubt",                "U heeft geen bevoegdheid om de gegevens op te slaan." },
		{ "AendernNichtErlaubt.Title",          "Opslaan ...." },

	};

  /**
   * Returns the shared static array itself, so a caller that edits a row changes it for every
   * later lookup.
   */
  @Override
  public Object[][] getContents() { return contents; }
}
