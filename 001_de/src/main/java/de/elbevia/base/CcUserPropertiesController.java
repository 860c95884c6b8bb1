package de.elbevia.base;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import net.brarara.util.GenLog;

/**
 * Controller zum persistieren der Positionen, Groessen, etc von
 * Windowkomponenten. Hauptzweck ist eine Aufloesungsunabhaengige Verwaltung.
 * Ein {@code CcUserProperties} Objekt ist auf dem Server einem
 * Benutzername bzw. einer IP - Adresse zugeordnet. Eine
 * {@code CcUserProperties} Instanz existiert anwendungsseitig nur einmal,
 * sie kann mehrere IP Adressen eines bzw. mehrerer Benutzer verwalten.
 */
public class CcUserPropertiesController implements CcShutdownEnabled, AWTEventListener, Runnable {
    /**
     * Created lazily by getInstance and set back to null by shutdown, so the next call builds a
     * fresh controller with a new thread, hook and listener.
     */
    private static CcUserPropertiesController instance = null;
    /**
     * Off until setEnabled(true). While it is false, every static entry point returns without
     * using the properties.
     */
    private static boolean enabled = false;

    private CcUserProperties userProperties = null;
    private Thread thread = null;
    private CcShutdownHook shutdownHook = null;
    /**
     * Names of windows shown through showWindow. Only these get their bounds saved on
     * WINDOW_CLOSED, and the set never shrinks.
     */
    private final Set names = new HashSet();

