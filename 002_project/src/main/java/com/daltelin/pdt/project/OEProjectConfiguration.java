/*
 * Keeps the settings of one project and derives its runtime paths from project properties and
 * workspace preferences: application, database, r-code, static, XREF-XML, working and scratch
 * directories. A caller binds the project with connect and then calls updateProperties. That
 * method runs a fixed sequence of update steps, fills in default properties through
 * initProperties, and may start clean or full Eclipse builds when the r-code path changes.
 * Problems are not reported at once: each step queues an IRunnableWithProgress into the inherited
 * delayedRunnables list to create a problem marker, and the queue is processed only after all
 * steps finish. Getters expose the derived values, and dispose clears a cached working directory
 * before disconnect drops the project.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMRuntimeConfiguration;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.preference.CorePreferences;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.PlatformSupport;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.platform.ProversionImpl;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.migration.ProjectMigrationManager;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.util.OEMessageUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Fields such as rcodePath, workingDirectory, scratchPath, status, proversion and delayedRunnables
 * are not declared here; they are inherited from AbstractAVMConfiguration and written by the
 * update steps below.
 */
public class OEProjectConfiguration extends AbstractAVMConfiguration {

	/**
	 * Null before connect and after disconnect. updateProperties checks it and does nothing when
	 * it is null, while the individual steps and the queued marker runnables use it directly.
	 */
	private OEProject		oeproject;
	/**
	 * Holds either the resolved custom path or, when that property resolves to empty, the working
	 * directory as it was when updateAppPath ran.
	 */
	private IPath			applicationPath;
	private IPath			databasePath;
	/**
	 * Set only when the resolved static directory exists. Otherwise it keeps its earlier value,
	 * which is null at first.
	 */
	private IPath			staticFilePath;
	/**
	 * Written by both updateXREFXMLFilePath and updateBuildSettings in each pass.
	 */
	private IPath			xrefxmlPath;
	private boolean			debuggerHasControl;
	private boolean			saveRCode;
	private boolean			buildOnlyNewFiles;
	private boolean			useXrefXML;
	private boolean			useWorkspaceAVM;
	private String			brokerURL;
	private String			xcodeKey;
	private String			xcodeSessionKey;
	/**
	 * Created in connect for the bound project; disconnect leaves it in place.
	 */
	private OEPropertyStore	oePropertyStore	= null;

	/**
	 * m_propertyChange starts true and stays so until the first updateProperties pass completes.
	 */
	public OEProjectConfiguration() {
		m_propertyChange = true;
		m_propertyModifiers = new ArrayList<>();
	}

	/**
	 * Must come before updateProperties: it binds the project, creates its property store and
	 * makes the project the AVM owner. Until then updateProperties returns at once.
	 */
	public void connect(OEProject p) {
		oeproject = p;
		oePropertyStore = new OEPropertyStore(p.getProject());
		m_avmOwner = p;
	}

	/**
	 * Runs the superclass disconnect first, then drops the project and the modifier list, so later
	 * updateProperties calls return without doing anything.
	 */
	public void disconnect() {
		super.disconnect();
		oeproject = null;
		m_propertyModifiers.clear();
	}

	/**
	 * Rebuilds every derived setting in a fixed order. Several steps rely on values set by earlier
	 * ones, as noted below.
	 */
	public void updateProperties() {
		if (oeproject == null)
			return;

		// Compiler options are computed before clearConfigurationErrors and the other steps.
		updateCompilerOptions();
		clearConfigurationErrors();
		// Read early so the flag that gates propertyChange matches the current property for the
		// rest of the pass.
		updateUseWorkspaceAVM();
		// initProperties runs before the steps that read pvm_prover, pvm_workdir and the build
		// paths, so their defaults are in place when those steps read them.
		initProperties();
		updateProversion();
		checkDatabaseConnections();
		// Must come before updateAppPath and updateDBPath, which fall back to the working
		// directory set here when their custom paths are empty.
		updateWorkingDirectory();
		updateAppPath();
		updateDBPath();
		// May already have run a clean build; its result decides whether a full build follows at
		// the end.
		boolean projectBuildRequired = updateRCodePath();
		updateTempDirectory();
		updateUseTTY();
		updateScratchPath();
		updateStaticFilePath();
		// The XREF-XML directory is handled here, but updateBuildSettings runs later and can
		// overwrite xrefxmlPath.
		updateXREFXMLFilePath();
		updateWebAlias();
		updateICFSessionType();
		updateICFConfigPath();
		updateEnableICF();
		updateDockAppbuilder();
		updateDevParams();
		updateBuildSettings();
		updateAppBuilderSettings();
		updateWebspeedSettings();
		updateVisualDesignerSettings();
		// Runs last, so any path properties it seeds are seen by updateAppPath and updateDBPath
		// only on the next pass.
		updateConfigVariables();

		// After the first completed pass this stays false.
		m_propertyChange = false;

		// Problem markers queued by the steps above are handed over only after every setting has
		// been computed, and listeners are notified after that.
		processDelayedRunnables();
		notifyUpdateListeners();

		// A full build runs only when three conditions hold: updateRCodePath actually ran a clean
		// build, workspace auto-building is off, and the rebuild_if_build_path_changed message
		// parses to true. Boolean.parseBoolean treats anything other than a case-insensitive
		// "true" as false.
		if (projectBuildRequired && !ResourcesPlugin.getWorkspace().isAutoBuilding() &&
		    Boolean.parseBoolean(Messages.getString("OEProjectConfiguration.rebuild_if_build_path_changed")))
			buildProject(IncrementalProjectBuilder.FULL_BUILD);
	}
	/**
	 * The project store is used only when project-specific-settings is exactly the string true.
	 * Null, empty or other spellings such as TRUE select the workspace preferences.
	 */
	private void updateCompilerOptions() {
		// If project settings is not selected use workspace settings
		if (!("true".equals(OEProperties.getProperty(oeproject.getProject(), "project-specific-settings"))))
			updateWorkspaceCompilerOptions();
		else
			updateProjectSpecificCompilerOptions();
	}

