/*
 * Declares a destructor node; visitors get pre and post calls around its children.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
/**
 * A destructor.
 */
public class DestructorDeclaration extends CallableDeclaration {
	public DestructorDeclaration(OEToken token) {
		super(DESTRUCTOR, token);
	}

	@Override
	public void accept(ASTVisitor visitor) {
		// Returning false from preVisit skips the body; postVisit still follows.
		if (visitor.preVisit(this)) {
			acceptChildren(visitor);
		}
		visitor.postVisit(this);
	}
}
