package net.brarara.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * GenCache ist eine simple einstufige Zwischenablage.
 * <P>
 * Das Objekt wird bei get ueber die Factory erzeugt, sofern keines vorhanden
 * ist, und nach timeoutInMillis ohne Zugriff wieder verworfen.
 *
 * Beispiel:
 *
 * <pre>
 * GenCacheObjectFactory objectFactory = new GenCacheObjectFactory() {
 *   public Object getInstance(Object parameter) throws Exception {
 *     // hier wird die langwierige Verbindung initialisiert
 *   }
 * };
 *
 * GenCache cache = new GenCache(objectFactory, 1000 * 60);
 * ...
 * Connection connection = (Connection) cache.get();
 * </pre>
 *
 * @see GenCacheObjectFactory
 */
public class GenCache {

    private GenCacheObjectFactory factory = null;
    private Object parameter = null;
    private long timeoutInMillis = 0;
    private Object cachedObject = null;
    private Timer timer = null;

    /**
     * Blocks creation without factory and timeout.
     */
    @SuppressWarnings("unused")
    private GenCache() {
    }

    /**
     * Erzeugt einen GenCache ohne Parameter fuer die Factory.
     *
     * @param factory            die Factory, die versucht, ein Objekt zu liefern
     * @param timeoutInMillis    nach dieser Anzahl Millisekunden verfaellt das Objekt im Cache
     * @see GenCacheObjectFactory
     */
    public GenCache(GenCacheObjectFactory factory, long timeoutInMillis) {
        this(factory, timeoutInMillis, null);
    }

    /**
     * Mit Angabe eines Parameters, der unveraendert an die Factory weitergereicht wird.
     *
     * @param factory            die Factory, die versucht, ein Objekt zu liefern
     * @param timeoutInMillis    nach dieser Anzahl Millisekunden verfaellt das Objekt im Cache
     * @param parameter          optionaler Parameter, an factory unveraendert weitergereicht
     * @see GenCacheObjectFactory
     */
    public GenCache(GenCacheObjectFactory factory, long timeoutInMillis, Object parameter) {
        this.factory = factory;
        this.timeoutInMillis = timeoutInMillis;
        this.parameter = parameter;
        // Nach Ablauf des Timers wird das Objekt verworfen.
        this.timer = new Timer((int) timeoutInMillis, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setCachedObject(null);
            }
        });
    }

    /**
     * Setzt ein Objekt in den Cache ein. Bei einem Objekt ungleich null wird
     * der Timer neu gestartet, bei null bleibt er angehalten.
     */
    private synchronized void setCachedObject(Object value) {
        // Stopping first keeps a pending expiry from clearing the new value.
        this.timer.stop();

        this.cachedObject = value;

        GenLog.dumpDebugMessage("GenCache.setCachedObject: new Value = " + value);

        // A null value leaves the timer stopped, so an empty cache never expires again until the
        // next get.
        if (value != null)
            this.timer.restart();
    }

    private synchronized Object getCachedObject() throws Exception {
        GenLog.dumpDebugMessage("GenCache.getCachedObject: (start) Value = " + this.cachedObject);

        // Bei get einfach neu erzeugen:
        if (this.cachedObject == null) {
            try {
                // The factory runs while holding the lock, so concurrent get calls wait for one
                // creation instead of building several.
                this.cachedObject = this.factory.getInstance(this.parameter);
            } catch (Exception e) {
                // Keeps any old timer from firing while nothing is cached; the exception goes to
                // the caller.
                this.timer.stop();
                throw e;
            }
        }

        (this.timer).restart();
        GenLog.dumpDebugMessage("GenCache.getCachedObject: (ende) Value = "
                                + this.cachedObject);
        return this.cachedObject;
    }

    /**
     * Liefert das Objekt aus dem Cache; ist keines vorhanden, wird es ueber die Factory erzeugt.
     *
     * @exception Exception die Factory konnte das Objekt nicht liefern.
     * @see GenCacheObjectFactory
     */
    public Object get() throws Exception {
        return getCachedObject();
    }

    /**
     * Ersetzt das aktuelle Objekt.
     *
     * @param newcachedObject neues Objekt (auch null ist moeglich)
     * @see GenCacheObjectFactory
     */
    public void replace(Object newcachedObject) throws Exception {
        this.setCachedObject(newcachedObject);
    }

    /**
     * Markiert den Inhalt des Caches als verfallen. Er wird bei der naechsten
     * Inanspruchnahme dann nicht mehr verwendet.
     */
    public void clear() {
        this.setCachedObject(null);
    }
}