	/**
	 * Consider the selection from the project compilation properties page
	 */
	private void updateProjectSpecificCompilerOptions() {
		// Collects option:level pairs, each followed by a comma, for the four strict-compile
		// checks.
		StringBuilder options = new StringBuilder();

		String cOptionValue = oePropertyStore.getProperty("require-full-names");
		// Values match ignoring case, so warning or ERROR count too, but the option is written
		// with the canonical Warning or Error spelling. Any other value adds nothing.
		if (cOptionValue.equalsIgnoreCase("Warning")) {
			options.append("require-full-names:Warning,");
		} else if (cOptionValue.equalsIgnoreCase("Error")) {
			options.append("require-full-names:Error,");
		}

		cOptionValue = oePropertyStore.getProperty("require-field-qualifiers");
		if (cOptionValue.equalsIgnoreCase("Warning")) {
			options.append("require-field-qualifiers:Warning,");
		} else if (cOptionValue.equalsIgnoreCase("Error")) {
			options.append("require-field-qualifiers:Error,");
		}

		cOptionValue = oePropertyStore.getProperty("require-full-keywords");
		if (cOptionValue.equalsIgnoreCase("Warning")) {
			options.append("require-full-keywords:Warning,");
		} else if (cOptionValue.equalsIgnoreCase("Error")) {
			options.append("require-full-keywords:Error,");
		}

		cOptionValue = oePropertyStore.getProperty("require-return-values");
		if (cOptionValue.equalsIgnoreCase("Warning")) {
			options.append("require-return-values:Warning,");
		} else if (cOptionValue.equalsIgnoreCase("Error")) {
			options.append("require-return-values:Error,");
		}

		// Example: full names set to Warning, field qualifiers to Error and the other two to
		// anything else gives require-full-names:Warning,require-field-qualifiers:Error. Only the
		// final comma is dropped, and with no matches the result is an empty string.
		strictCompileOptions = options.length() > 0 ? options.substring(0, options.length() - 1) : "";
	}

	/**
	 * Consider the selection from the workspace compilation preference page
	 */
	private void updateWorkspaceCompilerOptions() {
		// Same four options and the same output format as the project-specific variant, but read
		// from this plugin's preference store instead of the project property store.
		StringBuilder options = new StringBuilder();

		String cOptionValue = OEProjectPlugin.getDefault().getPreferenceStore().getString(
		        "require-full-names");
		if (cOptionValue.equalsIgnoreCase("Warning")) {
			options.append("require-full-names:Warning,");
		} else if (cOptionValue.equalsIgnoreCase("Error")) {
			options.append("require-full-names:Error,");
		}

		cOptionValue = OEProjectPlugin.getDefault().getPreferenceStore()
		        .getString("require-field-qualifiers");
		if (cOptionValue.equalsIgnoreCase("Warning")) {
			options.append("require-field-qualifiers:Warning,");
		} else if (cOptionValue.equalsIgnoreCase("Error")) {
			options.append("require-field-qualifiers:Error,");
		}

		cOptionValue = OEProjectPlugin.getDefault().getPreferenceStore().getString(
		        "require-full-keywords");
		if (cOptionValue.equalsIgnoreCase("Warning")) {
			options.append("require-full-keywords:Warning,");
		} else if (cOptionValue.equalsIgnoreCase("Error")) {
			options.append("require-full-keywords:Error,");
		}

		cOptionValue = OEProjectPlugin.getDefault().getPreferenceStore().getString(
		        "require-return-values");
		if (cOptionValue.equalsIgnoreCase("Warning")) {
			options.append("require-return-values:Warning,");
		} else if (cOptionValue.equalsIgnoreCase("Error")) {
			options.append("require-return-values:Error,");
		}

		strictCompileOptions = options.length() > 0 ? options.substring(0, options.length() - 1) : "";
	}

	/**
	 * Initializes the project and workspace configuration path variables when none are defined yet.
	 */
	private void updateConfigVariables() {

		// Get the OEProject variables
		String pathVariablesNames = oePropertyStore
		        .getProperty("pvm_config_path_variables");

		// Seeds variables only when the project has no list of variable names yet. "".equals(null)
		// is false, so a null value also reaches the null test.
		if ("".equals(pathVariablesNames) || pathVariablesNames == null) {
			// Two variables, named by the APP and DB message strings, are seeded with empty
			// locations. APP writes bld_customapppath and DB writes bld_customdbpath, each as an
			// empty string.
			List<ConfigurationVariable> list = new ArrayList<ConfigurationVariable>();
			list.add(new ConfigurationVariable(Messages.getString("APP"),
			        ""));
			list.add(new ConfigurationVariable(Messages.getString("DB"),
			        ""));

			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				ConfigurationVariable variable = list.get(i);
				if (variable.getName().equals(Messages.getString("APP")))
					OEProperties.setProperty(oeproject.getProject(), "bld_customapppath",
					        variable.getLocation());
				else if (variable.getName().equals(
				        Messages.getString("DB")))
					OEProperties.setProperty(oeproject.getProject(), "bld_customdbpath",
					        variable.getLocation());
				else
				{
					// Any other name would be stored under pvm_config_path_variables_ followed by
					// that name.
					OEProperties.setProperty(oeproject.getProject(),
					        "pvm_config_path_variables_"
					                + variable.getName(), variable.getLocation());
				}

				buf.append(variable.getName() + ",");
			}

			// Now the names....
			String keysPropery = buf.substring(0, buf.length() - 1).toString();
			// The names are joined with commas and the last comma is removed, so the stored list
			// has the form <APP name>,<DB name>.
			OEProperties.setProperty(oeproject.getProject(),
			        "pvm_config_path_variables", keysPropery);

		}

