/*
 * Detects user inactivity: a global AWT listener for key, mouse and mouse-motion events stamps the
 * time of the last input, and a background thread checks every 5 seconds whether more than the
 * timeout has passed. On the first check past the timeout it sends the listener a property change
 * on the event thread with new value true. The next input resets the stamp and sends a change with
 * new value false. Both notifications happen only while the timeout is positive. The check thread
 * runs until interruptThread is called or it is interrupted.
 */
package net.brarara.util;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

/**
 * GenInputMonitor to notify of user input.
 * If listener detects that a user interacts with the
 * application via AWT events this will be recognized.
 * Prinicipe works like a puls and if registered the listener
 * is notified if no awt events occure within time.
 *
 */
public class GenInputMonitor implements AWTEventListener, Runnable {
    /**
     * Propety Timeout
     */
    public static final String PROPERTY_TIMEOUT = "GenInputMonitor.InputTimeout";

    private boolean threadShouldRun = true;
    /**
     * True between a reported timeout and the next reset; it keeps the same timeout from being
     * reported twice.
     */
    private boolean inputTimeout = false;
    private long timeoutInMillis = 0;
    private long lastEventReceived = System.currentTimeMillis();
    private Thread checkThread = null;
    private PropertyChangeListener listener = null;
    private String name = "";

    public GenInputMonitor(String name, int timeoutInSeconds, PropertyChangeListener listener) {
        if (listener == null) throw new NullPointerException("Null for listener is not allowed");
        if (name != null) {
            this.name = name;
        }
        this.listener = listener;
        // Runs before the check thread exists, so this reset cannot notify the listener.
        setTimeoutInSeconds(timeoutInSeconds);
        try {
            Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
            checkThread = new Thread(this, "GenInputMonitor");
            checkThread.start();
        } catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException(e);
            GenLog.dumpErrorMessage("GenInputMonitor could not be started. Reason: " + e.getLocalizedMessage());
        }
    }

    /**
     * Converts to milliseconds, e.g. 30 s gives 30000 ms. With zero every check times out, but no
     * notifications are sent.
     */
    public void setTimeoutInSeconds(long timeoutInSeconds) {
        reset();
        timeoutInMillis = timeoutInSeconds * 1000;
    }

    /**
     * Synchronized with the check in run so the two threads do not flip the flag at the same time.
     * It notifies with new value false only when a timeout had been reported.
     */
    public synchronized void reset() {
        lastEventReceived = System.currentTimeMillis();
        if (inputTimeout) {
            inputTimeout = false;
            fireInputTimeout(inputTimeout);
        }
    }

    public void interruptThread() {
        threadShouldRun = false;
        if (checkThread != null) {
            checkThread.interrupt();
        }
    }

    private void fireInputTimeout(boolean inputTimeout) {
        if (checkThread != null) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage("GenInputMonitor " + name + ".fireInputTimeOut()");
            // With a timeout of 0 no event is sent at all.
            if (timeoutInMillis > 0) {
                listener.propertyChange(new PropertyChangeEvent(this, PROPERTY_TIMEOUT, new Boolean(!inputTimeout), new Boolean(inputTimeout)));
            }
        }
    }

    public void run() {
        do {
            try {
                // Polling every 5 seconds means a timeout is noticed late: with 60 s configured,
                // it is reported between 60 and 65 s after the last input.
                Thread.sleep(5000);
                if (System.currentTimeMillis() - lastEventReceived > timeoutInMillis) {
                    synchronized (this) {
                        if (!inputTimeout) {
                            inputTimeout = true;
                            // The listener is called on the event thread. The runnable reads
                            // inputTimeout when it runs, not when it is queued.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    fireInputTimeout(inputTimeout);
                                }
                            });
                        }
                    }
                }
            } catch (InterruptedException ie) {
                // Interrupting the sleep ends the loop; any other exception is ignored and polling
                // continues.
                threadShouldRun = false;
                break;
            } catch (Exception e) {
            }
        } while (threadShouldRun);
    }

    /**
     * Called for every key and mouse event in the application, so any input restarts the timeout.
     */
    public void eventDispatched(AWTEvent event) {
        reset();
    }
}
