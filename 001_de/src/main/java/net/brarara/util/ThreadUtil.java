/*
 * Waits a fixed time whatever interrupts arrive, plus a main method that demonstrates this.
 * secureWait sleeps in 100 ms steps and swallows InterruptedException, so it returns only once
 * CcRelativeTimer has passed start plus waitMillis. main starts a thread that waits 10 seconds and
 * interrupts it every 100 ms until it ends, showing the wait is not cut short.
 */
package net.brarara.util;

import de.elbevia.base.CcRelativeTimer;

public class ThreadUtil
{

	public static final void secureWait(long waitMillis)
	{
		long start = CcRelativeTimer.getTime();
		if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
		{
			GenLog.dumpDebugMessage("ThreadUtil.secureWait: start at " + start);
		}
		// Deadline on the CcRelativeTimer scale; a zero or negative waitMillis means the loop does
		// not run.
		long endWaitTime = start + waitMillis;
		while (CcRelativeTimer.getTime() < endWaitTime)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException ignore)
			{
				;
			}
		}
		if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
		{
			GenLog.dumpFormattedMessage("ThreadUtil.secureWait: ends at " + CcRelativeTimer.getTime());
		}
	}

	public static void main(String tt[])
	{

		try
		{
			Thread t = new Thread("ThreaUtil.Thread")
			{
				public void run()
				{
					secureWait(10 * 1000L);
					GenLog.dumpFormattedMessage("run ends");
				}
			};
			t.start();
			while (t.isAlive())
			{
				// Each interrupt only shortens one sleep inside secureWait, which then loops
				// again.
				t.interrupt();
				GenLog.dumpFormattedMessage("ThreadUtil.main: interrupt");
				Thread.sleep(100);
			}
			GenLog.dumpFormattedMessage("ThreadUtil.main: after loop");
			t.join(30 * 1000L);

			GenLog.dumpFormattedMessage("ThreadUtil.main: ends");
		}
		catch (Throwable ex)
		{
			GenLog.dumpException(ex);
		}
		System.exit(0);
	}

}
