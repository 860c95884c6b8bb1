package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IASTNode;

/**
 * An argument of a call.
 */
public class Parameter extends ASTNode {
	public Parameter(OEToken token) {
		super(ARGUMENT, token);
	}

	/**
	 * The argument's first node, or null for an argument that is only a literal.
	 */
	public IASTNode getValueNode() {
		return getFirstChild1();
	}
}
