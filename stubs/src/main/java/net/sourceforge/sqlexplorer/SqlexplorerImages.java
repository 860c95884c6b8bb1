// Stand-in for outside code that no registry serves (the SQL Explorer plug-in): only the members
// that 002_project calls, written from its callers.
package net.sourceforge.sqlexplorer;

import java.net.URL;

/**
 * Icons of SQL Explorer. The stand-in ships none: the URL is null, which image descriptors take
 * as a missing image.
 */
public class SqlexplorerImages
{
	public static URL getConnectionProfileIcon()
	{
		return SqlexplorerImages.class.getResource("connection_profile.gif");
	}
}
