/*
 * Wraps one Propath as the parse context, on which include files and class files are searched.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.core.runtime.Propath;
import com.daltelin.pdt.core.ast.model.IASTContext;

/**
 * A parse context made of a propath.
 */
public class PropathASTContext implements IASTContext {
	private final Propath propath;

	public PropathASTContext(Propath propath) {
		this.propath = propath;
	}

	@Override
	public Propath getPropath() {
		return propath;
	}

	@Override
	public String toString() {
		return String.valueOf(propath);
	}
}
