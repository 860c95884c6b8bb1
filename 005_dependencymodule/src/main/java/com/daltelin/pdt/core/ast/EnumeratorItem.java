/*
 * Declares one enum member node; outline lookups treat it like a declaration when its parent is an
 * enum.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
/**
 * A member of an enum.
 */
public class EnumeratorItem extends ASTNode {
	public EnumeratorItem(OEToken token) {
		super(ENUM_MEMBER, token);
	}

	@Override
	public void accept(ASTVisitor visitor) {
		// postVisit runs even when preVisit skips the children.
		if (visitor.preVisit(this)) {
			acceptChildren(visitor);
		}
		visitor.postVisit(this);
	}
}
