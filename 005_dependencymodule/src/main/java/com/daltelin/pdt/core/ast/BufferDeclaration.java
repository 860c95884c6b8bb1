/*
 * Keeps the table a buffer is defined for, as a separate reference filled by the parser.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
/**
 * DEFINE BUFFER name FOR [TEMP-TABLE] table.
 */
public class BufferDeclaration extends AbstractDeclaration {
	private TableName tableName;

	public BufferDeclaration(OEToken token) {
		super(BUFFER, token);
	}

	public TableName getTableName() {
		return tableName;
	}

	public void setTableName(TableName tableName) {
		this.tableName = tableName;
	}

	@Override
	public void accept(ASTVisitor visitor) {
		// preVisit decides whether the children are visited; postVisit runs either way.
		if (visitor.preVisit(this)) {
			acceptChildren(visitor);
		}
		visitor.postVisit(this);
	}
}
