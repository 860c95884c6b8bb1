package com.daltelin.pdt.project.migration;

import com.daltelin.core.OS.OSFile;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.multiver.MultipleVersionInfoManager;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.PlatformSupport;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.platform.ProversionImpl;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.properties.OEProjectInfo;
import com.daltelin.pdt.project.properties.OEProperties;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Moves settings from the "com.daltelin.pdt.text" namespace and state folder into the project
 * plugin's own. Instances hold no state.
 */
public class ProjectMigrationManager {
	public static final String OLD_PROPERTIES_NAMESPACE = "com.daltelin.pdt.text";

	private ProjectMigrationManager() {
	}

	/**
	 * Each call returns a new instance. Because the class keeps no fields, any instance behaves
	 * the same.
	 */
	public static ProjectMigrationManager getInstance() {
		return new ProjectMigrationManager();
	}

	/**
	 * Handles conversion of older OpenEdge projects
	 *
	 * @param project
	 */
	public void migrateProject(IProject project) {
		// This must run before migratePVMofProject. That method may store pvm_prover at the
		// default version, and this one returns early once pvm_prover is at or above the default.
		migrateProjectProperties(project);
		migratePVMofProject(project);
		// This reads "pvm_profile" under the project namespace, so it has to run after the
		// old-namespace properties have been moved there.
		migrateVEProperties(project);

		// Run the build configuration file migration
		migratePropertiesToConfig(new IProject[] { project });
	}

