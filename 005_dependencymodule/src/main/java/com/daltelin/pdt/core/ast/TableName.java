package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
/**
 * The table a buffer is defined for.
 */
public class TableName extends ASTNode {
	public TableName(OEToken token) {
		super(TABLE_NAME, token);
	}

	/**
	 * Uses visit, so this node gets no postVisit call.
	 */
	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.visit(this)) {
			acceptChildren(visitor);
		}
	}
}
