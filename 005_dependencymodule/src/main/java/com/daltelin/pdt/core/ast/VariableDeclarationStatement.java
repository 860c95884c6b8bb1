/*
 * Stores the type facts of a variable-like declaration: a data type node, a like name and an
 * extent. All three are set after construction and stay null, null and 0 until then. Visitors get
 * preVisit, the children unless it returns false, then postVisit.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
/**
 * DEFINE VARIABLE, and what is declared like it: parameters and properties.
 */
public class VariableDeclarationStatement extends AbstractDeclaration {
	private TypeName dataType;
	private String like;
	private int extent;

	protected VariableDeclarationStatement(int type, OEToken token) {
		super(type, token);
	}

	public TypeName getDataType() {
		return dataType;
	}

	public void setDataType(TypeName dataType) {
		this.dataType = dataType;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public int getExtent() {
		return extent;
	}

	public void setExtent(int extent) {
		this.extent = extent;
	}

	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.preVisit(this)) {
			acceptChildren(visitor);
		}
		visitor.postVisit(this);
	}
}
