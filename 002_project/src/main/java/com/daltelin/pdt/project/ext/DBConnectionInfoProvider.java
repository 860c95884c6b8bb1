/*
 * Answers attribute lookups for a named connection by matching profile names exactly. For
 * "alias_name" it returns the first alias of the first matching profile that has aliases. For
 * "logical_name" it returns the first matching profile's logical name. Any other attribute, no
 * match, or no profiles gives null.
 */
package com.daltelin.pdt.project.ext;

import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;

import net.sourceforge.sqlexplorer.ext.IDBConnectionInfoProvider;

public class DBConnectionInfoProvider implements IDBConnectionInfoProvider {

	public Object getAttributeValue(String connName, Object attribute) {

		DatabaseConnectionProfile[] dbcpList = OEProjectPlugin.getDefault()
				.getDatabaseConnectionManager().getDatabaseConnectionProfiles();

		if (dbcpList != null) {
			if (attribute.equals("alias_name")) {
				for (DatabaseConnectionProfile profile : dbcpList) {
					if (profile.getName().equals(connName)) {
						String[] aliases = profile.getAliases();
						if (aliases != null && aliases.length > 0) {
							return aliases[0];
						}
					}
				}
			}
		}

		if (dbcpList != null) {
			if (attribute.equals("logical_name")) {
				for (DatabaseConnectionProfile profile : dbcpList) {
					if (profile.getName().equals(connName)) {
						return profile.getLogicalName();
					}
				}
			}
		}

		return null;
	}
}
