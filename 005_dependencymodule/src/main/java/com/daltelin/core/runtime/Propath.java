package com.daltelin.core.runtime;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Stream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * The propath of a project: the folders searched, in order, for a file named by a relative path,
 * and the working directory (the project folder) searched last.
 */
public class Propath {
	private final IPath workingDirectory;
	private final IPath[] entries;

	public Propath(String workingDirectory, String[] entries) {
		this.workingDirectory = Path.fromOSString(workingDirectory);
		this.entries = Stream.of(entries).map(Path::fromOSString).toArray(IPath[]::new);
	}

	public IPath getWorkingDirectory() {
		return workingDirectory;
	}

	public IPath[] getPropathEntries() {
		return entries;
	}

	/**
	 * The first existing file of that name in the propath folders, then in the working directory;
	 * an absolute name is taken as it is when it exists. Null when nothing is found. Procedure
	 * libraries are not looked into, whatever searchLibraries says.
	 */
	public IPath search(String fileName, boolean searchLibraries) throws IllegalArgumentException {
		if (fileName == null || fileName.isBlank()) {
			throw new IllegalArgumentException("No file name to search");
		}
		if (new File(fileName).isAbsolute()) {
			return new File(fileName).isFile() ? Path.fromOSString(fileName) : null;
		}
		for (IPath entry : entries) {
			if (entry.toFile().isDirectory() && entry.append(fileName).toFile().isFile()) {
				return entry.append(fileName);
			}
		}
		IPath inWorkingDirectory = workingDirectory.append(fileName);
		return inWorkingDirectory.toFile().isFile() ? inWorkingDirectory : null;
	}

	@Override
	public String toString() {
		return Arrays.toString(entries);
	}
}
