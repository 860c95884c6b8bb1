/*
 * Adds to a tree node what all declarations share: an access-modifier token type, set by the
 * parser, and the list of nodes bound to the declaration. Static and abstract are read from STATIC
 * or ABSTRACT keyword children, not stored.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IStatement;
import com.daltelin.pdt.core.ast.model.ISymbolDeclaration;

import java.util.ArrayList;
import java.util.List;

/**
 * A declaration: its access modifier (a token type, 0 when none applies) and the names in the
 * file bound to it.
 */
public abstract class AbstractDeclaration extends ASTNode implements ISymbolDeclaration, IStatement {
	private int accessModifier;
	/**
	 * Filled only from this package, through addReferencingNode.
	 */
	private final List<IASTNode> referencingNodes = new ArrayList<>();

	protected AbstractDeclaration(int type, OEToken token) {
		super(type, token);
	}

	public int getAccessModifier() {
		return accessModifier;
	}

	public void setAccessModifier(int accessModifier) {
		this.accessModifier = accessModifier;
	}

	public IASTNode[] getReferencingNodes() {
		// Returns a fresh array, so callers cannot change the list through it.
		return referencingNodes.toArray(new IASTNode[0]);
	}

	void addReferencingNode(IASTNode node) {
		referencingNodes.add(node);
	}

	@Override
	public List<Annotation> getAnnotations() {
		return List.of();
	}

	public boolean isStatic() {
		// Only direct keyword children count; a STATIC token deeper in the subtree is ignored.
		return getChildFirstLevel(STATIC) != null;
	}

	public boolean isAbstract() {
		return getChildFirstLevel(ABSTRACT) != null;
	}
}
