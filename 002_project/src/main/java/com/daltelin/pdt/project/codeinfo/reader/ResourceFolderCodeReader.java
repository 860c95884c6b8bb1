package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.ILibraryInfo;

import org.eclipse.core.resources.IContainer;

/**
 * Reads the code of a propath folder that is a workspace container, from the container's location.
 */
public class ResourceFolderCodeReader extends FolderCodeReader {

	public ResourceFolderCodeReader(String project, ILibraryInfo[] libs, IContainer container, boolean procOnly) {
		// Only the container's location is passed on; the container itself is not kept.
		super(project, libs, container.getLocation(), procOnly);
	}
}
