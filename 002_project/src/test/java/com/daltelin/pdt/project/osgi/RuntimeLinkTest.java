package com.daltelin.pdt.project.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The plug-in's link to the runtime in the headless Equinox: the DLC folder the tests make holds
 * the runtime stand-in (its bin/_progres starts standin.runtime.RuntimeStandIn of stubs with this
 * test's class path); each project starts its own runtime through the plug-in, which connects back,
 * and its builds compile through it. Needs a display (xvfb-run), as PluginLaunchTest.
 */
class RuntimeLinkTest {
	private static Path work;

	@BeforeAll
	static void launch() throws Exception {
		// Absolute, because the path is written into the script and the DLC property, and the
		// runtime may start in another working directory.
		work = Files.createTempDirectory(Paths.get("target"), "runtime").toAbsolutePath();
		startWithRuntimeStandIn(work);
	}

	/**
	 * Makes the DLC folder in the work folder: its version file, and a bin/_progres that starts
	 * the runtime stand-in with this test's class path and keeps its process id for the project
	 * it starts for (exec keeps the id). Then starts the host with the plug-in, which has the
	 * runtime open its log (OpenLogFile).
	 */
	static void startWithRuntimeStandIn(Path work) throws Exception {
		Path dlc = Files.createDirectories(work.resolve("dlc"));
		Files.write(dlc.resolve("version"), "OpenEdge Release 12.2 as of Fri Jan  1 00:00:00 UTC 2021\n".getBytes());
		Path progres = Files.createDirectories(dlc.resolve("bin")).resolve("_progres");
		Files.write(progres, ("#!/bin/sh\n"
				+ "echo $$ > \"$DLC/pid-$ECLIPSE_PROJECT\"\n"
				+ "exec '" + Paths.get(System.getProperty("java.home"), "bin", "java") + "' -cp '"
				+ System.getProperty("java.class.path") + "' standin.runtime.RuntimeStandIn \"$@\"\n")
				.getBytes(StandardCharsets.UTF_8));
		// Without owner execute the script cannot be started. Setting POSIX permissions fails on
		// file systems without them, so this test needs one.
		Files.setPosixFilePermissions(progres, Set.of(PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE,
				PosixFilePermission.OWNER_EXECUTE));
		// Set before the host starts, so the plug-in finds this DLC folder and turns the runtime
		// log on.
		System.setProperty("DLC", dlc.toString());
		System.setProperty("com.daltelin.pdt.pvmlog", "true");
		// Started only once the DLC folder is complete.
		EquinoxLauncher.start(work);
	}

	@AfterAll
	static void shutdown() throws Exception {
		EquinoxLauncher.stop();
	}

	/**
	 * Each test passes its own project name and work folder, so the runtimes and builds of
	 * different tests do not share files.
	 */
	private static Object call(String method, Object... arguments) throws Exception {
		return EquinoxLauncher.call(RuntimeChecks.class.getName(), method, arguments);
	}

	/** The project's runtime starts and connects; a build no longer ends "not connected". */
	@Test
	void runtimeStartsAndBuildsThroughIt() throws Exception {
		assertEquals(List.of(
				"connected: true",
				"COMPILE_FILE hello.p",
				"build ended: OK"),
				call("startRuntime", "started", work.resolve("started-work").toString()));
	}

	/** A full build compiles two procedures and two classes into the r-code folder, without markers. */
	@Test
	void fullBuildCompilesIntoTheRCodeFolder() throws Exception {
		assertEquals(List.of(
				"COMPILE_FILE hello.p",
				"COMPILE_FILE loop.p",
				"COMPILE_FILE Shape.cls",
				"COMPILE_FILE Square.cls",
				"build ended: OK",
				"rcode: [hello.r, loop.r, shapes/Shape.r, shapes/Square.r]"),
				call("fullBuild", "full", work.resolve("full-work").toString()));
	}

	/**
	 * A block without its END marks the file at the block's line and with "Compilation failed";
	 * ended, an incremental build compiles only that file and the markers go.
	 */
	@Test
	void syntaxErrorIsMarkedUntilFixed() throws Exception {
		assertEquals(List.of(
				// the build's second pass compiles again what failed in the first
				"COMPILE_FILE broken.p: Block begun by DO is not ended by an END statement.",
				"COMPILE_FILE good.p",
				"COMPILE_FILE broken.p: Block begun by DO is not ended by an END statement.",
				"build ended: OK",
				"marker broken.p:0 Compilation failed with error in broken.p",
				"marker broken.p:2 Block begun by DO is not ended by an END statement.",
				"rcode: [good.r]",
				"COMPILE_FILE broken.p",
				"build ended: OK",
				"rcode: [broken.r, good.r]"),
				call("syntaxErrorFixed", "broken", work.resolve("broken-work").toString()));
	}

	/** A syntax check answers the file's errors with their lines and writes no r-code. */
	@Test
	void syntaxCheckWritesNoRCode() throws Exception {
		assertEquals(List.of(
				"fine.p ok: true",
				"open.p ok: false, 2: Statement is not ended by a period or a colon.",
				"rcode: []"),
				call("checkSyntax", "checked", work.resolve("checked-work").toString()));
	}

	/** Stopping the runtime sends quit: the runtime answers it last and its process ends. */
	@Test
	void quitEndsTheRuntime() throws Exception {
		assertEquals(List.of(
				"connected: true, process alive: true",
				"connected: false, process alive: false",
				"last command: quit -> 1"),
				call("stopRuntime", "stopped", work.resolve("stopped-work").toString()));
	}

	/** A runtime whose process ends on its own is reported stopped; builds are "not connected" again. */
	@Test
	void runtimeEndingOnItsOwnIsNoticed() throws Exception {
		// Once the process ends on its own, the build reports the runtime as not connected.
		assertEquals(List.of(
				"connected: true",
				"stopped: true, connected: false",
				"COMPILE_FILE hello.p: Build cancelled due to too many compilation failures.",
				"build ended: OpenEdge runtime is not connected"),
				call("runtimeEndsOnItsOwn", "killed", work.resolve("killed-work").toString()));
	}

	/** A build makes its missing r-code folder at the top of the project, and compiles into it. */
	@Test
	void buildMakesItsMissingRCodeFolder() throws Exception {
		assertEquals(List.of(
				"COMPILE_FILE hello.p",
				"build ended: OK",
				"rcode folder: true, derived: true",
				"rcode: [hello.r]"),
				call("buildIntoMissingFolder", "unmade", work.resolve("unmade-work").toString()));
	}
}
