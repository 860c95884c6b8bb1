/*
 * Dispatches objects to registered CcListener instances on one background thread. Callers enqueue
 * through `invokeAllListeners`, and the worker started by `start` removes each object and hands it
 * to a snapshot of the listener list. Listeners are added directly or removed by their wrapped
 * origin listener, under a lock on the list. `stop` interrupts the worker and clears the thread
 * reference so `start` can run again.
 */
package de.elbevia.base;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.brarara.util.GenFIFOQueue;
import net.brarara.util.GenLog;

public class CcListenerOverQueueHandler implements Runnable  {

    /**
     * Holds enqueued objects until the worker thread takes them.
     */
    private final GenFIFOQueue  queue;
    /**
     * Registered CcListener instances, always accessed while synchronized on this list.
     */
    private final List      listeners = new ArrayList();
    /**
     * Volatile so that the calling thread and the worker see the same reference set by `start` and
     * cleared by `stop`.
     */
    private volatile Thread     thread = null;

    //------------------------------------------------------------------------
    public CcListenerOverQueueHandler() {
        this(16);
    }

    //------------------------------------------------------------------------
    public CcListenerOverQueueHandler(int bufferSize) {
        queue = new GenFIFOQueue(bufferSize);
    }

    //------------------------------------------------------------------------
    protected void finalize() throws Throwable {
        // Stops the worker when the handler is finalized, if it is still running.
        stop();
        super.finalize();
    }

    //------------------------------------------------------------------------
    public void init() {
    }

    //------------------------------------------------------------------------
    public void start() {
        // Starts at most one worker; calling again while a thread is set does nothing.
        if (thread == null) {
            thread = new Thread(this, getClass().getName());
            thread.start();
        }
    }
    
    //------------------------------------------------------------------------
    public void stop() {
        try {
            if (thread != null) {
                thread.interrupt();
                // Waits up to 30 seconds for the worker to end. The finally block clears the
                // reference even if the join fails or times out.
                thread.join(30000L);
            }
        } catch (Exception e) {
            GenLog.dumpException(e);
        } finally {
            thread = null;
        }
    }


    //------------------------------------------------------------------------
    public void addListener(CcListener cl) {
        synchronized (listeners) {
            listeners.add(cl);
        }
    }

    //------------------------------------------------------------------------
    public void removeListener(CcListener cl) {
        synchronized (listeners) {
            // Removing an unknown listener only logs an error, it does not throw.
            if (listeners.remove(cl) == false) {
                GenLog.dumpErrorMessage("CcListenerOverQueueHandler.removeListener: listner not found! Obj=" + cl);
            }
        }
    }

    
    //------------------------------------------------------------------------
    public void removeOriginListener(Object originListner) {
        if (originListner == null) {
            throw new RuntimeException("removeOriginListener: originListener is null!");
        }
        synchronized (listeners) {
            boolean listnerRemoved = false;
            for (Iterator it = listeners.iterator(); it.hasNext();) {
                CcListener checkListener = (CcListener) it.next();
                checkListener.getOriginListener();
                // Matches the origin listener with equals and removes only the first match. The
                // break is required because the list is changed directly rather than through the
                // iterator, and continuing the loop would raise a ConcurrentModificationException.
                if (originListner.equals(checkListener.getOriginListener())) {
                    listeners.remove(checkListener);
                    listnerRemoved = true;
                    break;
                }
            }
            if (listnerRemoved == false) {
                GenLog.dumpErrorMessage("CcListenerOverQueueHandler.removeOriginListener: listner not found! Obj=" + originListner);
            }
        }
    }

    //------------------------------------------------------------------------
    private CcListener[] getAllListeners() {
        synchronized (listeners) {
            // Returns a copy, so listeners can be added or removed during dispatch without holding
            // the lock.
            return (CcListener[]) listeners.toArray(new CcListener[listeners.size()]);
        }
    }

