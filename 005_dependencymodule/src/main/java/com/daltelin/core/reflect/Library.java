package com.daltelin.core.reflect;

import java.io.File;

/**
 * A procedure library (.pl) and the r-code entries in it.
 * Part of the r-code reader stand-in: r-code is the compiled form, which no served package
 * reads; this stand-in reports every r-code file as unreadable, so no element is ever built.
 */
public class Library {
	private final File file;

	public Library(File file) throws RCodeReadException {
		this.file = file;
		// Every call throws, so callers must treat construction itself as the read failure and
		// never get an instance.
		throw new RCodeReadException("Procedure library cannot be read by this stand-in reader: " + file);
	}

	public File getFile() {
		return file;
	}

	public LibraryEntry[] getEntries() {
		return new LibraryEntry[0];
	}
}
