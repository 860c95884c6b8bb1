/*
 * Tests the .propath format through PropathWriter and StreamPropathProvider. One test writes
 * entries and parses them back; the other parses hand-written XML containing an invalid kind and
 * attributes that do not fit an entry's kind. read wraps a UTF-8 string in a stream for the
 * provider.
 */
package com.daltelin.pdt.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The .propath file: the source folders the builder compiles, their output folders and exclusions.
 */
class PropathFileTest {

	private static PropathEntry[] read(String xml) {
		return new StreamPropathProvider(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
				.getPropathEntries();
	}

	@Test
	void entriesWrittenAreReadBack() throws Exception {
		PropathEntry src = new PropathEntry(PropathConstants.SOURCE_DIRECTORY);
		src.setPath("@{ROOT}/src");
		src.setBuild(new PropathBuildEntry("@{ROOT}/build"));
		src.setExcludedEntry(new PropathExcludedEntry("old/**" + PropathExcludedEntry.SEPARATOR_CHAR + "tmp/*"));
		PropathEntry lib = new PropathEntry(PropathConstants.PROCEDURE_LIBRARY);
		lib.setPath("@{DLC}/gui/adecomm.pl");
		lib.setEnvironment(new PropathEnvironmentEntry(PropathConstants.GUI_ENVIRONMENT));
		PropathEntry work = new PropathEntry(PropathConstants.PROPATH_DIRECTORY);
		work.setPath(PropathConstants.WORKING_DIRECTORY_VARIABLE);

		PropathWriter writer = new PropathWriter();
		// convertEntriesToDoc builds the document and writeXmlByteArray serializes it, so the
		// round trip happens entirely in memory.
		byte[] file = writer.writeXmlByteArray(writer.convertEntriesToDoc(new PropathEntry[] {src, lib, work}));
		PropathEntry[] entries = new StreamPropathProvider(new ByteArrayInputStream(file)).getPropathEntries();

		assertEquals(3, entries.length);
		assertEquals("src", entries[0].getKind());
		assertEquals("@{ROOT}/src", entries[0].getPath());
		assertEquals("@{ROOT}/build", entries[0].getBuild().getPath());
		assertEquals("old/**¦tmp/*", entries[0].getExcludedEntry().getExcludedEntryString());
		assertEquals("lib", entries[1].getKind());
		assertEquals("gui", entries[1].getEnvironment().getEnvironment());
		assertEquals("dir", entries[2].getKind());
		// No platform was set on this dir entry, whose path is the working-directory variable, yet
		// it is expected to read back as ALL_PLATFORMS. A fixed folder in the next test reads back
		// as Windows instead.
		assertEquals(PropathConstants.ALL_PLATFORMS, entries[2].getPlatformEntry().getPlatform());
	}

	@Test
	void outputAndExclusionsOnlyCountForSourceEntriesAndBadEntriesAreDropped() {
		PropathEntry[] entries = read("<propath version=\"12.2\">"
				+ "<propathentry kind=\"lib\" path=\"x.pl\" output=\"out\" excluding=\"a\"/>"
				+ "<propathentry kind=\"nonsense\" path=\"y\"/>"
				+ "<propathentry kind=\"dir\" path=\"/opt/shared\"/>"
				+ "<propathentry kind=\"src\" path=\"@{ROOT}\" includeTooling=\"no\"/>"
				+ "</propath>");

		// Of the four entries, the one of kind "nonsense" is dropped, leaving lib, dir and src in
		// that order.
		assertEquals(3, entries.length);
		assertNull(entries[0].getExcludedEntry());
		// The lib entry's output and excluding attributes are ignored; only source entries keep
		// them.
		assertNull(entries[0].getBuild());
		// a "dir" entry of a fixed folder without a platform is taken for Windows
		assertEquals(PropathConstants.PLATFORM_WINDOWS, entries[1].getPlatformEntry().getPlatform());
		// A src entry without an output attribute still gets a build entry, with an empty path.
		// includeTooling="no" reads as false.
		assertEquals("", entries[2].getBuild().getPath());
		assertFalse(entries[2].getIncludeToolingEntry().isIncludeTooling());
	}
}
