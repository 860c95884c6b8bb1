package com.daltelin.pdt.core.ast;

import java.util.Map;

/**
 * An annotation statement. The stand-in parser reads no annotations, so none is ever made.
 */
public abstract class Annotation extends ASTNode {
	protected Annotation(OEToken token) {
		// Annotations carry the STATEMENT type; their class tells them apart.
		super(STATEMENT, token);
	}

	public abstract int getScopeType();

	public abstract int getPolicy();

	public abstract Map<String, String> getAttributes();
}
