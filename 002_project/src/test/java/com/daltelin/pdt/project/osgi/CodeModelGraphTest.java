package com.daltelin.pdt.project.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A project's code model build, started as the workbench starts it, writes the project's
 * dependency graph through the dependency module, and the graph answers queries (in the headless
 * Equinox of the tests, with a workspace of its own; needs a display).
 */
class CodeModelGraphTest {
	/**
	 * Set before launching, so the property is in place before the graph database is first used in
	 * the framework.
	 */
	@BeforeAll
	static void launch() throws Exception {
		// OrientDB's disk cache, which would otherwise take a share of the machine's memory
		System.setProperty("storage.diskCache.bufferSize", "256");
		PlatformRegistrationTest.launch();
	}

	@AfterAll
	static void shutdown() throws Exception {
		// Stops the shared framework and clears it, so the next test class's launch starts a fresh
		// one.
		EquinoxLauncher.stop();
	}

	/** On 005's sample project: shapes.Circle's super types, and the procedures including inc/common.i. */
	@Test
	void codeModelBuildWritesTheDependencyGraph() throws Exception {
		// The sample folder is resolved against the working directory, so the test must run from
		// this module's folder.
		assertEquals(List.of(
				"graph created: true",
				"super types: shapes.Circle[shapes.Shape[shapes.IShape[shapes.INamed[]]]]",
				"including inc/common.i: [main.p, report.p]"),
				EquinoxLauncher.call(PlatformRegistrationChecks.class.getName(), "codeModelGraph", "sample",
						Paths.get("../005_dependencymodule/src/test/resources/sample").toAbsolutePath().normalize().toString()));
	}
}
