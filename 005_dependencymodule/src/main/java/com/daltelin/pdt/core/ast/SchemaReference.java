package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
/**
 * A database table or field named in code. This stand-in parser reads no database schema and
 * makes none.
 */
public class SchemaReference extends ASTNode {
	/**
	 * The caller chooses the node type, so one class serves both tables and fields.
	 */
	public SchemaReference(int type, OEToken token) {
		super(type, token);
	}

	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.visit(this)) {
			acceptChildren(visitor);
		}
	}
}
