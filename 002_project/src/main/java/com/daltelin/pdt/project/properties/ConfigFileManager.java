package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.typesafe.config.ConfigException;
import com.typesafe.config.ConfigOrigin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Caches per-file validation results for build.config, keyed by IFile. Cache access is guarded by
 * the static lock.
 */
public class ConfigFileManager {

	private Map<IFile, Boolean> configFileStatus;

	private static ConfigFileManager configManager = null;

	private static final Object lock = new Object();

	/**
	 * private constructor
	 */
	private ConfigFileManager() {
		configFileStatus = new HashMap<>();
	}

	/**
	 * 
	 * @return the instance.
	 */
	public static ConfigFileManager getConfigFileManager() {
		// Lazy creation is not synchronized, so two threads on first use may each create an
		// instance.
		if (configManager == null) {
			configManager = new ConfigFileManager();
		}
		return configManager;
	}

	/**
	 * Returns the status of the input config file.
	 * 
	 * @param file
	 *            config file.
	 * @return true if config file is valid.
	 */
	public boolean getConfigFileStatus(IFile file) {
		// By default false will be returned.
		if (file == null) {
			return false;
		}
		synchronized (lock) {
			// remove is to remove the references of deleted project from memory.
			configFileStatus.entrySet().removeIf(e -> e.getKey() != null && !e.getKey().exists());
			if (this.configFileStatus.containsKey(file)) {
				return this.configFileStatus.get(file);
			}
			// The first lookup validates without adding markers, and the result is cached until
			// updateStatus or refreshEntry.
			boolean status = validFormat(file, false, null);
			this.configFileStatus.put(file, status);
			return this.configFileStatus.get(file);
		}
	}

	/**
	 * Check if the config file is valid and available.
	 * 
	 * @param project
	 * @return true if config file is available and formatted properly else false
	 */
	public boolean isProjectConfigUsable(IProject project) {
		// A webui project does not need a config file.
		if (OEFacetUtil.isProjectContiansFacetID(project, "openedge.webui")) {
			return true;
		}
		return getConfigFileStatus(getConfigFile(project));
	}

	/**
	 * Check if config file is available
	 * 
	 * @param project
	 * @return true if available else false
	 */
	public boolean isConfigFileAvailable(IProject project) {
		if (project == null) {
			return false;
		}
		IFile file = getConfigFile(project);
		if (file != null && file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Gives the config file for the given project.
	 * 
	 * @param oeproject
	 * @return config file
	 */
	public static IFile getConfigFile(IProject oeproject) {
		if (oeproject == null) {
			return null;
		}
		IFile configFile = oeproject.getFile("build.config");
		if (configFile == null) {
			return null;
		}
		return oeproject.getFile("build.config");
	}

	/**
	 * Based on the configFile check the format and return the result.
	 * 
	 * @param configFile
	 * @return
	 */
	public boolean validFormat(IFile configFile, boolean addMarker, String markerType) {
		ConfigReaderWriter configWR = null;
		try {
			// The file must have a local location. A null location is not handled here.
			configWR = ConfigReaderWriter.getConfigReaderWriter(configFile.getLocation().toOSString());
			return validKeyValues(configWR, configFile, addMarker);
		} catch (ConfigReaderWriterException e) {
			if (addMarker) {
				Integer lineNumber = null;
				// A line number is reported only when the cause is a typesafe ConfigException with
				// a known origin.
				if (e.getCause() instanceof ConfigException) {
					ConfigOrigin error = ((ConfigException) e.getCause()).origin();
					if (error != null) {
						lineNumber = error.lineNumber();
					}
				}
				// Parse errors replace existing markers of the type, while missing-property
				// markers do not remove earlier ones.
				addConfigFileMarker(configFile, e.getMessage(), markerType, true, lineNumber);
			}
			return false;
		}
	}

	/**
	 * Validate the key and value pairs in config file. Incase of any missing
	 * required property an error marker is added if requested.
	 * 
	 * @param configWR
	 * @return
	 */
	private static boolean validKeyValues(ConfigReaderWriter configWR, IFile configFile, boolean addMarker) {
		Set<String> result = new HashSet<>(Arrays.asList(CommonPropertyUpdater.getMandatoryProps()));
		// Keeps only mandatory keys absent from the file. Example: a file lacking buildDir and
		// avm.wrkDir leaves those two.
		result.removeIf(configWR.getAllProperties().keySet()::contains);
		String reqMessage = "Missing required property(s): ";
		if (!result.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			result.forEach(key -> {
				sb.append(new StringBuilder("'").append(key).append("'").toString());
				sb.append("\n\t");
			});
			if (addMarker && sb.length() > 0) {
				addConfigFileMarker(configFile, sb.insert(0, reqMessage).toString(), IMarker.PROBLEM, false, null);
			}
			return false;
		}
		return true;
	}

	/**
	 * @param configFile
	 * @param message
	 */
	public static void addConfigFileMarker(IResource configFile, String message, String markerType,
			boolean removeExisting, Integer lineNumber) {
		try {
			if (removeExisting) {
				removeConfigFileMarker(configFile, markerType);
			}
			// A null or empty marker type falls back to a generic problem marker.
			if (markerType == null || "".equals(markerType)) {
				markerType = IMarker.PROBLEM;
			}
			IMarker configMarker = configFile.createMarker(markerType);
			configMarker.setAttribute(IMarker.MESSAGE, message);
			configMarker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
			configMarker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
			if (lineNumber != null) {
				configMarker.setAttribute(IMarker.LINE_NUMBER, lineNumber.intValue());
			}
		} catch (CoreException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
	}

	/**
	 * Remove the existing markers for config files.
	 * 
	 * @param configFile
	 * @param markerType
	 */
	public static void removeConfigFileMarker(IResource configFile, String markerType) {
		try {

			if (markerType == null || "".equals(markerType)) {
				// A null type deletes markers of every type on the file only, not its children.
				configFile.deleteMarkers(null, false, IResource.DEPTH_ZERO);
			} else {
				configFile.deleteMarkers(markerType, false, IResource.DEPTH_ZERO);
			}
		} catch (CoreException e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
	}

	/**
	 * Update the status of the config file.
	 * 
	 * @param configFile
	 * @param value
	 */
	public void updateStatus(IFile configFile, boolean value) {

		synchronized (lock) {
			this.configFileStatus.put(configFile, value);
		}
	}

	/**
	 * remove the config entry from the map cache. This has to happen incase of
	 * config changes or deleting the config file from the project.
	 * 
	 * @param project
	 */
	public static void refreshEntry(IProject project) {
		IFile file = getConfigFile(project);
		if (file != null) {
			synchronized (lock) {
				getConfigFileManager().configFileStatus.remove(file);
			}
		}
	}
}
