/*
 * Carries one include reference as Gson-exposed data: the include file's normalized path, the
 * reference text, and where that text starts and how long it is.
 */
package com.galletro.openedge.dependencymodule.generate;

import com.daltelin.pdt.core.ast.IncludeReference;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.google.gson.annotations.Expose;

/**
 * One include reference in a file: the include file, the reference's text and where it stands.
 */
public class IncludeReferenceMetadata {
	@Expose
	private String includesFile;
	@Expose
	private String text;
	@Expose
	private int offset;
	@Expose
	private int length;

	public IncludeReferenceMetadata(String includesFile, String text, int offset, int length) {
		// The path is normalized once here, so getIncludesFile can be compared with other
		// normalized path strings.
		this.includesFile = GraphUtil.getNormalizedPathString(includesFile);
		this.text = text;
		this.offset = offset;
		this.length = length;
	}

	public IncludeReferenceMetadata(IncludeReference reference) {
		// The length is taken from the text itself; a text of {inc/a.i} gives 9.
		this(reference.getFileName(), reference.getText(), reference.getStartPosition(), reference.getText().length());
	}

	public String getIncludesFile() {
		return includesFile;
	}

	public String getText() {
		return text;
	}

	public int getOffset() {
		return offset;
	}

	@Override
	public String toString() {
		return "IncludeReferenceMetadata [includesFile=" + includesFile + ", text=" + text + ", offset=" + offset
				+ ", length=" + length + "]";
	}
}
