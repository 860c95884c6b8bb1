/*
 * Builds a list of connection references in which the profiles from one source, the shared AVM
 * profiles, the profiles at a location or a project's profiles, are checked, and every other
 * profile known to the connection manager follows unchecked. Each constructor wraps its source
 * profiles with getReferences and hands them to addDatabaseConnectionProfiles, which matches
 * profiles by identifier without regard to case. getElements returns that list, checked entries
 * first.
 */
package com.daltelin.pdt.project.connection;

import com.daltelin.pdt.project.OEProjectPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * Model for Database Connections
 *
 */

public class DBConnectionProjectModel {
	
	private List<DatabaseConnectionReference> databaseConnections = new ArrayList<DatabaseConnectionReference>();

	/**
	 * A null profile list gives an empty reference list rather than null.
	 */
	private List<DatabaseConnectionReference> getReferences(
			List<DatabaseConnectionProfile> profiles) {
		List<DatabaseConnectionReference> references = new ArrayList<DatabaseConnectionReference>();
		if (profiles != null) {
			for (DatabaseConnectionProfile databaseConnectionProfile : profiles) {
				references.add(new DatabaseConnectionReference(
						databaseConnectionProfile));
			}
		}
		return references;
	}
	
	public  DBConnectionProjectModel() {
		List<DatabaseConnectionReference> references = getReferences(OEProjectPlugin
				.getDefault().getDatabaseConnectionManager()
				.getSharedAVMDBConnectionProfiles());

		addDatabaseConnectionProfiles(references);
	}

	public DBConnectionProjectModel(IPath location) {
		List<DatabaseConnectionReference> references = getReferences(OEProjectPlugin
				.getDefault().getDatabaseConnectionManager()
				.getConnectionProfilesFromLocation(location));

		addDatabaseConnectionProfiles(references);

	}

	/**
	 * A null project leaves the list null, so every known profile is added unchecked.
	 */
	public DBConnectionProjectModel(IProject project) {
		List<DatabaseConnectionReference> list = null;
		if (project != null) {
			list = getReferences(OEProjectPlugin
					.getDefault().getDatabaseConnectionManager()
					.getProjectDBConnectionProfiles(project));
		}
		addDatabaseConnectionProfiles(list);
	}

	/**
	 * Returns Database connections
	 */
	public DatabaseConnectionReference[] getElements() {
		return databaseConnections.toArray(new DatabaseConnectionReference[databaseConnections
				.size()]);
	}

	/**
	 * Returns the values of the column
	 */
	public String getValue(Object element, int col) {
		DatabaseConnectionReference e = (DatabaseConnectionReference) element;
		return e.getConnectionProfile().getValue(col);
	}

	/**
	 * Adds Database connection profiles to a list. The given references are
	 * checked; all other known profiles are added unchecked.
	 */
	private void addDatabaseConnectionProfiles(
			List<DatabaseConnectionReference> list) {

		// Source references are added even when the manager does not know them, so the result can
		// hold profiles absent from the manager.
		if (list != null) {
			for (DatabaseConnectionReference connectionProfile : list) {
				databaseConnections.add(connectionProfile);
				connectionProfile.setChecked(true);
			}
		}

		DatabaseConnectionProfile[] dbcp = OEProjectPlugin.getDefault()
				.getDatabaseConnectionManager()
				.getDatabaseConnectionProfiles();

		if (dbcp != null) {

			for (int i = 0; i < dbcp.length; i++) {

				boolean found = false;

				DatabaseConnectionProfile dbConnectionObject = dbcp[i];

				// For example, with source A and known profiles A and B, A is already present as
				// checked, so only B is wrapped and added unchecked; any known profile whose
				// identifier matches a source reference is skipped.
				if (list != null) {
					for (DatabaseConnectionReference connectionProfile : list) {
						if (dbConnectionObject.getIdentifier().equalsIgnoreCase(
								connectionProfile.getConnectionProfile()
										.getIdentifier())) {
							found = true;
							break;
						}
					}
				}

				if (!found) {
					DatabaseConnectionReference reference = new DatabaseConnectionReference(
							dbConnectionObject);
					reference.setChecked(false);
					databaseConnections.add(reference);
				}
			}
		}
	}
}
