package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
import com.daltelin.pdt.core.ast.model.IASTNode;

/**
 * A call of a function, method or internal procedure: the name, then the arguments.
 */
public class MethodCall extends ASTNode {
	public MethodCall(OEToken token) {
		// The call's own token becomes the Identifier that names it, as the first child.
		super(METHOD_CALL, token);
		add(new Identifier(token));
	}

	/**
	 * Adds no Identifier; subclasses add their own children.
	 */
	protected MethodCall(int type, OEToken token) {
		super(type, token);
	}

	public Parameter[] getParameters() {
		// Only direct Parameter children, in order; an empty array when there are none.
		return getChildren().stream().filter(Parameter.class::isInstance).toArray(Parameter[]::new);
	}

	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.visit(this)) {
			acceptChildren(visitor);
		}
	}

	/**
	 * The identifier that names the call.
	 */
	public IASTNode getNameNode() {
		return getChildFirstLevel(IDENTIFIER);
	}
}
