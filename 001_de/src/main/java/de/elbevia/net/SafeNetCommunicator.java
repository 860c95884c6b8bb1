/*
 * Contract for sending one event, with its source, channel, time, code, texts and two flags, in a
 * character encoding the caller can set.
 */
package de.elbevia.net;

import java.util.GregorianCalendar;

public interface SafeNetCommunicator
{

	public void setEncoding(String encoding);

	public void sendEventToSafeNet(final int eventId, final String source, final int channel, GregorianCalendar now,
		final String code, final String text, final String details, final boolean isNet, final boolean need)
		throws Exception;
}