	/**
	 * Migrates persistent properties from the text plugin namespace to the
	 * project plugin namespace
	 *
	 * @param project
	 */
	private void migrateProjectProperties(IProject project) {
		try {
			String oldProversion = OEProperties.getProperty(project,
					"pvm_prover");

			String defaultProversion = CorePdtUtil
					.getDefaultProgressVersion();

			// A project already at or above the default version counts as migrated. Versions are
			// compared by their numbers, so "9.1" sorts before "10.2".
			if ((oldProversion != null)
					&& (compareVersions(oldProversion, defaultProversion) >= 0)) {
				return;
			}

			// Get all persistent properties associated with the project
			Map persistentProperties = project.getPersistentProperties();
			for (Iterator<?> iter = persistentProperties.keySet().iterator(); iter.hasNext();) {
				QualifiedName qualifiedName = (QualifiedName) iter.next();
				if (OLD_PROPERTIES_NAMESPACE.equals(qualifiedName.getQualifier())) {
					String propertyName = qualifiedName.getLocalName();
					// A failure on one property is logged and the loop goes on with the rest.
					try {
						convertProperty(project, propertyName);
					} catch (CoreException e) {
						OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
					}
				}
			}
		} catch (CoreException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
	}

	/**
	 * Converts a single persistent property to the new namespace
	 *
	 * @param project
	 * @param propertyName
	 * @throws CoreException
	 */
	private void convertProperty(IProject project, String propertyName) throws CoreException {
		QualifiedName oldName = new QualifiedName(OLD_PROPERTIES_NAMESPACE, propertyName);

		String value = project.getPersistentProperty(oldName);

		// The new key is written before the old one is removed. If the write throws, the old value
		// is kept. Setting null removes the old key.
		project.setPersistentProperty(new QualifiedName(
				"com.daltelin.pdt.project", propertyName),
				value);
		project.setPersistentProperty(oldName, null);
	}

	/**
	 * This only applies to projects that have "pvm_profile" set. ve_use_global_toolbox defaults to
	 * "false" there, and an existing value is never overwritten.
	 */
	private void migrateVEProperties(IProject project) {
		QualifiedName key = new QualifiedName(
				"com.daltelin.pdt.project",
				"pvm_profile");

		try {
			String value = project.getPersistentProperty(key);
			if (value != null) {
				key = new QualifiedName(
						"com.daltelin.pdt.project",
						"ve_use_global_toolbox");
				value = project.getPersistentProperty(key);
				if (value == null) {
					project.setPersistentProperty(key, "false");
				}
			}
		} catch (CoreException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
	}

	/**
	 * Migrate project at start up, to see if it should be upgraded to the PROVERSION of
	 * the IDE that is running. If so, then set the property: OE_LAUNCH_MIGRATION_DIALOG
	 * to 'true' so that the migration dialog can be raised.
	 *
	 * Do not upgrade to the latest version if we have a messed up PROVERSION
	 */
	private String migratePVMofProject(IProject project) {
		PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
		String defaultProversion = CorePdtUtil.getDefaultProgressVersion();
		boolean newProject = false;

		String oldProversion = OEProperties.getProperty(project, "pvm_prover");
		// A missing or empty version is treated as a new project. The default version is stored
		// for it right away.
		if (oldProversion == null || oldProversion.length() == 0) {
			OEProperties.setProperty( project, "pvm_prover", defaultProversion);
			oldProversion = defaultProversion;
			newProject = true;
		}
		String cProver = oldProversion;

		/*
		 * Do not upgrade projects if project selection is enabled for their
		 * version.
		 */
		if ( !enableOlderProjectSelection(cProver) &&
				( newProject || compareVersions(cProver, defaultProversion) < 0) ) {
			// This branch covers new projects and older versions, unless project selection is
			// enabled for that version. New projects are upgraded without a console message.
			if ( !newProject ) {
				CorePdtUtil.console("Upgrading '" + project.getName() + "' from version: " + cProver + " to: " + defaultProversion, "consoleCriticalMsg"); //$NON-NLS-2$ $NON-NLS-3$
			}

			cProver = defaultProversion;

			// Do not upgrade to the latest version if we have a messed up PROVERSION
			Proversion proversion = platformSupport.getProversion(cProver);
			// If the platform does not know the default version, this returns before any dialog
			// flag is written. A new project still keeps the default stored above.
			if (proversion == null) {
				return oldProversion;
			}

			forcePropertyValue(project, "pvm_prover", cProver);

			// From here on newProject means "raise the migration dialog".
			newProject = true;
		}

		// The flag is written as "true" or "false" on every run, so an earlier "true" gets
		// cleared.
		forcePropertyValue(project, "oe_launch_migration_dialog", String.valueOf( newProject ) );
		return cProver;
	}

	/**
	 * Sets a persistent property no matter what its current value is
	 *
	 * @param project
	 * @param key
	 * @param value
	 */
	private void forcePropertyValue(IProject project, String key, String value) {
		QualifiedName token;
		try {
			token = new QualifiedName("com.daltelin.pdt.project", key);
			project.setPersistentProperty(token, value);
		} catch (CoreException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
	}

	/**
	 * Compares versions by their numeric parts, as the platform does, so "9.1" sorts before
	 * "10.2"; versions with equal numbers, such as "10.2A" and "10.2B", compare as text.
	 */
	private static int compareVersions(String a, String b) {
		int c = new ProversionImpl(a, null, null).compareTo(new ProversionImpl(b, null, null));
		return c != 0 ? c : a.compareToIgnoreCase(b);
	}

	/**
	 * The given product version has the project selection action enabled
	 *
	 * @param cProver product version
	 *
	 * @return true if single project selection action is enabled, false otherwise
	 */
	private static boolean enableOlderProjectSelection(String cProver) {
		return MultipleVersionInfoManager.getInstance().isActionEnabled(
				cProver,
				"com.daltelin.pdt.text.enableprojectselection");
	}

	public void migrate() {
		migrateDatabaseConnectionFile();
		migrateProjectProfiles();
	}

	private void migrateProjectProfiles() {
		IPath profileStorage = OEProjectPlugin.getDefault().getStateLocation();
		IPath oldProfileStorage = profileStorage.removeLastSegments(1).append( "com.daltelin.pdt.text" );

		// Both state folders must exist. The old one must be writable, because each profile is
		// deleted from it after copying.
		if ( !profileStorage.toFile().exists() || !oldProfileStorage.toFile().exists() || !oldProfileStorage.toFile().canWrite() ) {
			return;
		}

		IPath[] profiles = getProfileLocations( oldProfileStorage );

		for (IPath path : profiles) {
			try {
				OSFile.fileCopy( path.toOSString(), profileStorage.append( path.lastSegment() ).toOSString() );
				// A profile is deleted only after its copy returns without an exception. The
				// result of delete is ignored.
				path.toFile().delete();
			}
			catch (Exception e) {
				// Unable to copy, do not delete (so that we keep things in sync)
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
		}
	}

	/**
	 * Get locations of all profiles in the given location
	 * @return array of IPaths
	 */
	private static IPath[] getProfileLocations(IPath oldProfileStorage) {
		return OEProjectInfo.getProfilesFromLocation( oldProfileStorage );
	}

	/**
	 * Copies the database connection file from the text plugin to our own
	 *
	 */
	private void migrateDatabaseConnectionFile() {
		IPath path = OEProjectPlugin.getDefault().getStateLocation();
		File projectPlugins = path.toFile();
		if ( !projectPlugins.canWrite() ) {
			return;
		}
		IPath fileLocation = path.append("databaseConnection.xml");
		File file = fileLocation.toFile();
		// If the file exists already, then nothing to do
		if ( file.exists() ) {
			return;
		}

		// Get location of file in our old namespace
		IPath oldFileLocation = OEProjectPlugin.getDefault().getStateLocation().removeLastSegments( 1 ).append( "com.daltelin.pdt.text" ).append("databaseConnection.xml");
		File oldFile = oldFileLocation.toFile();

		// If the file does not exist, nothing to do
		if ( !oldFile.exists() ) {
			return;
		}

		// If we can't read the file, then we cannot migrate it
		if ( !oldFile.canRead() ) {
			return;
		}

		try {
			OSFile.fileCopy( oldFile.getCanonicalPath(), file.getCanonicalPath() );
			// The old file is deleted only after the copy succeeds.
			oldFile.delete();
		} catch (Exception e) {
			// Unable to copy, so do not delete (to keep things in sync)
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
	}

	/**
	 * Runs the build configuration file migration for each project
	 *
	 * @param projects
	 *            All projects to be migrated
	 */
	private void migratePropertiesToConfig(IProject[] projects) {
		// Each project is migrated on its own. A CoreException is logged and the next project is
		// still handled.
		for ( IProject project : projects ) {
			try {
				BuildConfigFileMigrationManager.handleMigration(project);
			}
			catch (CoreException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			}
		}
	}
}
