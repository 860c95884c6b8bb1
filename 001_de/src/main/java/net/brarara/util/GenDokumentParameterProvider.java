package net.brarara.util;

/**
 * Wir liefern in einem generischen Parameter-Array Parammeter in Form des
 * Names-Strings der Parameter zurueck (ohne = oder & oder ?). wirft ggf Exceptions.
 * da erbende GenDokument-Objekte individuelle Fehler haben koennen bei der
 * Param-Fabrizierung. Ich bin die Basis-Interface-Definition fuer alle daraus
 * resultierenden Proovider. Dem. Callback legt die Call-Site fest. Es kann nicht 
 * ausgeschlossen werden, dass es sich nicht immer um lokal instanziierte GenDokumente
 * handelt. Falls spaeter verwaltungs-instanzen daraus gebaut werden wollen, erben 
 * sie daher von einem gemeinsamen Interface (das mit dieser Signatur).
 */

public interface GenDokumentParameterProvider
{

  /**
   * Returns the query part without a leading "?"; null means no provider parameters, while the
   * timestamp is still added.
   */
  String getDokumentParameter( GenDokument me ) throws Exception ;

}
