package com.daltelin.core.runtime;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * The propath of a project: the folders searched, in order, for a file named by a relative path,
 * and the working directory (the project folder) searched last.
 */
public class Propath implements IPropath {
	/** A propath with no entries, searching only the current folder. */
	public static final Propath EMPTY_PROPATH = new Propath(Path.fromOSString("."), new IPath[0]);
	/** A propath with no entries and no working directory: finds only absolute paths. */
	public static final Propath NULL_PROPATH = new Propath(Path.EMPTY, new IPath[0]);

	private final IPath workingDirectory;
	private final IPath[] entries;

	/**
	 * Entries are kept as given. There is no .ini expansion and no resolving against the working
	 * directory, unlike the four-argument constructor.
	 */
	public Propath(String workingDirectory, String[] entries) {
		this.workingDirectory = Path.fromOSString(workingDirectory);
		this.entries = Stream.of(entries).map(Path::fromOSString).toArray(IPath[]::new);
	}

	public Propath(IPath workingDirectory, IPath[] entries) {
		this(workingDirectory, entries, false, false);
	}

	/**
	 * With expandINI, an entry naming an .ini file stands for the PROPATH line of that file; with
	 * checkPathIsAbsolute, relative entries are taken relative to the working directory.
	 */
	public Propath(IPath workingDirectory, IPath[] entries, boolean expandINI, boolean checkPathIsAbsolute) {
		this.workingDirectory = workingDirectory;
		List<IPath> list = new ArrayList<>();
		for (IPath entry : entries) {
			// Only an existing file ending in .ini, in any case, is expanded. A missing .ini stays
			// a plain entry.
			if (expandINI && "ini".equalsIgnoreCase(entry.getFileExtension()) && entry.toFile().isFile()) {
				list.addAll(readIniPropath(entry));
			} else {
				list.add(entry);
			}
		}
		// Resolving comes after expansion, so paths read from an .ini file are resolved too:
		// working directory /p with entry src gives /p/src.
		if (checkPathIsAbsolute) {
			list.replaceAll(entry -> entry.isAbsolute() ? entry : workingDirectory.append(entry));
		}
		this.entries = list.toArray(new IPath[0]);
	}

	private static List<IPath> readIniPropath(IPath ini) {
		List<IPath> result = new ArrayList<>();
		try {
			// ISO-8859-1 maps every byte to a char, so no line fails to decode.
			for (String line : Files.readAllLines(ini.toFile().toPath(), StandardCharsets.ISO_8859_1)) {
				String trimmed = line.trim();
				// The match ignores case and leading blanks. Every PROPATH= line counts, so
				// several lines add up in file order.
				if (trimmed.regionMatches(true, 0, "PROPATH=", 0, 8)) {
					// Blank parts are dropped: PROPATH=src, lib,,x gives src, lib and x.
					for (String part : trimmed.substring(8).split(",")) {
						if (!part.isBlank()) {
							result.add(Path.fromOSString(part.trim()));
						}
					}
				}
			}
		} catch (IOException e) {
			// an unreadable file adds nothing
		}
		return result;
	}

	public IPath getWorkingDirectory() {
		return workingDirectory;
	}

	@Override
	public IPath[] getPropathEntries() {
		// The held array is returned, not a copy.
		return entries;
	}

	/**
	 * The first existing file of that name in the propath folders, then in the working directory;
	 * an absolute name is taken as it is when it exists. Null when nothing is found. Procedure
	 * libraries are not looked into, whatever searchLibraries says.
	 */
	@Override
	public IPath search(String fileName, boolean searchLibraries) throws IllegalArgumentException {
		// A blank name is refused rather than matching a folder.
		if (fileName == null || fileName.isBlank()) {
			throw new IllegalArgumentException("No file name to search");
		}
		// An absolute name bypasses the entries and the working directory.
		if (new File(fileName).isAbsolute()) {
			return new File(fileName).isFile() ? Path.fromOSString(fileName) : null;
		}
		for (IPath entry : entries) {
			// Entries that are not folders, such as procedure libraries, are passed over.
			if (entry.toFile().isDirectory() && entry.append(fileName).toFile().isFile()) {
				return entry.append(fileName);
			}
		}
		// An empty working directory, as in NULL_PROPATH, means only the entries are searched.
		if (workingDirectory.isEmpty()) {
			return null;
		}
		IPath inWorkingDirectory = workingDirectory.append(fileName);
		return inWorkingDirectory.toFile().isFile() ? inWorkingDirectory : null;
	}

	/** The entries as the runtime takes them: their OS paths joined by commas. */
	@Override
	public String toRuntimeString() {
		return Stream.of(entries).map(IPath::toOSString).collect(Collectors.joining(","));
	}

	@Override
	public String toString() {
		return Arrays.toString(entries);
	}
}
