package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
/**
 * A constructor; its name is the class's name.
 */
public class ConstructorDeclaration extends CallableDeclaration {
	public ConstructorDeclaration(OEToken token) {
		super(CONSTRUCTOR, token);
	}

	@Override
	public void accept(ASTVisitor visitor) {
		// postVisit runs even when preVisit declines the children.
		if (visitor.preVisit(this)) {
			acceptChildren(visitor);
		}
		visitor.postVisit(this);
	}
}
