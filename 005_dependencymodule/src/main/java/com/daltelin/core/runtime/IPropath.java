package com.daltelin.core.runtime;

import org.eclipse.core.runtime.IPath;

/**
 * A runtime's search path: its entries in order, a search through them and the text the runtime
 * takes.
 */
public interface IPropath {

	IPath[] getPropathEntries();

	/**
	 * Propath answers null when no file is found.
	 */
	IPath search(String fileName, boolean searchLibraries);

	/**
	 * Entries in order, since the runtime searches them in that order.
	 */
	String toRuntimeString();
}
