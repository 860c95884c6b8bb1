/*
 * Supplies the fallback message table for the bundle base name that Request loads through
 * ResourceBundle.getBundle, so locales with no more specific bundle get these English texts. Each
 * entry pairs a lookup key with a text whose numbered placeholders are filled by the formatting
 * call. The digit after a key's final underscore matches its placeholder count. For example,
 * SendOk_3 takes {0} to {2}, which Request fills with the file name, the content type and the byte
 * count. InvalidRequest_0 takes none. Several texts are whole HTML pages returned to the browser
 * as response bodies.
 */
package net.brarara.httpserver;

import de.elbevia.base.CcResourceBundle;

/**
 * Default-Resourcebundle.
 */
public class Res extends CcResourceBundle
{
  /** Resourcedaten. */
  static final Object[][] contents =
  {
    {"DatumZeit_1",           "(@SM0001) Server started at: {0}"}
  , {"ServerGestartet_1",     "(@SM0002) Server started on port: {0}"}
  , {"ServerListening_1",     "(@SM0003) Waiting for request on port: {0}"}
  , {"RequestDeligiert_2",    "(@SM0004) Request #{0} from {1} delegated"}
  , {"AnzahlRequests_1",      "(@SM0005) Number of requests: {0}"}
  , {"BytesSent_1",           "(@SM0006) Bytes sent: {0}"}
  , {"StartDir_1",            "(@SM0007) Server root: {0}"}
  , {"Dateiname_1",           "(@SM0008) File: {0}"}
  , {"InvalidFile_1",         "(@SM0009) Invalid file requested: {0}"}
  , {"InvalidRequest_0",      "(@SM0010) Invalid request received. No answer sent."}
  , {"SendOk_3",              "(@SM0011) File {0} type {1} with {2} bytes sent."}
  , {"NoAccess_4",            "<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">No access to file <b><i>{0}</i></b><p>Parameters : {1}<p>Server : {2} {3}</body></html>"}
  , {"Security_4",            "<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">No access because of security policies<b><i>{0}</i></b><p>Parameters : {1}<p>Server : {2} {3}</body></html>"}
  , {"Statistik_5",           "<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">Server statistics:<p>Server : {0} {1}<p>Running since: {2}<p>Number of requests: {3}<p>Bytes sent: {4}</body></html>"}
  , {"HELP LIST SERVER",      "LIST STATISTIC - shows current server statistic.\nLIST CONFIG    - shows current configuration."}
  , {"httpErrXalan",          "<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">An error occured while processing XSLT in file {1}.<p>Possible cause:</p><p>{0}</p></body></html>"}
  , {"httpErrFop",            "<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">An error occurred while processing FOP.<p>Possible cause:</p><p>{0}</p></body></html>"}
  , {"httpErrGroovlet",       "<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">An error occurred while processing groovlet in file {1}.<p>Possible cause:</p><p>{0}</p></body></html>"}
  
  };


  /**
   * Returns the message resources as two dimensional array.
   *
   * @return The Resources as two dimenson Object-array.
   */
  @Override
  public Object[][] getContents()
  {
    // Hands back the shared static array itself, so any change a caller makes to it alters the
    // messages for every later lookup through this bundle. Any key added here should also be added
    // to Res_de with the same placeholders. Otherwise German lookups either fall back to this
    // English text or format with mismatched arguments.
    return contents;
  } /* endmethod getContents */

} /* endclass Res */
