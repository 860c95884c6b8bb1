package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
/**
 * An internal procedure; its DEFINE PARAMETER statements are its parameters.
 */
public class ProcedureDeclaration extends CallableDeclaration {
	public ProcedureDeclaration(OEToken token) {
		super(PROCEDURE, token);
	}

	/**
	 * postVisit runs even when preVisit returns false.
	 */
	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.preVisit(this)) {
			acceptChildren(visitor);
		}
		visitor.postVisit(this);
	}
}
