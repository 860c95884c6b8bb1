package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
/**
 * The procedure named by a RUN statement that is not an internal procedure of the file.
 */
public class ProgramName extends ASTNode {
	public ProgramName(OEToken token) {
		super(PROGRAM_NAME, token);
		// The program name's text is kept as a TOKEN child; visit gives no postVisit.
		add(new SimpleToken(TOKEN, token));
	}

	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.visit(this)) {
			acceptChildren(visitor);
		}
	}
}
