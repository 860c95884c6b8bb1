package com.daltelin.core.reflect;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the procedure library (.pl) reader: the library format is not read here, so opening
 * a library reports it as unreadable.
 */
public class ProgressLibrary {
	private final File file;

	public ProgressLibrary(File file) {
		this.file = file;
	}

	/**
	 * Every call throws LibraryReadException. list still answers with an empty list, and close has
	 * nothing to release.
	 */
	public void open() throws LibraryReadException {
		throw new LibraryReadException("Procedure library cannot be read by this stand-in reader: " + file);
	}

	/**
	 * The library's entries, read from its directory (IOException when that cannot be read).
	 */
	public List<LibraryEntry> list() throws IOException {
		// This returns an immutable empty list, so callers must not add to it.
		return List.of();
	}

	public void close() {
		// nothing is held
	}
}
