package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
import com.daltelin.pdt.core.ast.model.ISymbol;
import com.daltelin.pdt.core.ast.model.ISymbolDeclaration;

/**
 * A name used in code, or the name of a declaration. Bindings tie it to its declaration in the
 * same file.
 */
public class Identifier extends ASTNode implements ISymbol {
	private ISymbolDeclaration declaration;

	public Identifier(OEToken token) {
		super(IDENTIFIER, token);
		// The name's text is kept in the tree as a TOKEN child.
		add(new SimpleToken(TOKEN, token));
	}

	@Override
	public ISymbolDeclaration getDeclaration() {
		return declaration;
	}

	/**
	 * Package-private; the declaration stays null until it is set.
	 */
	void setDeclaration(ISymbolDeclaration declaration) {
		this.declaration = declaration;
	}

	@Override
	public void accept(ASTVisitor visitor) {
		// Uses visit, not preVisit, so a visitor gets no postVisit for identifiers.
		if (visitor.visit(this)) {
			acceptChildren(visitor);
		}
	}
}
