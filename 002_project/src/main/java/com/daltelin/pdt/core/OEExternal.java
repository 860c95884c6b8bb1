package com.daltelin.pdt.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands tool events (a number and the object it concerns) on to the external listeners that
 * registered for them.
 */
public class OEExternal
{
    /** Receives the events sent through {@link OEExternal#sendOEEvent(int, Object)}. */
    public interface IOEEventListener
    {
        void handleOEEvent(int eventId, Object data);
    }

    private static final OEExternal INSTANCE = new OEExternal();

    /**
     * Copy-on-write lets a listener add or remove listeners while an event is sent; that send goes
     * on over the old list.
     */
    private final List<IOEEventListener> listeners = new CopyOnWriteArrayList<IOEEventListener>();

    public static OEExternal getDefault()
    {
        return INSTANCE;
    }

    public void addOEEventListener(IOEEventListener listener)
    {
        // A listener added twice receives each event twice.
        listeners.add(listener);
    }

    public void removeOEEventListener(IOEEventListener listener)
    {
        listeners.remove(listener);
    }

    public void sendOEEvent(int eventId, Object data)
    {
        for (IOEEventListener listener : listeners)
        {
            // An exception from a listener stops delivery to the later ones and reaches the
            // sender.
            listener.handleOEEvent(eventId, data);
        }
    }
}
