/*
 * Declares an enum node. Its type name is read from a direct TYPE_NAME child, and its members are
 * reached through its children.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
import com.daltelin.pdt.core.ast.model.IStatement;

import java.util.List;

/**
 * An ENUM type with its members; FLAGS enums have a FLAGS child.
 */
public class EnumDeclaration extends ASTNode implements IStatement {
	public EnumDeclaration(OEToken token) {
		super(ENUM, token);
	}

	public TypeName getTypeName() {
		// Null when there is no direct TYPE_NAME child; a deeper one is not found.
		return (TypeName) getChildFirstLevel(TYPE_NAME);
	}

	@Override
	public List<Annotation> getAnnotations() {
		// Always an empty list.
		return List.of();
	}

	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.preVisit(this)) {
			acceptChildren(visitor);
		}
		visitor.postVisit(this);
	}
}
