package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
/**
 * An include reference {file args}. Its name is the file as written, its file name the file found
 * on the propath; references inside the included file are its children.
 */
public class IncludeReference extends ASTNode {
	private final OEToken token;

	public IncludeReference(OEToken token, String name) {
		// The name is the reference as given; the file comes from the token.
		super(INCLUDE_REFERENCE, token);
		this.token = token;
		this.name = name;
	}

	@Override
	public String getFileName() {
		return token.getFilename();
	}

	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.visit(this)) {
			acceptChildren(visitor);
		}
	}
}
