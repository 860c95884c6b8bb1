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
 * and the plug-in's code reads the files it ships.
 */
class PluginLaunchTest {
	private static Path work;

	@BeforeAll
	static void launch() throws Exception {
		work = Files.createTempDirectory(Paths.get("target"), "equinox");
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
}