		// Get the workspace variables
		pathVariablesNames = CorePreferences
		        .getPreference("configPathVariables");

		// Only an empty string triggers seeding here, unlike the project list above. The workspace
		// list gets a single DLC variable.
		if ("".equals(pathVariablesNames)) {
			List<ConfigurationVariable> list = new ArrayList<ConfigurationVariable>();

			PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
			String version = CorePdtUtil.getDefaultProgressVersion();
			Proversion proversion = platformSupport.getProversion(version);
			// The DLC location is the default runtime version's DLC directory as an OS string, or
			// null when that version is not registered.
			String dlc = proversion != null ? proversion.getDLC().toOSString() : null;

			list.add(new ConfigurationVariable(Messages.getString("DLC"),
			        dlc));

			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				ConfigurationVariable variable = list.get(i);
				// Each workspace variable is stored as configPathVariables_ plus its name, and the
				// joined names go to configPathVariables.
				CorePreferences.setPreference("configPathVariables_"
				        + variable.getName(), variable.getLocation());

				buf.append(variable.getName() + ",");
			}

			// Now the names....
			String keysPropery = buf.substring(0, buf.length() - 1).toString();
			CorePreferences.setPreference("configPathVariables", keysPropery);

			return;
		}

	}

	private void updateUseWorkspaceAVM() {
		// When true, propertyChange stops forwarding events to the superclass.
		useWorkspaceAVM = OEProperties.isTrue(oeproject.getProject(), "pvm_use_workspace_avm");
	}

	private void checkDatabaseConnections() {

		// The connection manager receives this list and may add identifiers to it. Anything in it
		// after the call yields one warning marker naming all of them.
		final List unMatchedIdentifiers = new ArrayList();
		List<DatabaseConnectionProfile> dbConnectionProfiles = OEProjectPlugin.getDefault()
		        .getDatabaseConnectionManager().getProjectDBConnectionProfiles(oeproject.getProject(),
		                unMatchedIdentifiers);

		if (unMatchedIdentifiers.size() > 0) {
			// Marker creation is deferred like every other problem report here. A CoreException is
			// wrapped in InvocationTargetException, the checked type run may throw.
			delayedRunnables.add(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					String message = MessageFormat.format(
					        Messages.getString("OEProjectConfiguration.connection_not_found_error"),
					        unMatchedIdentifiers.toString());
					try {
						IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
						marker.setAttribute(IMarker.MESSAGE, message);
						marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
						marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
					} catch (CoreException e) {
						throw new InvocationTargetException(e);
					}
				}
			});
		}

		// Collects the names of profiles whose recorded version conflicts with the default runtime
		// version.
		final List<String> versionConflict = new ArrayList<String>();
		for (DatabaseConnectionProfile dcp : dbConnectionProfiles) {
			ProversionImpl systemVer = new ProversionImpl();
			systemVer.setVersion(CorePdtUtil.getDefaultProgressVersion());
			ProversionImpl profileVer = new ProversionImpl();
			profileVer.setVersion(dcp.getProVersion());

			// A profile is flagged only when systemVer.compareTo(profileVer) returns exactly 1.
			// Other results, including other positive values, are not treated as a conflict.
			if (systemVer.compareTo(profileVer) == 1) {
				versionConflict.add(dcp.getName());
			}

		}

		if (versionConflict.size() > 0) {
			delayedRunnables.add(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						String message = MessageFormat.format(
						        Messages.getString("OEProjectConfiguration.version_conflict_error"),
						        versionConflict.toString());
						IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
						marker.setAttribute(IMarker.MESSAGE, message);
						marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
						marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
					} catch (CoreException e) {
						throw new InvocationTargetException(e);
					}
				}
			});

		}

		if (oeproject != null) {
			String connections = oeproject.getProperty("pvm_connections");
			// Any non-empty pvm_connections value produces a warning that connections were not
			// migrated. The property text itself does not appear in the marker.
			if (connections != null && !connections.equals("")) {
				delayedRunnables.add(new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							String message = Messages.getString("OEProjectConfiguration.connections_not_migrated_error");
							IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
							marker.setAttribute(IMarker.MESSAGE, message);
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
							marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
						} catch (CoreException e) {
							throw new InvocationTargetException(e);
						}
					}
				});
			}
		}
	}

	private void updateWebspeedSettings() {
		brokerURL = OEProperties.getProperty(oeproject.getProject(), "web_broker_url");
	}

	private void updateBuildSettings() {

		// The three flags are read with OEProperties.isTrue; initProperties gives them the
		// defaults true, true and false.
		saveRCode = OEProperties.isTrue(oeproject.getProject(), "bld_rcodesave");

		buildOnlyNewFiles = OEProperties.isTrue(oeproject.getProject(), "bld_buildnew");

		useXrefXML = OEProperties.isTrue(oeproject.getProject(), "bld_writexrefxml");

		// This path comes from the raw property without resolving configuration variables, and
		// only when it is non-empty; an empty value keeps the previous path. Because this runs
		// after updateXREFXMLFilePath, a non-empty value replaces the resolved path stored there.
		String xrefxml = OEProperties.getProperty(oeproject.getProject(), "bld_xrefxmlpath");
		if (xrefxml != null && xrefxml.length() > 0) {
			xrefxmlPath = new Path(xrefxml);
		}
		xcodeKey = OEProperties.getProperty(oeproject.getProject(), "bld_xcode");
		xcodeSessionKey = OEProperties.getProperty(oeproject.getProject(), "pvm_xcode_session_key");
		// Unlike xcodeKey, the session key goes through variable resolution, using the store that
		// OEPropertyStore.getOEPropertyStore returns for the project.
		xcodeSessionKey = ConfigurationVariablesUtil.getResolvedPath(OEPropertyStore
		        .getOEPropertyStore(oeproject.getProject()),
		        xcodeSessionKey);

	}

	private void updateStaticFilePath() {
		// Variables in bld_staticpath are resolved first. A null or empty result leaves
		// staticFilePath unchanged and queues no markers.
		final String staticDir = ConfigurationVariablesUtil.getResolvedPath(getPropertyStore(),
		        OEProperties.getProperty(oeproject.getProject(), "bld_staticpath"));
		if (staticDir != null && staticDir.length() > 0) {
			IPath staticPath = new Path(staticDir);
			final File statDir = staticPath.toFile();
			// A missing directory queues a warning and leaves staticFilePath unchanged.
			if (statDir.exists())
				staticFilePath = staticPath;
			else
				delayedRunnables.add(new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
							marker.setAttribute(
							        IMarker.MESSAGE,
							        MessageFormat.format(
							                Messages.getString("OEProjectConfiguration.static_dir_missing_error"),
							                staticDir));
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
							marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
						} catch (CoreException e) {
							throw new InvocationTargetException(e);
						}
					}
				});

			// File.canWrite is false for a path that does not exist, so a missing directory queues
			// both the missing and the read-only warnings. The read-only text is two message
			// strings concatenated around the path.
			if (!statDir.canWrite()) {
				delayedRunnables.add(new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
							marker.setAttribute(
							        IMarker.MESSAGE,
							        Messages.getString("OEProjectConfiguration.20") + staticDir
							                + Messages.getString("OEProjectConfiguration.21"));
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
							marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
						} catch (CoreException e) {
							throw new InvocationTargetException(e);
						}
					}
				});

			}
		}
	}

	private void updateXREFXMLFilePath() {
		// Same flow as updateStaticFilePath, applied to the XREF-XML directory, with both messages
		// formatted through MessageFormat.
		final String xrefxmlDir = ConfigurationVariablesUtil.getResolvedPath(oePropertyStore,
		        OEProperties.getProperty(oeproject.getProject(), "bld_xrefxmlpath"));

		if (xrefxmlDir != null && xrefxmlDir.length() > 0) {
			IPath xrefxmlPath = new Path(xrefxmlDir);
			final File xrefDir = xrefxmlPath.toFile();
			// The local variable shadows the field, so the qualified this is needed to store the
			// path.
			if (xrefDir.exists())
				OEProjectConfiguration.this.xrefxmlPath = xrefxmlPath;
			else
				delayedRunnables.add(new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
							marker.setAttribute(
							        IMarker.MESSAGE,
							        MessageFormat.format(
							                Messages.getString("OEProjectConfiguration.xref_dir_missing_error"),
							                xrefxmlDir));
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
							marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
						} catch (CoreException e) {
							throw new InvocationTargetException(e);
						}
					}
				});

			// As with the static path, a missing directory also fails this check and adds a second
			// warning.
			if (!xrefDir.canWrite()) {
				delayedRunnables.add(new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
							marker.setAttribute(
							        IMarker.MESSAGE,
							        MessageFormat.format(
							                Messages.getString("OEProjectConfiguration.xref_dir_readonly_error"),
							                xrefxmlDir));
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
							marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
						} catch (CoreException e) {
							throw new InvocationTargetException(e);
						}
					}
				});

			}
		}
	}

	private void updateScratchPath() {
		// The scratch directory is <plugin state location>/<project name>. mkdir creates only that
		// last folder, and its result is ignored.
		scratchPath = OEProjectPlugin.getDefault().getStateLocation().append(oeproject.getProject().getName());
		if (!scratchPath.toFile().exists()) {
			File scratchDir = scratchPath.toFile();
			scratchDir.mkdir();
		}
	}

	private void updateDBPath() {

		// Resolution happens before the emptiness test, so a property that resolves to nothing
		// falls back to the working directory set earlier in the pass.
		String customDBPath = OEProperties.getProperty(oeproject.getProject(), "bld_customdbpath");
		customDBPath = ConfigurationVariablesUtil.getResolvedPath(getPropertyStore(), customDBPath);
		if ((customDBPath == null) || (customDBPath.length() == 0)) {
			databasePath = getWorkingDirectory();
		} else {
			// A missing custom directory is still stored in databasePath; it only raises a
			// high-priority error marker.
			final IPath path = new Path(customDBPath);
			if (!path.toFile().exists()) {
				delayedRunnables.add(new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
							marker.setAttribute(
							        IMarker.MESSAGE,
							        MessageFormat.format(Messages
							                .getString("OEProjectConfiguration.database_dir_missing_error"), path
							                .toOSString()));
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
							marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
						} catch (CoreException e) {
							throw new InvocationTargetException(e);
						}
					}
				});
			}

			databasePath = path;
		}

	}

	private void updateAppPath() {

		String customAppPath = OEProperties.getProperty(oeproject.getProject(), "bld_customapppath");
		customAppPath = ConfigurationVariablesUtil.getResolvedPath(getPropertyStore(), customAppPath);

		// Same rules as updateDBPath: empty falls back to the working directory, and a missing
		// custom directory is kept and flagged as an error.
		if ((customAppPath == null) || (customAppPath.length() == 0)) {
			applicationPath = getWorkingDirectory();
		} else {
			final IPath path = new Path(customAppPath);
			if (!path.toFile().exists()) {
				delayedRunnables.add(new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
							marker.setAttribute(
							        IMarker.MESSAGE,
							        MessageFormat.format(
							                Messages.getString("OEProjectConfiguration.application_dir_missing_error"),
							                path.toOSString()));
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
							marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
						} catch (CoreException e) {
							throw new InvocationTargetException(e);
						}
					}
				});
			}

			applicationPath = path;
		}

	}

	private boolean updateRCodePath() {
		boolean pathUpdated = false;
		// Configuration variables are resolved first; @{APP} is replaced afterwards by
		// getApplcationPath.
		String rpath = OEProperties.getProperty(oeproject.getProject(), "bld_rcodepath");
		rpath = ConfigurationVariablesUtil.getResolvedPath(OEPropertyStore
		        .getOEPropertyStore(oeproject.getProject()),
		        rpath);
		// The test trims, so a whitespace-only value counts as blank.
		if ((rpath == null) || (rpath.trim().length() == 0)) {
			// A clean build runs only when a previous non-empty r-code path existed and the
			// clean_if_build_path_changed message parses as true. rcodePath is null before the
			// first pass. The EMPTY test compares by identity against the constant stored below,
			// so clearing the path in two passes cleans only once.
			if (rcodePath != null && rcodePath != Path.EMPTY) {
				if (Boolean.parseBoolean(Messages.getString("OEProjectConfiguration.clean_if_build_path_changed"))) {
					buildProject(IncrementalProjectBuilder.CLEAN_BUILD);
					pathUpdated = true;
				}
			}

			rcodePath = Path.EMPTY;
		} else {

			// Example: with the APP message string equal to APP, bld_rcodepath @{APP}\rcode and an
			// application path of /work/app become /work/app/rcode, since backslashes are turned
			// into slashes first.
			rpath = getApplcationPath(oeproject, rpath);
			final Path path = new Path(rpath);

			// The paths are compared with Path.equals. On the first pass rcodePath is null, so
			// setting a path for the first time never triggers a clean.
			if (rcodePath != null && !path.equals(rcodePath)) {
				if (Boolean.parseBoolean(Messages.getString("OEProjectConfiguration.clean_if_build_path_changed"))) {
					buildProject(IncrementalProjectBuilder.CLEAN_BUILD);
					pathUpdated = true;
				}
			}

			// A missing r-code directory is still stored, with a high-priority error marker
			// queued.
			if (!path.toFile().exists()) {
				delayedRunnables.add(new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
							marker.setAttribute(
							        IMarker.MESSAGE,
							        MessageFormat.format(Messages.getString("OEProjectConfiguration.rcode_dir_missing_error"),
							                path.toOSString()));
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
							marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
						} catch (CoreException e) {
							throw new InvocationTargetException(e);
						}
					}
				});
			}

			rcodePath = path;
		}
		// True only when a clean build actually ran.
		return pathUpdated;
	}

	/**
	 * Builds synchronously with no progress reporting. Cancellation and CoreException are only
	 * logged, so updateProperties carries on with its next step.
	 */
	private void buildProject(int kind) {
		try {
			oeproject.getProject().build(kind, new NullProgressMonitor());
		} catch (OperationCanceledException e1) {
			OECommonServicesPlugin.log(e1, "com.daltelin.pdt.project");
		} catch (CoreException e1) {
			OECommonServicesPlugin.log(e1, "com.daltelin.pdt.project");
		}
	}

	/**
	 * The APP value comes from the AVM owner configuration of the given project, read at the time
	 * of the call.
	 */
	private String getApplcationPath(OEProject oeproject, String path) {
		path = path.replace('\\', '/');
		String subst = substituteVariable(Messages.getString("APP"), oeproject.getAVMOwnerConfiguration()
		        .getApplicationPath().toString(), path);

		return subst;
	}

	/**
	 * Match is case-insensitive and braces are escaped for the regex, so "@{App}" and "@{APP}"
	 * both match var "APP". The value is quoted for the replacement, so "$" or "\" in it are
	 * kept as they are.
	 */
	private String substituteVariable(String var, String value, String path) {
		// Only the braces are escaped; var itself goes into the pattern unchanged.
		String subst = "@\\{" + var + "\\}";
		subst = Pattern.compile(subst, Pattern.CASE_INSENSITIVE).matcher(path).replaceAll(Matcher.quoteReplacement(value));
		return subst;
	}

	public OEProject getOEProject() {
		return oeproject;
	}

	public IPath getApplicationPath() {
		return applicationPath;
	}

	public IPath getDatabasePath() {
		return databasePath;
	}

	public boolean getDebuggerHasControl() {
		return debuggerHasControl;
	}

	/**
	 * Returns the inherited status. updateProversion sets it to an error and
	 * updateWorkingDirectory to an info status; the working directory step runs later, so its info
	 * status replaces an earlier error from the same pass.
	 */
	public IStatus getConfigurationError() {
		return status;
	}

	/**
	 * The persistent property is read only while the project is accessible. A CoreException is
	 * swallowed, so disconnect still runs.
	 */
	public void dispose() {
		try {
			if (oeproject != null) {
				IProject project = oeproject.getProject();
				if (project != null && project.isAccessible()) {
					QualifiedName workdirQname = new QualifiedName("com.daltelin.pdt.project", "pvm_workdir");
					// The persistent pvm_workdir property is resolved through configuration
					// variables before it is compared.
					String workDir = project.getPersistentProperty(workdirQname);
					workDir = ConfigurationVariablesUtil.getResolvedPath(getPropertyStore(), workDir);
					if (workDir != null && workDir.length() > 0) {
						IPath workDirPath = new Path(workDir);
						String projectLocation = project.getLocation().toString();
						// Clear the cached workdir when it points to the project location
						if (workDirPath.toString().equalsIgnoreCase(projectLocation))
						{
							// The comparison ignores case, so a stored C:/Work/Proj matches a
							// location of c:/work/proj and is cleared.
							project.setPersistentProperty(workdirQname, null);
						}
					}
				}
			}
		} catch (CoreException e) {
		}
		// Runs whether or not a project was bound or the property was cleared.
		disconnect();
	}

	public IPath getStaticFilePath() {
		return staticFilePath;
	}

	public IPath getXREFXMLPath() {
		return xrefxmlPath;
	}

	/** The project's own files and folders (project-relative), which are never static files. */
	public String[] getStaticPathFilters() {
		return new String[] { ".propath", ".project", ".settings" };
	}

	public boolean buildOnlyNewFiles() {
		return buildOnlyNewFiles;
	}

	public String getBrokerURL() {
		return brokerURL;
	}

	public String getXCodeKey() {
		return xcodeKey;
	}

	public String getXCodeSessionKey() {
		return xcodeSessionKey;
	}

	/**
	 * @return Returns the saveRCode.
	 */
	public boolean saveRCode() {
		return saveRCode;
	}

	public boolean startAppbuilderForWFiles() {
		return startABForWFiles;
	}

	public boolean startAppbuilderOnPerspectiveSwitch() {
		return startABOnPerspectiveSwitch;
	}

	public boolean useXrefXML() {
		return useXrefXML;
	}

	public boolean useWorkspaceAVM() {
		return useWorkspaceAVM;
	}
	/**
	 * initialize the default properties of the project
	 */
	public void initProperties() {
		// Returns without setting any defaults when the project lacks the nature, or when
		// getNature throws, which Eclipse does for a closed or missing project.
		IProject project = oeproject.getProject();
		try {
			if (project.getNature("com.daltelin.pdt.text.progressNature") == null) {
				return;
			}
		} catch (CoreException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
			return;
		}
		
		// Migration runs before any property is read, so the defaults below apply to the migrated
		// settings.
		ProjectMigrationManager.getInstance().migrateProject(project);
		
		String cProver = OEProperties.getProperty(project, "pvm_prover");
		PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
		Proversion proversion = platformSupport.getProversion(cProver);

		// When pvm_prover names no registered version, the first installed version is used
		// instead. With none installed the user is told and no defaults are set at all.
		if (proversion == null) {
			try {
				Proversion[] proversions = platformSupport.getProversions();
				if (proversions == null || proversions.length == 0) {
					OEMessageUtil.message("Cannot find any installed versions of Progress in the registry!");

					return;
				}
				cProver = proversions[0].toString();
				proversion = proversions[0];
			} catch (RuntimeException ex) {
				OECommonServicesPlugin.log(ex, "com.daltelin.pdt.core");
			}
		}

		// The chosen version name becomes the default for pvm_prover.
		OEProperties.setDefault(project, "pvm_prover", cProver);

		// The default working directory is the project location, resolved through configuration
		// variables.
		String workdir = ConfigurationVariablesUtil.getResolvedPath(oePropertyStore, project.getLocation()
		        .toString());
		OEProperties.setDefault(project, "pvm_workdir", workdir);

		String tempdir = null;
		if (proversion != null) {
			if (proversion.getWorkpath() != null) {
				tempdir = proversion.getWorkpath().toOSString();
			}
		}
		// No work path means the version supplies no temp directory. The user then gets one
		// message stating the problem and either the fallback version or a request to update the
		// properties.
		if (tempdir == null) {
			StringBuilder message = new StringBuilder(200);

			// setProversion only appends the first sentence to message; it stores nothing.
			setProversion(project, cProver, message);

			// reset to default progress version
			String cDefaultProVersion = CorePdtUtil.getDefaultProgressVersion();
			Proversion defaultProversion = platformSupport.getProversion(cDefaultProVersion);
			// The default version may be missing or have no work path; either case takes the
			// fallback branch below.
			tempdir = defaultProversion != null && defaultProversion.getWorkpath() != null
			        ? defaultProversion.getWorkpath().toOSString() : null;
			if (tempdir != null) {
				// found default version, save this to property
				cProver = cDefaultProVersion;
				// pvm_prover is written here with setPropertyWithoutRestart, not as a default. The
				// local proversion is not changed, so later defaults still derive from the version
				// chosen above.
				OEProperties.setPropertyWithoutRestart(project, "pvm_prover", cProver);

				message.append("\n\nOpenEdge version has been set to ");
				message.append(cDefaultProVersion);
				message.append(".");

			} else {
				// cannot find valid progress version
				message.append("\n\nPlease update project properties.");
				// An empty temp directory makes the derived defaults below start with the
				// separator alone, for example /xcode.dir on Linux.
				tempdir = "";
			}

			// display informational message
			OEMessageUtil.message(message.toString());

		}

		// replace back slash with forward when adding directory into the property
		tempdir = tempdir.replaceAll("\\\\", "/");

		// Set default values for pvm properties
		OEProperties.setDefault(project, "pvm_use_workspace_avm", "false");
		OEProperties.setDefault(project, "pvm_use_default_assemblies_directory", "true");
		OEProperties.setDefault(project, "pvm_assemblies_directory", "");
		// Example: a work path C:\work\tmp is stored as C:/work/tmp. The derived defaults below
		// append File.separatorChar, giving C:/work/tmp\xcode.dir on Windows.
		OEProperties.setDefault(project, "pvm_tempdir", tempdir);
		OEProperties.setDefault(project, "pvm_startup", "");
		OEProperties.setDefault(project, "pvm_devconfig", "true");
		OEProperties.setDefault(project, "ve_use_global_toolbox", "false");

		// build properties
		OEProperties.setDefault(project, "bld_rcodesave", "true");
		OEProperties.setDefault(project, "bld_buildnew", "true");
		OEProperties.setDefault(project, "bld_webui", "true");
		OEProperties.setDefault(project, "bld_writexrefxml", "false");
		OEProperties.setDefault(project, "bld_rcodepath", "");
		OEProperties.setDefault(project, "bld_staticpath", "");
		OEProperties.setDefault(project, "bld_xrefxmlpath", "");
		OEProperties.setDefault(project, "bld_xcode", "");
		OEProperties.setDefault(project, "pvm_xcode_session_key", "");
		OEProperties.setDefault(project, "pvm_profile", "Default");

		// TTY properties
		OEProperties.setDefault(project, "pvm_runtimes", "1");
		OEProperties.setDefault(project, "pvm_hidetty", "false");
		// pvm_usetty defaults to true only on Linux.
		setTTYProperties(project);

		OEProperties.setDefault(project, "pvm_oeide_events", "true");
		OEProperties.setDefault(project, "pvm_useabview", "true");
		OEProperties.setDefault(project, "pvm_usedynamics", "false");
		OEProperties.setDefault(project, "pvm_dynconfig", "");
		OEProperties.setDefault(project, "pvm_dynsesstype", "");
		OEProperties.setDefault(project, "bld_gen_esboe_key", "false");
		OEProperties.setDefault(project, "bld_gen_catalog_key", "false");
		OEProperties.setDefault(project, "bld_esboe_key", "");
		OEProperties.setDefault(project, "bld_customapppath", "");
		OEProperties.setDefault(project, "bld_customdbpath", "");

		// Database properties
		OEProperties.setDefault(project, "pvm_connections", "");

		// Web-Aliases properties
		String aliases = new StringBuilder("webtools,").append(proversion.getDLC().append("tty").toOSString())
		        .append(",").append("webspeed,").append(proversion.getDLC().append("webspeed").toOSString())
		        .toString();
		// Aliases are name,path pairs joined by commas. With a DLC of /usr/dlc the value is
		// webtools,/usr/dlc/tty,webspeed,/usr/dlc/webspeed. Both paths come from the proversion
		// found by the lookup above.
		OEProperties.setDefault(project, "web_aliases", aliases);
		OEProperties.setDefault(project, "web_broker_url", "");

		// Only spaces are removed from the project name. Example: temp dir /tmp/wrk and project My
		// App give /tmp/wrk/MyApp.pl on Linux.
		OEProperties.setDefault(project, "bld_library",
		        tempdir + File.separatorChar + project.getName().replace(" ", "") + ".pl");
		OEProperties.setDefault(project, "bld_xcode_key",
		        "DLC");
		OEProperties.setDefault(project, "bld_xcode_path", tempdir + File.separatorChar
		        + "xcode.dir");
		OEProperties.setDefault(project, "export_path", tempdir + File.separatorChar
		        + "build.dir");

		OEProperties.setDefault(project, "bld_proxygen_path", tempdir + File.separatorChar
		        + "proxygen.dir");

		// This file sits in the project location rather than the temp directory, again with spaces
		// removed from the name.
		OEProperties.setDefault(project, "bld_xpxg_file",
		        project.getLocation().toOSString() + File.separatorChar + project.getName().replace(" ", "") + ".xpxg");

		// AppBuilder properties
		OEProperties.setDefault(project, "pvm_autostartab",
		        "false");
		OEProperties.setDefault(project, "pvm_autostartrestrict",
		        "true");
		// The control version is looked up from the version string of proversion.
		OEProperties.setDefault(project, "oe_ultra_control_version", PlatformPlugin.getDefault()
		        .getPlatformSupport().getUltraControlVersion(proversion.getVersion()));

		OEProperties.setDefault(project, "generate_w_file",
		        "true");
	
	}

	private void setTTYProperties(IProject project) {
		boolean isLinux = PlatformUtil.isLinuxPlatform();
		if (isLinux) {
			OEProperties.setDefault(project, "pvm_usetty", "true");
		} else {
			OEProperties.setDefault(project, "pvm_usetty", "false");
		}
	}

	/**
	 * Only builds the first sentence of the user message; a null cProver yields the "not set"
	 * wording.
	 */
	private void setProversion(IProject project, String cProver, StringBuilder message) {
		if (cProver != null) {
			message.append("OpenEdge version ");
			message.append(cProver);
			message.append(" is not valid for project ");
			message.append(project.getName());
			message.append(".");
		} else {
			message.append("OpenEdge version is not set for project ");
			message.append(project.getName());
			message.append(".");
		}
	}

	/**
	 * Return the property store for this specific project
	 * 
	 * @return {@link OEPropertyStore}: Returns the property store for this specific project
	 */
	public OEPropertyStore getPropertyStore() {
		return oePropertyStore;
	}
	/**
	 * @return {@link String}: Returns absolute path of virtual path
	 */
	@Override
	public String getRealPath(String virtualPath) {
		return oeproject.getRealPath(virtualPath);
	}

	/**
	 * The named version is tried first, then the default version if the name is registered
	 * nowhere. A null property skips both lookups.
	 */
	private void updateProversion() {
		String prover = OEProperties.getProperty(oeproject.getProject(),
		        "pvm_prover");
		Proversion prov = null;
		if (prover != null) {
			prov = PlatformPlugin.getDefault().getPlatformSupport().getProversion(prover);

			// default to use the default progress version if the given version cannot be found
			if (prov == null) {
				String cDefaultProVersion = CorePdtUtil.getDefaultProgressVersion();
				prov = PlatformPlugin.getDefault().getPlatformSupport().getProversion(cDefaultProVersion);
			}
		}

		// A null prover, or both lookups failing, sets an error status and queues a high-priority
		// error marker. MessageFormat shows a null prover as the text null, and the inherited
		// proversion field keeps its previous value.
		if (prov == null) {
			final String msg = MessageFormat.format(
			        Messages.getString("OEProjectConfiguration.openedge_version_missing_error"), prover);
			status = new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, msg, null);

			delayedRunnables.add(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
						marker.setAttribute(IMarker.MESSAGE, msg);
						marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
						marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
					} catch (CoreException e) {
						throw new InvocationTargetException(e);
					}
				}
			});

		} else
			proversion = prov;

	}

	private void updateWorkingDirectory() {
		// Read from the project property store, then configuration variables are resolved.
		String workPath = getPropertyStore().getProperty("pvm_workdir");

		workPath = ConfigurationVariablesUtil.getResolvedPath(getPropertyStore(), workPath);
		if (workPath != null && workPath.length() != 0) {
			IPath startupPath = new Path(workPath);
			File startDir = startupPath.toFile();
			// A missing directory is reported at once through createMarkerMissingWorkingDirectory
			// rather than queued, and the path is still used.
			if (!startDir.exists())
				createMarkerMissingWorkingDirectory(startupPath);

			workingDirectory = startupPath;

			// Queued so the comparison happens after this pass. It checks every other project's
			// runtime working directory against this one and adds one info marker per match,
			// naming that project.
			delayedRunnables.add(new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					IOpenEdgeProject[] oeprojects = OEProjectPlugin.getDefault().getProjectManager()
					        .getOpenEdgeModel().getOpenEdgeProjects();
					for (IOpenEdgeProject ioep : oeprojects) {
						OEProject oep = (OEProject) ioep;
						// Every registered project is cast to OEProject, and this project is
						// skipped by equals.
						if (!oep.equals(oeproject)) {
							IAVMRuntimeConfiguration configuration = oep.getRuntime().getConfiguration();
							IPath oworkdir = configuration.getWorkingDirectory();
							if (oworkdir != null && oworkdir.equals(getWorkingDirectory()))
								try {
									IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
									marker.setAttribute(IMarker.MESSAGE,
									        "This project shares the same working directory as project "
									                + oep.getProject().getName() + ".");
									marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
									marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
								} catch (CoreException e) {
									throw new InvocationTargetException(e);
								}
						}
					}

				}
			});

		} else {
			// An empty or unresolvable pvm_workdir sets an info status and queues a matching
			// marker. The working directory then falls back to the project location.
			status = new Status(IStatus.INFO, "com.daltelin.pdt.project", 0,
			        "Could not get working directory from the config file, defaulted to project root.", null);
			delayedRunnables.add(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
						marker.setAttribute(IMarker.MESSAGE,
						        "Could not get working directory from the config file, defaulted to project root.");
						marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
						marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
					} catch (CoreException e) {
						throw new InvocationTargetException(e);
					}
				}
			});
			workingDirectory = oeproject.getProject().getLocation();
		}
	}

	public IResource getResource() {
		return oeproject.getProject();
	}

	/**
	 * While the workspace AVM is in use, property change events are not passed on.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (!useWorkspaceAVM)
		{
			super.propertyChange(event);
		}
	}

	/**
	 * Return the OpenEdge Perspective scratchPath for this specific project
	 * 
	 * @return IPath: Return the OpenEdge Perspective scratchPath for this specific project
	 */
	public IPath getProjectScratchPath() {
		// Delegates to the inherited getAVMScratchPath rather than returning the scratchPath set
		// by updateScratchPath directly.
		return getAVMScratchPath();
	}

	/**
	 * Each call passes a new listener to the project manager. On project deletion the listener
	 * drops that project's cached configuration in OEProperties; creation events are ignored.
	 */
	public void addProjectListenerForOEProperty() {
		OEProjectPlugin.getDefault().getProjectManager().addOpenEdgeProjectListener(new IOpenEdgeProjectListener() {
			public void projectCreated(IOpenEdgeProject project) {
			}

			public void projectDeleted(IOpenEdgeProject project) {
				OEProperties.removeConfigCache(project.getProject());
			}
		});
	}
}
