package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
/**
 * A chain of member accesses, such as shape:GetArea() or THIS-OBJECT:Name.
 */
public class QualifiedReference extends ASTNode {
	public QualifiedReference(OEToken token) {
		super(QUALIFIED_REFERENCE, token);
	}

	/**
	 * Uses visit, not preVisit, so this node gets no postVisit call.
	 */
	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.visit(this)) {
			acceptChildren(visitor);
		}
	}
}
