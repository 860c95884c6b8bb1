package com.daltelin.pdt.project;

import org.eclipse.core.runtime.IPath;

/**
 * The propath of a folder that is not a workspace project, read from the .propath file there.
 */
public class NonProjectPropath extends ProjectPropath {

	public NonProjectPropath(IPath location) {
		super(location);
	}
}
