package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IASTContext;

import java.io.File;

/**
 * The file to lex or parse and the context it is read in. This stand-in reads include files anew
 * on every parse, so the caching flag is only kept.
 */
public class ASTInfo {
	private final File file;
	private IASTContext astContext;
	private boolean cachingEnabled;

	/**
	 * The file may be null, as for the lock objects ASTManager keeps per document.
	 */
	public ASTInfo(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public IASTContext getASTContext() {
		return astContext;
	}

	public void setASTContext(IASTContext astContext) {
		this.astContext = astContext;
	}

	public boolean isCachingEnabled() {
		return cachingEnabled;
	}

	public void setCachingEnabled(boolean cachingEnabled) {
		this.cachingEnabled = cachingEnabled;
	}

	/**
	 * Clears only the context; getFile still answers after dispose.
	 */
	public void dispose() {
		astContext = null;
	}
}
