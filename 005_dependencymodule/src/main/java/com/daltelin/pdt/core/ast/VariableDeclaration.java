/*
 * Plain variables get the VARIABLE type; subclasses pass their own type through the protected
 * constructor.
 */
package com.daltelin.pdt.core.ast;

/**
 * A variable.
 */
public class VariableDeclaration extends VariableDeclarationStatement {
	public VariableDeclaration(OEToken token) {
		super(VARIABLE, token);
	}

	protected VariableDeclaration(int type, OEToken token) {
		super(type, token);
	}
}
