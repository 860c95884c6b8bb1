package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
/**
 * USING type or USING package.*; the name is the text after USING.
 */
public class UsingDeclaration extends ASTNode {
	public UsingDeclaration(OEToken token, OEToken nameToken) {
		super(USING, token);
		add(new TypeName(nameToken));
		// The name keeps a trailing .* for a package; resolveTypeName relies on that ending.
		name = nameToken.getText();
	}

	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.visit(this)) {
			acceptChildren(visitor);
		}
	}
}
