/*
 * Provides the English texts of the parameter pool: login dialog labels and HTML tooltips,
 * component factories for the user ID and password fields, numbered runtime error messages and
 * labels for save and template actions. getContents hands out the static contents table as
 * key/value pairs for CcResourceBundle. The German texts in Res_de use the same keys.
 */
package de.elbevia.base.parameterpool;

import de.elbevia.base.CcResourceBundle;

import net.brarara.guicontrols.EsComponentFactory;
import net.brarara.util.Html;

public class Res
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
   * The trailing number in a key equals the count of numbered placeholders in its text:
   * LoginInfo_4 uses {0} to {3}, PROPERTY_VALUE_ERROR_3 uses {0} to {2}, VARPOOL_VALUE_ERROR_2
   * uses {0} and {1}, and EDIT_ERROR_1 uses {0}. Callers fill them in that order. Entries ending
   * in .Component hold factory objects rather than text.
   */
  static final Object[][] contents =
  {
          { "LoginTitle", "Edit parameter: please login"},
          { "LoginText", "Login information"},
          { "FehlerLogin", "User ID or password wrong !"},
          { "LoginInfo_4",
    "<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">"+
    "<p>The file <i>{2}</i>"+
    "<p>on host <i>{0}</i>"+
    "<p>in directory <i>{1}</i>"+
    "<p>is to be loaded."+
    "<p>{3}"+
    "</body></html>"
    },

          // ----- Benutzer/Kennwort -----
          { "UserId", "User ID"},
          { "UserId.Component" , new EsComponentFactory(0)},
          { "UserId.ToolTip", "<html><body>"+
                "<font size=\"-1\">"+
                "<p><b>User ID</b>"+
                "<p>Enter the user ID to login"+
                "</font>"+
                "</body></html>"
          },

          { "Passwort", "Password" },
          { "Passwort.Component" , new EsComponentFactory(1)},
          { "Passwort.ToolTip", "<html><body>"+
                "<font size=\"-1\">"+
                "<p><b>Password</b>"+
                "<p>Enter password to login."+
                "<p>Use capital letters where necessary."+
                "</font>"+
                "</body></html>"
          },

          // ----- Laufzeitfehler .... -----
          { "PROPERTY_VALUE_ERROR_3",
                  "(CPP0001)\n"+
                  "An error occurred while reading the property value.\n"+
                  "Name: <{0}>\n"+
                  "Value: <{1}>\n"+
                  "Error message: <{2}>"
          },
          { "VARPOOL_VALUE_ERROR_2",
                  "(CPP0002)\n"+
                  "An error occurred while setting the property value.\n"+
                  "Name: {0}\n"+
                  "Error message: {1}"
          },
          { "EDIT_ERROR_1",
                  "(CPP0003)\n"+
                  "An error occurred while editing a parameter.\n"+
                  "Error message: <{0}>"
          },
          { "AendernNichtErlaubt", "You have no authorization to save the data." },
          { "AendernNichtErlaubt.Title", "Saving ...." },

          { "Speichern"            , "Save" },
          { "SpeichernAlsTemplate" , "Save as template"},
          { "LadenTemplate"        , "Load template" },
          { "RemoveTemplate"       , "Delete template" },

          { "Template"              , "Template"},
          { "TemplateName"          , "Template name"},
          { "Hinzufuegen"           , "Add"},
          { "Aendern"               , "Change"},
          { "AlleAuswaehlen"        , "Select all"},
          { "AuswahlLoeschen"       , "Clear selection"},


  };

  /**
   * Returns the same static array on every call, not a copy.
   */
  public Object[][] getContents()
  {
    return contents;
  }
}
