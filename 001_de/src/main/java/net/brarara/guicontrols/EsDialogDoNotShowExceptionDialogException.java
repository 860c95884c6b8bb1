package net.brarara.guicontrols;

/**
 * Exception wenn nach Exception Ausführung kein Fehler Dialog angezeigt
 * werden soll.
 */
public class EsDialogDoNotShowExceptionDialogException extends RuntimeException
{
  public EsDialogDoNotShowExceptionDialogException()
  {
  }
}
