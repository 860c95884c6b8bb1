/*
 * A single shared instance, reached through getInstance, holds four maps keyed by feature name,
 * and every method is synchronized on it. A timed run starts with trackFeatureStart and ends with
 * trackFeatureStop, which adds the elapsed ms to the feature's total and counts one use. Once stop
 * is called, nothing new is recorded.
 */
package com.daltelin.pdt.core.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage counts of features, kept in memory: how often a feature was used, the last value given for
 * it and how long its timed runs took. Nothing is sent anywhere.
 */
public class AnalyticsHandler
{
    private static final AnalyticsHandler INSTANCE = new AnalyticsHandler();

    private final Map<String, Long> counts = new HashMap<String, Long>();
    private final Map<String, Long> values = new HashMap<String, Long>();
    private final Map<String, Long> started = new HashMap<String, Long>();
    private final Map<String, Long> durations = new HashMap<String, Long>();
    private boolean stopped;

    public static AnalyticsHandler getInstance()
    {
        return INSTANCE;
    }

    public synchronized void trackFeature(String feature)
    {
        if (!stopped)
        {
            counts.merge(feature, 1L, Long::sum);
        }
    }

    public synchronized void trackFeatureValue(String feature, long value)
    {
        if (!stopped)
        {
            values.put(feature, value);
        }
    }

    public synchronized void trackFeatureStart(String feature)
    {
        if (!stopped)
        {
            // A second start before a stop replaces the first, so only the later start is timed.
            started.put(feature, System.currentTimeMillis());
        }
    }

    public synchronized void trackFeatureStop(String feature)
    {
        // The start is removed even after stop, so a run left open is dropped. A stop with no
        // start records nothing.
        Long start = started.remove(feature);
        if (!stopped && start != null)
        {
            durations.merge(feature, System.currentTimeMillis() - start, Long::sum);
            counts.merge(feature, 1L, Long::sum);
        }
    }

    public synchronized void stop()
    {
        stopped = true;
    }
}