    //---------------------------------------------------------------
    public void invokeAllListeners(Object o)
             throws InterruptedException {
      // Only enqueues; the listeners are called later, on the worker thread.
      queue.add(o);
    }

    //---------------------------------------------------------------
    public void run() {
        while (true) {
            // Checks for interruption before taking the next object.
            if (thread.isInterrupted()) {
                break;
            }

            try {
                // An InterruptedException from the queue, or from the check below, ends the loop
                // through the catch clause.
                Object o = queue.remove();

                // An object taken after interruption is dropped rather than delivered.
                if (thread.isInterrupted()) {
                    throw new InterruptedException();
                }

                CcListener[] listenerAr = getAllListeners();
                for (int ix = 0; ix < listenerAr.length; ix++) {
                    CcListener cl = listenerAr[ix];
                    try {
                        // Each listener failure is logged separately, so the remaining listeners
                        // still receive the object.
                        cl.invokeListener(o);
                    } catch (Throwable nt) {
                        GenLog.dumpException(nt);
                    }
                }

            } catch (InterruptedException ie) {
                break;
            } catch (Throwable tr) {
                // Any other error is logged and the loop continues with the next object.
                GenLog.dumpException(tr);
            }

        }
        GenLog.dumpInfoMessage("CcListenerOverQueueHandlerThread ends...");
        return;
    }

    //------------------------------------------------------------------------
    public static void main(String[] args) {
      try {
            CcListenerOverQueueHandler handler = new CcListenerOverQueueHandler();
            handler.init();
            handler.start();
            TestPropertyChangeListener[] listeners = new TestPropertyChangeListener[5];
            for (int ix = 0; ix < listeners.length; ix++) {
                listeners[ix] = new TestPropertyChangeListener();
                handler.addListener(new TestCcListenerAdapter(listeners[ix]));
            }
            for (int ix = 0; ix < 1000; ix++) {
                GenLog.dumpFormattedMessage("CcListenerOverQueueHandler.main: i=" + ix);
                handler.invokeAllListeners(new PropertyChangeEvent(handler, "", ix, System.currentTimeMillis()));
            }
            for (int ix = 0; ix < listeners.length; ix++) {
                handler.removeOriginListener(listeners[ix]);
            }
            // `stop` interrupts the worker, so events still queued at that point are not
            // dispatched.
            handler.stop();
        } catch (Throwable tr) {
            GenLog.dumpException(tr);
        }
        GenLog.dumpFormattedMessage("Programmende...");
    }

    //------------------------------------------------------------------------
    static private class TestPropertyChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            GenLog.dumpFormattedMessage("TestPropertyChangeListener.propertyChange: Name=" + evt.getPropagationId() + "  Old=" + evt.getOldValue() + "  New=" + evt.getNewValue());
        }
    }

    //------------------------------------------------------------------------
    private static class TestCcListenerAdapter implements CcListener {
        /**
         * Shared counter, so the adapters get ids 1, 2, 3 and so on in construction order.
         */
        private static int id = 0;
        private final TestPropertyChangeListener testPropertyChangeListener;
        private final int ccid;
        public TestCcListenerAdapter(TestPropertyChangeListener l) {
            super();
            testPropertyChangeListener = l;
            ccid = ++id;
        }
        public void invokeListener(Object o) {
            if (o instanceof PropertyChangeEvent) {
                PropertyChangeEvent vc = (PropertyChangeEvent) o;
                // Stamps the shared event with this adapter's id before forwarding it. Each
                // adapter overwrites the stamp in turn, because dispatch runs sequentially.
                vc.setPropagationId("TestCcListenerAdapter-" + ccid);
                this.testPropertyChangeListener.propertyChange(vc);
            } else {
                GenLog.dumpErrorMessage("invokeListener: param: " + o);
            }
        }
        public Object getOriginListener() {
            // Returns the wrapped listener, which `removeOriginListener` compares against.
            return testPropertyChangeListener;
        }
    
    }
}
