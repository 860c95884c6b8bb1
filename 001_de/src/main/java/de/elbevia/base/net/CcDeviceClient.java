/*
 * Keeps a device registered with its server by sending a still-alive message from a background
 * thread, and forwards data, info and update requests for the device id to
 * CcDeviceServerConnection. The constructor registers a JVM shutdown hook that calls shutdown(),
 * which stops the thread. init() must supply a config before start(), because run() reads the
 * sleep interval from it on every loop. start() and stop() share the thread field under the object
 * lock, so repeated calls are harmless.
 */
package de.elbevia.base.net;

import de.elbevia.base.CcShutdownEnabled;
import de.elbevia.base.CcShutdownHook;

import java.io.File;

import net.brarara.util.GenLog;

/**
 * implements the client side for device management
 */
public class CcDeviceClient
    implements CcShutdownEnabled, Runnable
{

	private final String id;

	private final String version;

	/**
	 * Non-null only while a loop thread has been started and not yet stopped.
	 */
	private volatile Thread thread = null;

	private CcShutdownHook shutdownHook = null;

	private CcDeviceClientConfig deviceClientConfig = null;

	public CcDeviceClient(String model, String version)
	{
		this.id = model;
		this.version = version;
		// The hook calls back into shutdown(), so stop() also runs when the JVM exits without an
		// explicit stop.
		this.shutdownHook = new CcShutdownHook(this);
		Runtime.getRuntime().addShutdownHook(shutdownHook);
	}

	/**
	 * call by jvm shutdown hook
	 */
	public void shutdown()
		throws Exception
	{
		if (GenLog.isTracelevel(GenLog.TRACE_INFO))
		{
			GenLog.dumpInfoMessage("CcDeviceClient.shutdown:");
		}
		stop();
	}

	protected synchronized void finalize()
		throws Throwable
	{
		try
		{
			shutdown();
			// Removing the hook drops the JVM's reference to this object once it has been shut
			// down here.
			if (shutdownHook != null)
			{
				Runtime.getRuntime().removeShutdownHook(shutdownHook);
				shutdownHook = null;
			}
		}
		catch (Throwable t2)
		{
			GenLog.dumpExceptionError("CcDeviceClient.finalize", t2);
		}
		finally
		{
			super.finalize();
		}
	}

	public void init(CcDeviceClientConfig deviceClientConfig)
	{
		this.deviceClientConfig = deviceClientConfig;
	}

	/**
	 *
	 * @throws Exception if no config was set by init().
	 */
	public synchronized void start()
		throws Exception
	{
		// A second start() while a thread exists does nothing.
		if (thread == null)
		{
			if (GenLog.isTracelevel(GenLog.TRACE_INFO))
			{
				GenLog.dumpInfoMessage("CcDeviceClient.start: ");
			}

			if (deviceClientConfig == null)
			{
				throw new Exception("deviceClientConfig is null!");
			}

			thread = new Thread(this, getClass().getName());
			thread.start();
		}
	}

	public synchronized void stop()
	{
		if (thread != null)
		{
			try
			{
				if (GenLog.isTracelevel(GenLog.TRACE_INFO))
				{
					GenLog.dumpInfoMessage("CcDeviceClient.stop:");
				}
				thread.interrupt();
				// Waits at most 15 s for run() to leave its loop. The reference is cleared in
				// finally even if the thread is still alive, so a later start() can create a
				// second thread.
				thread.join(15000);
			}
			catch (InterruptedException ixx)
			{
				// ok
			}
			finally
			{
				GenLog.dumpInfoMessage("CcRelativeTimer.stop()");
				thread = null;
			}
		}
	}

	public void run()
	{
		while (true)
		{
			try
			{
				// Checked before sleeping so an interrupt that arrives between iterations also
				// ends the loop.
				if (Thread.currentThread().isInterrupted())
				{
					break;
				}

				long ms = deviceClientConfig.getStillAliveSleepTimeInMs();

				if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
				{
					GenLog.dumpDebugMessage("CcDeviceClient"
						+ ".run: now sleep " + ms + " ms");
				}
				// The sleep comes first, so with the 60000 ms config the first still-alive is sent
				// one minute after start().
				Thread.sleep(ms);
				CcDeviceServerConnection.sendStillAlive(id);
			}
			catch (InterruptedException ixx)
			{
				// ok
				break;
			}
			catch (Exception ex)
			{
				// Any failure other than an interrupt, such as a lost server connection, is logged
				// and the loop goes on to the next interval.
				GenLog.dumpException(ex);
			}
		}
		if (GenLog.isTracelevel(GenLog.TRACE_INFO))
		{
			GenLog.dumpInfoMessage("CcDeviceClient.run: Thread ends.");
		}
	}

	public synchronized void activateUpdate(File path, byte[] password)
		throws Exception
	{
		CcDeviceServerConnection.activateUpdate(id, true, path, password);
	}

	public synchronized void deactivateUpdate()
		throws Exception
	{
		CcDeviceServerConnection.activateUpdate(id, false);
	}

	public synchronized boolean doUpdate(File path)
	{
		return CcDeviceClientLoader.doUpdate(version, id, path);
	}

	public synchronized void sendData(CcDeviceData data)
		throws Exception
	{
		CcDeviceServerConnection.sendData(id, data);
	}

	public synchronized void sendInfo(CcDeviceInfo info)
		throws Exception
	{
		CcDeviceServerConnection.sendInfo(id, info);
	}

}
