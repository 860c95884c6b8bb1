package net.brarara.httpserver;

import de.elbevia.base.CcResourceBundle;

/**
 * Deutsches Resourcebundle.
 */
public class Res_de extends CcResourceBundle
{
  /** Resourcedaten. */
  static final Object[][] contents =
  {
    {"DatumZeit_1",           "(@SM0001) Server gestartet um: {0}"}
  , {"ServerGestartet_1",     "(@SM0002) Server gestartet auf Port: {0}"}
  , {"ServerListening_1",     "(@SM0003) Warte auf Anfrage Port: {0}"}
  , {"RequestDeligiert_2",    "(@SM0004) Request #{0} von {1} deligiert"}
  , {"AnzahlRequests_1",      "(@SM0005) Anzahl Requests: {0}"}
  , {"BytesSent_1",           "(@SM0006) Bytes versendet: {0}"}
  , {"StartDir_1",            "(@SM0007) Hautpverzeichnis: {0}"}
  , {"Dateiname_1",           "(@SM0008) Datei: {0}"}
  , {"InvalidFile_1",         "(@SM0009) Ungueltige Datei angefordert: {0}"}
  , {"InvalidRequest_0",      "(@SM0010) Ungueltiger Request angefordert. Keine Antwort versendet."}
  , {"SendOk_3",              "(@SM0011) Datei {0} Typ {1} mit {2} Bytes gesendet."}
  , {"NoAccess_4",            "<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">Kein Zugriff auf Dokument <b><i>{0}</i></b><p>Parameter : {1}<p>Server : {2} {3}</body></html>"}
  , {"Security_4",            "<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">Aus Sicherheitsgr\u00fcnden kein Zugriff auf <b><i>{0}</i></b><p>Parameter : {1}<p>Server : {2} {3}</body></html>"}
  , {"Statistik_5",           "<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">Serverstatistik:<p>Server : {0} {1}<p>L\u00e4uft seit: {2}<p>Anzahl Requests: {3}<p>Bytes versendet: {4}</body></html>"}
  , {"HELP LIST SERVER",      "LIST STATISTIK - Gibt aktuelle Serverstatistik aus.\nLIST CONFIG    - Gibt aktuelle Konfiguration aus."}
  , {"httpErrXalan",          "<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">Fehler waehrend XSLT processing der Datei {1}.<p>Moegliche Ursache:</p><p>{0}</p></body></html>"}
  , {"httpErrFop",            "<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">Fehler waehrend FOP processing.<p>Moegliche Ursache:</p><p>{0}</p></body></html>"}
  , {"httpErrGroovlet",       "<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">Fehler waehrend Groovlet processing der Datei {1}.<p>Moegliche Ursache:</p><p>{0}</p></body></html>"}
  };


  /**
   * Returns the message resources as two dimensional array.
   *
   * @return The Resources as two dimenson Object-array.
   */
  @Override
  public Object[][] getContents()
  {
    // Returns the static array directly rather than a copy, exactly as in Res. When a key or a
    // placeholder is changed, it must be kept in step with Res. The formatting call supplies the
    // same arguments whichever bundle is chosen, so a placeholder missing here would silently drop
    // a value from the German message.
    return contents;
  } /* endmethod getContents */

} /* endclass Res_de */
