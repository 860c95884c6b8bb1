package com.daltelin.pdt.project.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/**
 * The plug-in in a headless Equinox started from the Maven jars: it resolves with the platform
 * bundles, a workspace is created, a project takes the plug-in's nature (and with it the builder),
 * the plug-in's code reads the files it ships, and the builder builds and cleans a project. Needs
 * a display (xvfb-run): the plug-in reads its database connections on the display's thread.
 */
class PluginLaunchTest {
	private static Path work;

	@BeforeAll
	static void launch() throws Exception {
		work = Files.createTempDirectory(Paths.get("target"), "equinox");
		// an OpenEdge install folder as the tools find it (DLC with its version file), with no
		// runtime in its bin folder
		Path dlc = Files.createDirectories(work.resolve("dlc").toAbsolutePath());
		Files.createDirectories(dlc.resolve("bin"));
		Files.write(dlc.resolve("version"), "OpenEdge Release 12.2 as of Fri Jan  1 00:00:00 UTC 2021\n".getBytes());
		System.setProperty("DLC", dlc.toString());
		Bundle plugin = EquinoxLauncher.start(work.toAbsolutePath());
		assertEquals(EquinoxLauncher.PLUGIN_ID, plugin.getSymbolicName());
	}

	@AfterAll
	static void shutdown() throws Exception {
		EquinoxLauncher.stop();
	}

	@Test
	void workspaceTakesAProject() throws Exception {
		String location = (String)EquinoxLauncher.call(PluginChecks.class.getName(), "createProject", "sample");

		assertTrue(Files.isDirectory(Paths.get(location)));
		assertTrue(Files.isRegularFile(Paths.get(location, ".project")));
	}

	@Test
	void natureBringsTheBuilderAndTakesItAway() throws Exception {
		EquinoxLauncher.call(PluginChecks.class.getName(), "createProject", "natured");

		assertEquals(List.of("true", "com.daltelin.pdt.text.progressBuilder"),
				EquinoxLauncher.call(PluginChecks.class.getName(), "addNature", "natured"));
		assertEquals(List.of("false"), EquinoxLauncher.call(PluginChecks.class.getName(), "removeNature", "natured"));
	}

	@Test
	void standardContainersAreReadFromThePlugin() throws Exception {
		assertEquals(List.of("Standard DLC Paths", "@{DLC}", "@{DLC}/bin"),
				EquinoxLauncher.call(PluginChecks.class.getName(), "standardContainer", "com.daltelin.pdt.text.dlc_paths"));
		assertEquals(List.of(),
				EquinoxLauncher.call(PluginChecks.class.getName(), "standardContainer", "no.such.container"));
	}

	/**
	 * The builder on a small project with an install but no runtime: the procedure's compile is
	 * reported failed and the build ends with "runtime is not connected", the text file is copied
	 * to the static folder (the procedure is not), and a clean empties it again.
	 */
	@Test
	void builderRunsWithoutARuntime() throws Exception {
		Path staticDir = Files.createDirectories(work.resolve("static").toAbsolutePath());

		Object result = EquinoxLauncher.call(PluginChecks.class.getName(), "buildSmallProject", "small", staticDir.toString());

		assertEquals(List.of(
				"COMPILE_FILE hello.p: Build cancelled due to too many compilation failures.",
				"build ended: OpenEdge runtime is not connected",
				"marker small: Could not get working directory from the config file, defaulted to project root.",
				"static: [readme.txt]",
				"CLEAN_PROJECT small",
				"static: []"), result);
	}

	/**
	 * Static files keep their place below the project in the static folder, names matching the
	 * static filter are not copied, and the next build copies a changed file again.
	 */
	@Test
	void staticFilesFollowTheFilterAndChanges() throws Exception {
		Path staticDir = Files.createDirectories(work.resolve("static2").toAbsolutePath());

		Object result = EquinoxLauncher.call(PluginChecks.class.getName(), "rebuildAfterChanges", "changing", staticDir.toString());

		assertEquals(List.of(
				"static: [docs/notes.txt, readme.txt]",
				"readme.txt: changed"), result);
	}

	/**
	 * An exclusion pattern "*.w" keeps the builder from the windows only, not from a procedure
	 * whose name holds a "w"; a folder pattern excludes what lies below the folder.
	 */
	@Test
	void exclusionPatternsMatchWholeNames() throws Exception {
		String checks = PluginChecks.class.getName();
		assertEquals(List.of(true, false, false), List.of(
				EquinoxLauncher.call(checks, "compiles", "/app/src/*.w", "/app/src/window.p"),
				EquinoxLauncher.call(checks, "compiles", "/app/src/*.w", "/app/src/main.w"),
				EquinoxLauncher.call(checks, "compiles", "/app/src/gen*/", "/app/src/gen1/a.p")));
	}

	/** FileUtil.copyInUI onto an existing file asks nothing: the caller's overwrite choice decides. */
	@Test
	void copyInUIFollowsTheOverwriteChoice() throws Exception {
		Path dir = Files.createDirectories(work.resolve("copies").toAbsolutePath());

		assertEquals(List.of("overwrite false: asked [], old.txt old", "overwrite true: asked [], old.txt new"),
				EquinoxLauncher.call(PluginChecks.class.getName(), "copyInUI", dir.toString()));
	}

	/** FileUtil.mkdir with a shell answers true when it made the folder. */
	@Test
	void mkdirInUIAnswersTheFolderMade() throws Exception {
		assertEquals(List.of("made: true", "exists: true"), EquinoxLauncher.call(PluginChecks.class.getName(), "mkdirInUI",
				work.resolve("made/sub").toAbsolutePath().toString()));
	}

	/**
	 * The builder builds only with a usable build.config: one lacking required settings stops the
	 * build, checking it marks the missing settings, and once completed the project builds.
	 */
	@Test
	void incompleteBuildConfigStopsTheBuild() throws Exception {
		Path staticDir = Files.createDirectories(work.resolve("static3").toAbsolutePath());

		Object result = EquinoxLauncher.call(PluginChecks.class.getName(), "buildWithIncompleteConfig", "unconfigured", staticDir.toString());

		assertEquals(List.of(
				"valid: false",
				"marker: Missing required property(s): true",
				"valid: true",
				"COMPILE_FILE hello.p: Build cancelled due to too many compilation failures.",
				"build ended: OpenEdge runtime is not connected"), result);
	}
}
