package com.daltelin.core.reflect;

/**
 * An r-code entry of a procedure library: its name, its offset in the library, and its r-code
 * when already read.
 * Part of the r-code reader stand-in: r-code is the compiled form, which no served package
 * reads; this stand-in reports every r-code file as unreadable, so no element is ever built.
 */
public abstract class LibraryEntry {
	public abstract Library getLibrary();

	public abstract String getName();

	public abstract long getOffset();

	/**
	 * Reading may fail, so callers must handle RCodeReadException for each entry separately.
	 */
	public abstract RCodeObject getRCodeObject() throws RCodeReadException;

	/** The kind of member: 10 for r-code. */
	public abstract int getFileType();
}
