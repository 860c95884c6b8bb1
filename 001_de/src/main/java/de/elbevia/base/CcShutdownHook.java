/*
 * A named thread that calls shutdown on its CcShutdownEnabled when run, and logs any Throwable
 * instead of letting it escape.
 */
package de.elbevia.base;

import net.brarara.util.GenLog;

public class CcShutdownHook extends Thread
{
	private CcShutdownEnabled shutdownEnabled = null;
	
	public CcShutdownHook(CcShutdownEnabled see)
	{
		super("CcShutdownHook");		
		shutdownEnabled=see;
	}

	public void run()
	{
		try
		{
			shutdownEnabled.shutdown();
		}
		catch (Throwable ex)
		{
			GenLog.dumpExceptionError("CcShutdownHook", ex);
		}
	}

}
