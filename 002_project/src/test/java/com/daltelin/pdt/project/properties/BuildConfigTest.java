/*
 * Tests ConfigReaderWriter against a build.config written into a per-test temporary folder. The
 * tests cover reading raw values, resolving ${...} expressions from other keys and system
 * properties, writing an edit back, and rejecting a malformed file. Each test writes its own file
 * through config, so edits never leak between tests.
 */
package com.daltelin.pdt.project.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The project's build.config, which the builder needs readable before it builds: values read as
 * written, expressions resolved, edits written back without losing the rest of the file.
 */
class BuildConfigTest {

	@TempDir
	Path dir;

	/**
	 * Writes the text as UTF-8 to build.config in the temporary folder, replacing any earlier
	 * content, and returns that path.
	 */
	private Path config(String text) throws Exception {
		Path file = dir.resolve("build.config");
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	void valuesAreReadAndExpressionsResolved() throws Exception {
		// This property is JVM-wide and stays set after the test; ${bct.base} inside rcodeDir
		// resolves through it.
		System.setProperty("bct.base", "/opt/app");
		Path file = config("# build settings\nrcodeDir = \"${bct.base}/rcode\"\ncompile.xref = true\n");

		ConfigReaderWriter config = ConfigReaderWriter.getConfigReaderWriter(file.toString());

		// getPropertyValue returns the value without its surrounding quotes and leaves its
		// expression unresolved.
		assertEquals("${bct.base}/rcode", config.getPropertyValue("rcodeDir"));
		assertEquals("true", config.getPropertyValue("compile.xref"));
		// Resolution nests: ${rcodeDir} gives ${bct.base}/rcode, which gives /opt/app/rcode, and
		// /x is appended.
		assertEquals("/opt/app/rcode/x", config.resolveExpressions("${rcodeDir}/x"));
		// An unknown key is left as written instead of failing or turning empty.
		assertEquals("${unknown.key}", config.resolveExpressions("${unknown.key}"));
	}

	@Test
	void editedValueIsWrittenBackWithTheRestOfTheFile() throws Exception {
		Path file = config("# build settings\nrcodeDir = \"rcode\"\nkeep = 1\n");
		ConfigReaderWriter config = ConfigReaderWriter.getConfigReaderWriter(file.toString());

		// Leading and trailing spaces and backslashes go in; the value read back is expected
		// trimmed, with forward slashes.
		config.setPropertyValue("rcodeDir", " C:\\build\\rcode ");
		config.write();

		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		// Comments and keys that were not edited must survive the rewrite.
		assertTrue(text.contains("# build settings"));
		assertTrue(text.contains("keep = 1"));
		// A fresh reader is created so the value comes from the file on disk, not from the edited
		// instance.
		assertEquals("C:/build/rcode", ConfigReaderWriter.getConfigReaderWriter(file.toString()).getPropertyValue("rcodeDir"));
	}

	@Test
	void unreadableFileIsReported() throws Exception {
		// The brace is never closed, so loading must throw ConfigReaderWriterException.
		Path file = config("rcodeDir = {\n");

		assertThrows(ConfigReaderWriterException.class, () -> ConfigReaderWriter.getConfigReaderWriter(file.toString()));
	}
}
