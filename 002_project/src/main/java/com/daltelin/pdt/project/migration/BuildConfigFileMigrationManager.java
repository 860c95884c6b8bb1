/*
 * Makes sure an OpenEdge project without the openedge.webui facet has a build.config. If a legacy
 * ubpf.config exists, its properties are merged into a copy of the plugin's gradle/build.config
 * template, path values are rewritten relative to ${ROOT} or ${WRKDIR}, the result is moved into
 * place, and the old file is deleted. Otherwise, when build.config is absent, the template is
 * copied and filled from the project's persistent properties, defaults and migrated values. A lock
 * on the class serializes both cases.
 */
package com.daltelin.pdt.project.migration;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.daltelin.pdt.project.properties.CommonPropertyUpdater;
import com.daltelin.pdt.project.properties.ConfigFileManager;
import com.daltelin.pdt.project.properties.ConfigReaderWriter;
import com.daltelin.pdt.project.properties.ConfigReaderWriterException;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public class BuildConfigFileMigrationManager {
	
	private BuildConfigFileMigrationManager() {
		
	}

	/**
	 * When ubpf.config exists, migration runs even if build.config already exists, and then fails
	 * at the move. With NOFOLLOW_LINKS, a dangling symlink named build.config counts as present,
	 * so no new file is created.
	 */
	public static void handleMigration(IProject project) throws CoreException {
		File destConfigFile;

		if(!OEProjectUtil.isOpenEdgeProject(project) || OEFacetUtil.isProjectContiansFacetID(project, "openedge.webui")) {
			return;
		}
		destConfigFile = new File(project.getFile("build.config").getLocationURI());
		File oldConfigFile = new File(project.getFile("ubpf.config").getLocationURI());
		// The project's initialization (maybe on another thread) migrates too: one at a time, so
		// the later one finds the files the earlier one left.
		synchronized (BuildConfigFileMigrationManager.class) {
			if(oldConfigFile.exists()) {
				migrateOldBuildConfigFileToNewBuildConfigFile(project, oldConfigFile, destConfigFile);
			} else if(Files.notExists(destConfigFile.toPath(), LinkOption.NOFOLLOW_LINKS)) {
				createNewBuildConfigFile(project, destConfigFile);
			}
		}
	}

	/**
	 * Files.copy does not replace an existing file, so an existing target causes an IOException.
	 * Here IOExceptions are only logged, unlike the migration path, which rethrows them.
	 */
	private static void createNewBuildConfigFile(IProject project, File destConfigFile) {
		try {
			Bundle bundle = Platform.getBundle("com.daltelin.pdt.project");
			File srcCfgFile = new File(FileLocator.resolve(bundle.getEntry("gradle/build.config")).getFile());
			Files.copy(srcCfgFile.toPath(), destConfigFile.toPath());
			OEProperties.copyPersistentToProjectConfig(project, CommonPropertyUpdater.allProps.toArray(new String[] {}), true);
			setDefaultPropToConfigFile(project);
			migrateProperties(project);
			ConfigFileManager.refreshEntry(project);
		} catch (IOException e) {
			OECommonServicesPlugin.log("com.daltelin.pdt.project", e.getMessage());
		}
	}

	private static void migrateOldBuildConfigFileToNewBuildConfigFile(IProject project, File oldBuildFile,
			File newBuildConfigFile) throws CoreException {
			try {
				// Every single quote in the old file, including any inside values, becomes a
				// double quote before the content is parsed from a temporary copy.
				String oldConfigFileContent = Files.readString(oldBuildFile.toPath());
				String modifiedContent = oldConfigFileContent.replace("'", "\"");
				// The temporary copy goes to the default temp directory, so ubpf.config itself
				// stays untouched until the move succeeds.
				File tempFile = File.createTempFile("old-build", ".config");
				try (FileWriter writer = new FileWriter(tempFile)) {
					writer.write(modifiedContent);
				}
				Bundle bundle = Platform.getBundle("com.daltelin.pdt.project");
				File srcCfgFile = new File(FileLocator.resolve(bundle.getEntry("gradle/build.config")).getFile());
				// The template is filled beside build.config and then moved into place in one step, so
				// a reader (the project's initialization, maybe on another thread) finds no
				// build.config or the migrated one, never the bare template.
				File filledConfigFile = File.createTempFile("build", ".config", newBuildConfigFile.getParentFile());
				Files.copy(srcCfgFile.toPath(), filledConfigFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				ConfigReaderWriter oldConfigFileReaderWriter = ConfigReaderWriter.getConfigReaderWriter(tempFile.getPath());
				ConfigReaderWriter newConfigFileReaderWriter = ConfigReaderWriter.getConfigReaderWriter(filledConfigFile.getPath());
				for (Object key : oldConfigFileReaderWriter.getAllProperties().keySet()) {
					String sKey = (String) key;
					// These keys keep the template's values instead of the old ones.
					String[] ignoreMigration = new String[]{"dlcHome", "avm.database.connectionDetails", "compile.compilableFileExtensions"};
					if(Arrays.asList(ignoreMigration).contains(sKey)) {
						continue;
					}
					String value = oldConfigFileReaderWriter.getPropertyValue(sKey);
					value = replacePathWithVariable(project, sKey, value);
					newConfigFileReaderWriter.setPropertyValue((String) key, value);
				}
				newConfigFileReaderWriter.write();
				// Files.move throws if build.config already exists, which aborts the migration and
				// keeps the old file.
				Files.move(filledConfigFile.toPath(), newBuildConfigFile.toPath());
				// The old file is deleted only after the move succeeds, so a failure at any
				// earlier step leaves ubpf.config for the next call to retry.
				Files.delete(oldBuildFile.toPath());
			} catch (ConfigReaderWriterException | IOException e) {
				OECommonServicesPlugin.log("com.daltelin.pdt.project", e.getMessage());
				// The failure is logged and rethrown as an ERROR-severity CoreException that wraps
				// the cause.
				throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", IStatus.OK, e.getMessage(), e));	
			}
	}
	
	/**
	 * For a project at /ws/p, the value /ws/p/src/x becomes ${ROOT}/src/x. Path.startsWith
	 * compares whole name elements, so /ws/p2 does not match. Backslashes become forward slashes
	 * even when no prefix matches. Keys that are not eligible come back unchanged, and any
	 * exception is logged and the current value returned.
	 */
	private static String replacePathWithVariable(IProject project, String configPropertyKey, String sPath) {
		try {
			if(!CommonPropertyUpdater.canReplacePathWithVariable(configPropertyKey)) {
				return sPath;
			}
			Path path = new File(sPath).toPath();
			Path projectPath = new File(project.getLocation().toOSString()).toPath();
			Path wrkDir = new File(CorePdtUtil.getDLCWorkDir()).toPath();
			if(path.startsWith(projectPath)) {
				sPath = Paths.get("${ROOT}", projectPath.relativize(path).toString()).toString();
			} else if(path.startsWith(wrkDir)) {
				sPath = Paths.get("${WRKDIR}", wrkDir.relativize(path).toString()).toString();
			}
			return sPath.replaceAll("\\\\", "/");
		} catch(Exception e) {
			OECommonServicesPlugin.log("com.daltelin.pdt.project", e.getMessage());
			return sPath;
		}
		
	}

	/**
	 * Each default is written only if the property is unset; pvm_usetty defaults to true only on
	 * Linux.
	 */
	private static void setDefaultPropToConfigFile(IProject project) {
		if(!OEProperties.isPropertySet(project, "pvm_usetty")) {
			OEProperties.setProperty(project, "pvm_usetty",
					PlatformUtil.isLinuxPlatform() ? "true" : "false");
		}
		if(!OEProperties.isPropertySet(project, "pvm_hidetty")) {
			OEProperties.setProperty(project, "pvm_hidetty", "false");
		}
	}
	
	private static void migrateProperties(IProject project) {
		migratePropertiesWithPath(project);
		migrateStrictOptions(project);
	}
	
	/**
	 * Each of the four path properties is passed through changePathSeparator only when it is set.
	 */
	private static void migratePropertiesWithPath(IProject project) {
		if(OEProperties.isPropertySet(project, "bld_rcodepath")) {
			OEProperties.setProperty(project, "bld_rcodepath", OEProjectUtil.changePathSeparator(OEProperties.getProperty(project, "bld_rcodepath")));
		}
		
		if(OEProperties.isPropertySet(project, "bld_xrefxmlpath")) {
			OEProperties.setProperty(project, "bld_xrefxmlpath", OEProjectUtil.changePathSeparator(OEProperties.getProperty(project, "bld_xrefxmlpath")));
		}
		
		if(OEProperties.isPropertySet(project, "pvm_xcode_session_key")) {
			OEProperties.setProperty(project, "pvm_xcode_session_key", OEProjectUtil.changePathSeparator(OEProperties.getProperty(project, "pvm_xcode_session_key")));
		}
		
		if(OEProperties.isPropertySet(project, "pvm_assemblies_directory")) {
			OEProperties.setProperty(project, "pvm_assemblies_directory", OEProjectUtil.changePathSeparator(OEProperties.getProperty(project, "pvm_assemblies_directory")));
		}
	}
	
	/**
	 * A value of "true" in any case becomes "Error"; any other value, including an unset one, is
	 * left as it is.
	 */
	private static void migrateStrictOptions(IProject project) {
		String option = OEProperties.getProperty(project, "require-full-names");
		if("true".equalsIgnoreCase(option)) { OEProperties.setProperty(project, "require-full-names", "Error"); }

		option = OEProperties.getProperty(project, "require-field-qualifiers");
		if("true".equalsIgnoreCase(option)) { OEProperties.setProperty(project, "require-field-qualifiers", "Error"); }

		option = OEProperties.getProperty(project, "require-full-keywords");
		if("true".equalsIgnoreCase(option)) { OEProperties.setProperty(project, "require-full-keywords", "Error"); }	
	}
}
