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
        notifyAll();
    }

    public synchronized void acquire() throws InterruptedException
    {
        while (permits <= 0)
        {
            wait();
        }
        permits--;
    }

    /** Waits at most timeout milliseconds; answers whether a permit was taken. */
    public synchronized boolean acquire(long timeout) throws InterruptedException
    {
        long end = System.currentTimeMillis() + timeout;
        while (permits <= 0)
        {
            long left = end - System.currentTimeMillis();
            if (left <= 0)
            {
                return false;
            }
            wait(left);
        }
        permits--;
        return true;
    }

    public synchronized void release()
    {
        permits++;
        notifyAll();
    }
}