    private CcUserPropertiesController() {
        super();
        // Constructing the controller has side effects: a JVM shutdown hook, a listener for all
        // window events, and the autosave thread.
        shutdownHook = new CcShutdownHook(this);
        Runtime.getRuntime().addShutdownHook(shutdownHook);
        Toolkit.getDefaultToolkit().addAWTEventListener(
                this,
                AWTEvent.WINDOW_EVENT_MASK);
        // start Timer zum automatischen Speichern der Daten
        thread = new Thread(this, getClass().getName());
        thread.start();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    protected synchronized void finalize() throws Throwable {
        try {
            // shutdown must run first: it stops the thread, saves dirty data and clears the
            // instance. During JVM exit removeShutdownHook throws IllegalStateException, which the
            // catch only logs.
            shutdown();
            if (shutdownHook != null) {
                Runtime.getRuntime().removeShutdownHook(shutdownHook);
                shutdownHook=null;
            }
        }
        catch (Throwable t) {
            GenLog.dumpExceptionError("CcUserPropertiesController.finalize", t);
        }
        finally {
            super.finalize();
        }
    }

    private static final CcUserPropertiesController getInstance() {
        if (instance == null) {
            instance = new CcUserPropertiesController();
        }
        return instance;
    }

    /**
     * stoppt Thread und entfernt Objekt
     */
    public static final void stopController() {
        try {
            // If no controller exists, getInstance first creates one, with thread and hook, which
            // is then shut down again.
            getInstance().finalize();
        }
        catch (Throwable t) {
            GenLog.dumpException(t);
        }
        finally {
            // Disabling happens after the save in shutdown, because save returns early once
            // disabled. Placing it in finally turns later calls into no-ops even if shutdown
            // failed.
            setEnabled(false);
        }
    }

    /**
     * stoppt <code>Thread</code> und veranlasst Speichern der Daten
     */
    public void shutdown() {
        // thread stoppen
        if (thread != null) {
            try {
                // The interrupt ends the sleep in run. join waits at most 15 seconds, so a store
                // in progress may still be running when the save below starts.
                thread.interrupt();
                thread.join(15000);
            }
            catch (Exception e) {
                GenLog.dumpException(e);
            }
            finally {
                thread = null;
                GenLog.dumpInfoMessage("CcUserPropertiesController.shutdown()");
            }
        }
        try {
            // speichern, falls dirty
            save(true);
        }
        catch (Exception e) {
            GenLog.dumpException(e);
        }
        // Cleared only after save, because save calls getInstance and would otherwise create a new
        // controller.
        instance = null;
    }

    /**
     * prueft, ob Controller aktiv
     *
     * @return boolean, Controller active
     */
    public static synchronized boolean isEnabled() {
        return enabled;
    }
    /**
     * setzt flag fuer "Controller active"
     *
     * @param enabled boolean, neuer Wert fuer Controller active
     */
    public static synchronized void setEnabled(boolean enabled) {
        CcUserPropertiesController.enabled = enabled;
    }

    /**
     * prueft, ob systemproperty <b>cc.ccUserProperties.disabled</b>
     * gesetzt ist (dann wird isDisabled()==true geliefert),
     * voher wird gleichzeitig geprueft, ob der Controller grundsaetzlich
     * aktiv ist (dann wird bei true !isDisabled() geliefert).
     *
     * @return boolean, UserPropertiesController inactive
     */
    private static final boolean isDisabled() {
        // The flag wins: the system property can only switch the controller off, never on.
        if (!isEnabled()) {
            return true;
        }
        try {
            String disableProperty = System.getProperty("cc.ccUserProperties.disabled");
            // Any value starting with "1" disables it, for example "1" or "10". "true" does not.
            if (disableProperty != null && disableProperty.startsWith("1")) {
                return true;
            }
        } catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("CcUserPropertiesController.isDisabled", e);
            }
            // A failure reading the property, such as a SecurityException, counts as disabled.
            return true;
        }
        return false;
    }

    /**
     * bestimmt Parameter fuer User, fuer den die Properties geholt oder
     * gespeichert werden sollen
     *
     * @param theUserName String, User fuer die Properties
     */
    public static final void setUser(String theUserName) {
        try {
            if (isDisabled()) {
                return;
            }
            String resolution = null;
            try {
                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                // Example: "1280x1024". Stays null when the toolkit cannot report a screen size,
                // for instance when headless.
                resolution=d.width+"x"+d.height;
                if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                    GenLog.dumpInfoMessage(
                            "CcUserPropertiesController.setUser.resolution: "
                            +resolution);
                }
            }
            catch (Exception e) {
                resolution = null;
            }
            CcUserPropertiesController controller = getInstance();
            // Only a change of user reloads. The same user keeps the in-memory object and its
            // unsaved changes.
            if (controller.userProperties == null ||
                    !controller.userProperties.isUser(theUserName)) {
                // alte Propertis ggf. spierchern und neue laden
                if (controller.userProperties != null &&
                        controller.userProperties.isDirty()) {
                    // If this store throws, the catch below skips the load and the previous user's
                    // properties stay active.
                    CcUserPropertiesServerConnection.store(controller.userProperties);
                }
                controller.userProperties =
                    CcUserPropertiesServerConnection.load(theUserName, resolution);
            }
        }
        catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("CcUserPropertiesController.setUser", e);
            }
        }
    }

    /**
     * schreibt eine <code>Serializabel</code> mit Identifikationsstring
     * in UserProperties-Map
     *
     * @param key String, Identifikation fuer Object
     * @param value Serializable
     */
    public static final void setValue(String key, Serializable value) {
        try {
            if (isDisabled()) {
                return;
            }
            // Before setUser has loaded properties, userProperties is null. The resulting
            // exception is only logged and the value is dropped.
            getInstance().userProperties.setValue(key, value);
        }
        catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("CcUserPropertiesController.setValue", e);
            }
        }
    }

    /**
     * liest Objekt aus UserProperties-Map unter Indentifikationsstring
     *
     * @param key String, Identifikation fuer Object
     * @return Object, zum Identifikationsstring gehoerender Wert
     */
    public static final Object getValue(String key) {
        try {
            if (isDisabled()) {
                return null;
            }
            // Returns null before setUser, just as for a missing key.
            return getInstance().userProperties.getValue(key);
        }
        catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("CcUserPropertiesController.getValue", e);
            }
        }
        return null;
    }

    /**
     * Speichern der Properties
     *
     * @param isOnlyIfDirty boolean, speichern nur, falls
     *        UserProperties "dirty" ist
     */
    public static final void save(boolean isOnlyIfDirty) {
        try {
            if (isDisabled()) {
                return;
            }
            CcUserPropertiesController controller = getInstance();
            if (controller.userProperties != null &&
                    (!isOnlyIfDirty || controller.userProperties.isDirty())) {
                CcUserPropertiesServerConnection.store(controller.userProperties);
                // The flag is reset only after store returned normally, so a failed store is
                // retried by the next autosave.
                controller.userProperties.resetDirtyFlag();
            }
        }
        catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("CcUserPropertiesController.save", e);
            }
        }
    }

    //----------------------------------------------------------------------------


    /**
     * Thread-Methode, die periodisch die Daten speichert
     */
    //----------------------------------------------------------------------------
    public void run() {
        // Interval fuer Zeitgesteuertes Sichern auslesen
        long interval = 60000l;
        try {
            // Interval in milliseconds. A missing or non-numeric property keeps the default of
            // 60000, which is one minute.
            interval = Long.parseLong(System.getProperty("cc.user.properties.save.timeout"));
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage(
                        "CcUserPropertiesController.run: set save timeout to " + interval);
            }
        } catch (Exception ex) {
            // KEINE Behandlung - nur Default verwenden
        }
        Thread currThread = Thread.currentThread();
        // Heuptschleife
        while (!currThread.isInterrupted()) {
            try {
                // Warten
                Thread.sleep(interval);
                if (!isDisabled()) {
                    // Speichern
                    if (userProperties != null && userProperties.isDirty()) {
                        save(true);
                    }
                }
            } catch (InterruptedException e) {
                // KEINE Behandlung
                break;
            } catch (Throwable thr) {
                // Other errors are logged and the loop goes on, so one failed store does not stop
                // autosaving.
                GenLog.dumpException(thr);
            }
        }
    }
    //----------------------------------------------------------------------------


    /**
     * Zeigt das uebergebene Window an und initialisert dies
     *
     * @param name String
     * @param win Window
     */
    //----------------------------------------------------------------------------
    public static void showWindow(String name, Window win) {
        // The window is shown even when disabled or when restoring fails; only the bounds restore
        // is skipped.
        if (!isDisabled()) {
            try {
                // The name is registered first, so WINDOW_CLOSED is still matched if restoring
                // fails afterwards.
                getInstance().names.add(name);
                getInstance().userProperties.add(win, name);
                getInstance().userProperties.windowOpened(win);
            }
            catch (Exception e) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpException(e);
                }
                else {
                    GenLog.dumpExceptionError(
                            "CcUserPropertiesController.showWindow", e);
                }
            }
        }
        win.setVisible(true);
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcUserPropertiesController.showWindow: end");
        }
    }
    //----------------------------------------------------------------------------


    /**
     * Bereitet das Schliessen des Fensters vor und sichert die Daten
     *
     * @param win Window
     */
    //----------------------------------------------------------------------------
    public static void windowWillBeClose(Window win) {
        if (!isDisabled()) {
            try {
                // Lets the caller save bounds before the window is gone, the same work
                // eventDispatched does on WINDOW_CLOSED.
                getInstance().userProperties.windowClosing(win);
            }
            catch (Exception e) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpException(e);
                }
                else {
                    GenLog.dumpExceptionError(
                            "CcUserPropertiesController.windowWillBeClose", e);
                }
            }
        }
    }
    //----------------------------------------------------------------------------


    /**
     * invoked when an AWT event occurs.
     * @param event Aufruf bei AWTEvent
     */
    //----------------------------------------------------------------------------
    public void eventDispatched(AWTEvent event) {
        try {
            if (isDisabled()) {
                //--- Jump out
                return;
            }
            // Only WINDOW_CLOSED is handled, and only once properties have been loaded by setUser.
            if ((userProperties != null)
                    && (event.getID() == WindowEvent.WINDOW_CLOSED)) {
                // The listener is registered with WINDOW_EVENT_MASK, so every event here is a
                // ComponentEvent.
                Component component = ( (ComponentEvent) event).getComponent();
                String name = component.getName();
                // Windows not shown through showWindow, or with an unregistered name, are ignored.
                if (names.contains(name)) {
                    userProperties.windowClosing(component);
                }
            }
        } catch (Exception ex) {
            GenLog.dumpException(ex);
        }
    }
    //----------------------------------------------------------------------------

}
