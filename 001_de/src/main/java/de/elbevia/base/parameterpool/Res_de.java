/*
 * Provides the German counterparts of the parameter pool texts under the same keys as Res: login
 * labels and tooltips, factories for the user ID and password fields, numbered error messages and
 * labels for save and template actions. Letters outside ASCII, such as the umlaut in the text for
 * Aendern, are written as Unicode escapes. The source therefore stays ASCII while the texts still
 * show the umlauts.
 */
package de.elbevia.base.parameterpool;

import de.elbevia.base.CcResourceBundle;

import net.brarara.guicontrols.EsComponentFactory;
import net.brarara.util.Html;

public class Res_de
  extends CcResourceBundle
{
  /**
   * Relative image directory that Html.image receives when BAUSTEIN_TIP is built.
   */
  private static String imgPath = "images/";

  private static final transient String BAUSTEIN_TIP =
          Html.image(imgPath, "32-Birne.gif") +
          "<font size=\"+1\">"+
          "<b>"+
          "  Tip!"+
          "</b>"+
          "</font>";


  /**
   * The entries come in a different order than in Res, which does not matter because lookup is by
   * key. Each numbered message keeps the same placeholders and error code as its English text, so
   * one argument list formats both languages; e.g. PROPERTY_VALUE_ERROR_3 fills name, value and
   * error text into {0}, {1} and {2}.
   */
  static final Object[][] contents =
  {
          { "LoginTitle", "Parameterpflege: bitte anmelden"},
          { "LoginText", "Anmeldeinformationen"},
          { "FehlerLogin", "Benutzer oder Kennwort falsch !"},
          { "LoginInfo_4",
    "<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">"+
    "<p>Die Datei <i>{2}</i>"+
    "<p>auf der Maschine <i>{0}</i>"+
    "<p>im Verzeichnis <i>{1}</i>"+
    "<p>soll geladen werden."+
    "<p>{3}"+
    "</body></html>"
    },

          // ----- Benutzer/Kennwort -----
          { "UserId", "Benutzer"},
          { "UserId.Component" , new EsComponentFactory(0)},
          { "UserId.ToolTip", "<html><body>"+
                "<font size=\"-1\">"+
                "<p><b>Benutzer</b>"+
                "<p>Zum Anmelden den Benutzer"+
                "<p>eingeben."+
                "</font>"+
                "</body></html>"
          },

          { "Passwort", "Kennwort" },
          { "Passwort.Component" , new EsComponentFactory(1)},
          { "Passwort.ToolTip", "<html><body>"+
                "<font size=\"-1\">"+
                "<p><b>Kennwort</b>"+
                "<p>Zum Anmelden das Kennwort"+
                "<p>eingeben. Die Gross/Kleinschreibung"+
                "<p>ist hierbei zu beachten."+
                "</font>"+
                "</body></html>"
          },

          // ----- Laufzeitfehler .... -----
          { "PROPERTY_VALUE_ERROR_3",
                  "(CPP0001)\n"+
                  "Beim Einlesen eines Property-Wertes ist ein Fehler aufgetreten.\n"+
                  "Name: <{0}>\n"+
                  "Wert: <{1}>\n"+
                  "Fehlertext: <{2}>"
          },
          { "VARPOOL_VALUE_ERROR_2",
                  "(CPP0002)\n"+
                  "Beim Setzen eines Property-Wertes ist ein Fehler aufgetreten.\n"+
                  "Name: {0}\n"+
                  "Fehlertext: {1}"
          },
          { "EDIT_ERROR_1",
                  "(CPP0003)\n"+
                  "Fehler beim Editieren eines Parameters.\n"+
                  "Fehlertext: <{0}>"
          },
          { "AendernNichtErlaubt", "Sie haben keine Berechtigung zum Speichern der Daten." },
          { "AendernNichtErlaubt.Title", "Daten speichern ..." },

          { "Speichern"            , "Speichern" },
          { "SpeichernAlsTemplate" , "Speichern als Vorlage"},
          { "Template"              , "Vorlage"},
          { "TemplateName"          , "Vorlagename"},
          { "LadenTemplate"        , "Vorlage laden" },
          { "RemoveTemplate"       , "Vorlage l\u00f6schen" },

          { "Aendern"               , "\u00c4ndern"},
          { "Hinzufuegen"           , "Hinzuf\u00fcgen"},
          { "AlleAuswaehlen"        , "Alle ausw\u00e4hlen"},


  };

  /**
   * Returns the same static array on every call, not a copy.
   */
  public Object[][] getContents()
  {
    return contents;
  }
}
