/*
 * Declares a method node, visited with pre and post calls; its parameters and return type come
 * from the callable base.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
/**
 * A method of a class or interface.
 */
public class MethodDeclaration extends CallableDeclaration {
	public MethodDeclaration(OEToken token) {
		super(METHOD, token);
	}

	@Override
	public void accept(ASTVisitor visitor) {
		// postVisit runs whether or not the body was visited.
		if (visitor.preVisit(this)) {
			acceptChildren(visitor);
		}
		visitor.postVisit(this);
	}
}
