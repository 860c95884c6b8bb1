/*
 * Declares a function node. Whether it is a FORWARD declaration is a flag set by code in this
 * package, not read from its children.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
/**
 * A user-defined function. A FORWARD declaration has no body.
 */
public class FunctionDeclaration extends CallableDeclaration {
	public FunctionDeclaration(OEToken token) {
		super(FUNCTION, token);
	}

	private boolean forward;

	public boolean isForward() {
		return forward;
	}

	void setForward(boolean forward) {
		this.forward = forward;
	}

	@Override
	public void accept(ASTVisitor visitor) {
		// postVisit follows even when preVisit declines the children.
		if (visitor.preVisit(this)) {
			acceptChildren(visitor);
		}
		visitor.postVisit(this);
	}
}
