package de.elbevia.base.script;

/**
 * <p>
 *     Dieser Listener informiert ueber den Grad des Erfolges eines Script Aufrufes.
 *     Wenn ein Script keine Ausnahme warf, dann wird callWasSuccessfulFinished() aufgerufen.
 *     Wenn eine Exception geworfen wurde, dann wird callHasError()
 *     aufgerufen mit einer Beschreibung des Aufrues und dem Objekt.
 * </p>
 */
public interface CcScriptCallerResultListener
{
    /**
     * Wenn kein Fehler geworfen wird, dann wird diese Methode aufgerufen.
     *
     * @param methodDescription Beschreibung des Aufrufs
     * @param result
     */
    void callWasSuccessfulFinished(String methodDescription, Object result);

    /**
     * Wenn einer Ausnahme geworfen wird, dann wird diese Methode aufgerufen.
     *
     * @param methodDescription Beschreibung des Aufrufs
     * @param thr Fehlermeldung
     */
    void callHasError(String methodDescription, Throwable thr);
}
// Interface
