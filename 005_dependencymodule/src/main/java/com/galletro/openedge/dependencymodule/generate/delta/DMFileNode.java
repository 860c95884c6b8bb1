package com.galletro.openedge.dependencymodule.generate.delta;

/**
 * A file as the graph recorded it, with the include files it read.
 */
public class DMFileNode {
	private final DMFile file;
	private final DMIncludeFile[] includes;

	public DMFileNode(DMFile file, DMIncludeFile[] includes) {
		this.file = file;
		this.includes = includes;
	}

	public DMFile getFile() {
		return file;
	}

	/**
	 * The array is returned as held, so changes to it show in the node.
	 */
	public DMIncludeFile[] getIncludes() {
		return includes;
	}
}
