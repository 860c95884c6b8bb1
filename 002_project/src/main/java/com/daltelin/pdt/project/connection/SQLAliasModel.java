/*
 * Loads the SQL alias profiles from the plugin's database connection manager once, when
 * constructed. It then hands them out as an element array, and as per-column text for table
 * display.
 */
package com.daltelin.pdt.project.connection;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.OEProjectPlugin;

import java.util.ArrayList;
import java.util.List;

public class SQLAliasModel {

	private List	list	= new ArrayList();

	public SQLAliasModel() {
		try {
		
			SQLAliasProfile[] sqlAliasProfile = OEProjectPlugin.getDefault()
					.getDatabaseConnectionManager().getSQLAliasProfiles();

			if (sqlAliasProfile != null) {
				for (int i = 0; i < sqlAliasProfile.length; i++) {
					SQLAliasProfile profile = sqlAliasProfile[i];
					list.add(profile);
				}
			}
		} catch (Exception e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
		}
	}

	public Object[] getElements() {
		return list.toArray();
	}

	public String getValue(Object element, int col) {
		SQLAliasProfile e = (SQLAliasProfile) element;
		return e.getValue(col);
	}
}
