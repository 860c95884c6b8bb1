package com.daltelin.pdt.project.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The project's configuration in the headless Equinox (started as PluginLaunchTest starts it):
 * static filters, build.config saves and migrated paths, .propath errors, SQL Explorer's drivers
 * and the CLR startup parameters.
 */
class ConfigJobsTest {
	@BeforeAll
	static void launch() throws Exception {
		// Shares the framework start with PluginLaunchTest, which launches it once per JVM.
		PluginLaunchTest.launch();
	}

	@AfterAll
	static void shutdown() throws Exception {
		PluginLaunchTest.shutdown();
	}

	private static Object check(String method, Object... arguments) throws Exception {
		// Methods are found by the runtime classes of the arguments, so each argument must be a
		// String matching a String parameter, and none may be null.
		return EquinoxLauncher.call(ConfigJobsChecks.class.getName(), method, arguments);
	}

	private static String staticDir(String name) throws Exception {
		// A fresh folder under target, relative to the working directory. The target folder must
		// already exist.
		return Files.createTempDirectory(Paths.get("target"), name).toAbsolutePath().toString();
	}

	/**
	 * Text and style sheet files are copied; the project's own files (.project, .propath,
	 * .settings/…) are not, though a file of the same name in a folder of the project is.
	 */
	@Test
	void staticFilesLeaveOutTheProjectsOwnFiles() throws Exception {
		assertEquals(List.of("static: [docs/.project, readme.txt, web/site.css]"),
				check("buildStaticFiles", "statics", staticDir("static-own")));
	}

	/**
	 * A saved build.config is read again; a broken one, or one lacking required settings, is
	 * marked (and its values are not used) with only the latest problem; a fixed one loses its
	 * marker.
	 */
	@Test
	void savedBuildConfigIsReadAndMarked() throws Exception {
		// Startup is empty at first. The broken and the incomplete saves each leave one marker and
		// an empty startup value. The fixed save clears the markers.
		assertEquals(List.of(
				"startup: ",
				"startup: -s 999 markers: []",
				"startup:  markers: [Failed to read the configuration file]",
				"startup:  markers: [Missing required property(s)]",
				"startup: -s 1000 markers: []"),
				check("saveBuildConfig", "saving", staticDir("static-save")));
	}

	/** A work folder inside the project, migrated from ubpf.config as ${ROOT}/wrk, is found. */
	@Test
	void migratedWorkFolderIsFound() throws Exception {
		// The folder inside the project is stored as ${ROOT}/wrk and resolves to the project's wrk
		// folder.
		assertEquals(List.of("build.config: ${ROOT}/wrk", "working directory: wrk"),
				check("buildMigratedProject", "migrated", staticDir("static-migrated")));
	}

	/**
	 * A broken .propath is marked once and its re-reading comes to rest; fixed, the marker goes
	 * and its entries are read.
	 */
	@Test
	void brokenPropathIsMarkedUntilFixed() throws Exception {
		// After the broken file, the entries read are a src entry for the project root and a con
		// entry. After the fix, they are the file's own two entries.
		assertEquals(List.of(
				"re-reading at rest: true",
				"marker: Unable to read the PROPATH",
				"entries: src=@{ROOT} con=com.daltelin.pdt.text.DLC_PATHS",
				"entries: src=@{ROOT}/src dir=/opt/shared"),
				check("changePropath", "propathed", staticDir("static-propath")));
	}

	/**
	 * SQL Explorer offers the class path's JDBC drivers: a connection's alias on one is persisted
	 * and read back with its driver, and exported and imported with it.
	 */
	@Test
	void databaseConnectionKeepsItsAliasAndDriver() throws Exception {
		assertEquals(List.of(
				"sports: sports alias on org.h2.Driver",
				"imported sports: org.h2.Driver jdbc:h2:mem:sports sa"),
				check("databaseAlias"));
	}

	/** Imported connections keep a name holding an entity whole, and only their own aliases. */
	@Test
	void importedConnectionsKeepWholeNamesAndOwnAliases() throws Exception {
		assertEquals(List.of("R&D: rd", "orders: null"), check("importedConnections"));
	}

	/** "-p" takes the program as its value, so the options after it still count. */
	@Test
	void startupProgramKeepsTheClrSettings() throws Exception {
		assertEquals(List.of("assemblies: asm", "preloadCLR: true"),
				check("clrSettings", "clr", staticDir("static-clr")));
	}

	/** A flag taking a path may end the parameters or precede another flag: it goes on alone. */
	@Test
	void startupParametersMayEndWithAPathFlag() throws Exception {
		// The program after "-p" goes on quoted. A trailing "-T", and one right before "-b", go on
		// alone.
		assertEquals(List.of("-p", "\"start.p\"", "-T", "-b", "-T"), check("userStartupParameters", "-p start.p -T -b -T"));
	}

	/** An older project's settings move from the old namespace to the new one. */
	@Test
	void olderProjectSettingsAreMigrated() throws Exception {
		// The old namespace is left empty after migration.
		assertEquals(List.of("new: -s 100", "old: null"), check("migrateOlderProject", "older"));
	}
}
