package de.elbevia.base.net;

/**
 * configuration for CcDeviceClient
 */
public class CcDeviceClientConfig
{

	/**
	 * Time in ms between still alive messages to server
	 */
	public long getStillAliveSleepTimeInMs()
	{
		// Fixed at 60000 ms, which is one minute.
		return 60000;
	}

}
