package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IASTToken;

import antlr.CommonToken;

/**
 * A token of a source file. Its column is its character offset in the file that holds it. An
 * include reference token names the file it includes: getFilename gives that file, and its column
 * is the offset of the reference in the including file.
 */
public class OEToken extends CommonToken implements IASTToken {
	private final String sourceFile;
	private final OEToken includeToken;
	private String includedFile;

	public OEToken(int type, String text, String sourceFile, int offset, int line, OEToken includeToken) {
		super(type, text);
		this.sourceFile = sourceFile;
		this.includeToken = includeToken;
		setColumn(offset);
		setLine(line);
	}

	/**
	 * The file the token was read from.
	 */
	public String getSourceFile() {
		return sourceFile;
	}

	@Override
	public String getFilename() {
		// For an include reference, the included file; until setFilename is called, the file the
		// token was read from.
		return includedFile != null ? includedFile : sourceFile;
	}

	@Override
	public void setFilename(String includedFile) {
		this.includedFile = includedFile;
	}

	@Override
	public String getFileName() {
		return getFilename();
	}

	@Override
	public OEToken getIncludeToken() {
		return includeToken;
	}

	/**
	 * A token at offset 10 with text DEFINE ends at 16. For an include token the text is the whole
	 * {file args} reference.
	 */
	public int getEndOffset() {
		return getColumn() + getText().length();
	}
}
