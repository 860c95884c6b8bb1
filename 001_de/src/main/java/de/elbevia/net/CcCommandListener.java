/*
 * Callback that maps the fields of one received command to a reply; callers send nothing when it
 * returns null.
 */
package de.elbevia.net;

public interface CcCommandListener
{

	public CcCommandReply computeSafeNetCommand(String aType, String aSender,
		String aReceiver, String aID, String aResultID, String aContent);

}
