package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
/**
 * A property of a class, with its GET and SET accessors as children.
 */
public class PropertyDeclaration extends VariableDeclaration {
	/**
	 * False until setOverride is called.
	 */
	private boolean override;

	public PropertyDeclaration(OEToken token) {
		super(PROPERTY, token);
	}

	public boolean isOverride() {
		return override;
	}

	public void setOverride(boolean override) {
		this.override = override;
	}

	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.preVisit(this)) {
			acceptChildren(visitor);
		}
		visitor.postVisit(this);
	}
}
