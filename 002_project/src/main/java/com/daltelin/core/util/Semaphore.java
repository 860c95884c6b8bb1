package com.daltelin.core.util;

/**
 * A counting semaphore whose permits can be set outright.
 */
public class Semaphore
{
    private int permits;

    public Semaphore(int permits)
    {
        this.permits = permits;
    }

    public synchronized void setPermits(int permits)
    {
        this.permits = permits;
        // Setting the count to any value wakes every waiting thread.
        notifyAll();
    }

    public synchronized void release()
    {
        permits++;
        notifyAll();
    }
}
