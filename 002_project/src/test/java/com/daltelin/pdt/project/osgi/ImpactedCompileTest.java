package com.daltelin.pdt.project.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Files impacted by a change are compiled again, through the runtime stand-in (as in
 * RuntimeLinkTest) with the code model and its dependency graph running as in a workbench; a host
 * of its own, as the code model then follows every project. Needs a display (xvfb-run).
 */
class ImpactedCompileTest {
	private static Path work;

	@BeforeAll
	static void launch() throws Exception {
		// A fresh folder under target each run, so no project or workspace of an earlier run is
		// seen.
		work = Files.createTempDirectory(Paths.get("target"), "impacted").toAbsolutePath();
		// The host is started as RuntimeLinkTest starts it, so compiles run through the same
		// runtime link.
		RuntimeLinkTest.startWithRuntimeStandIn(work);
	}

	@AfterAll
	static void shutdown() throws Exception {
		EquinoxLauncher.stop();
	}

	/**
	 * B inherits A, which has an error, so both are marked; A fixed, the build compiles A, and B,
	 * which the deep scan finds impacted, is compiled again: its markers go.
	 */
	@Test
	void impactedClassIsCompiledAgain() throws Exception {
		// Compared in order: compile events as the listener hears them, the status the build ends
		// with, then the markers, the r-code and the files compiled, each list as the check writes
		// it; "impacted-work" is the folder the check works in.
		assertEquals(List.of(
				"COMPILE_FILE A.cls: Block begun by CLASS is not ended by an END statement.",
				"COMPILE_FILE B.cls: Inherited class A has errors.",
				"COMPILE_FILE A.cls: Block begun by CLASS is not ended by an END statement.",
				"COMPILE_FILE B.cls: Inherited class A has errors.",
				"build ended: OK",
				"marker A.cls:0 Compilation failed with error in A.cls",
				"marker A.cls:1 Block begun by CLASS is not ended by an END statement.",
				"marker B.cls:0 Compilation failed with error in B.cls",
				"marker B.cls:1 Inherited class A has errors.",
				"rcode: []",
				"compiled: [A.cls, B.cls]"),
				EquinoxLauncher.call(RuntimeChecks.class.getName(), "impactedClassCompiled", "impacted", work.resolve("impacted-work").toString()));
	}
}
