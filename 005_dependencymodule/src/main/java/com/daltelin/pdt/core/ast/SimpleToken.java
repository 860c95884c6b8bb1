package com.daltelin.pdt.core.ast;

/**
 * A single token in the tree: a keyword, or the text of a name.
 */
public class SimpleToken extends ASTNode {
	/**
	 * The node type is the caller's, such as TOKEN for the text of a name.
	 */
	public SimpleToken(int type, OEToken token) {
		super(type, token);
	}
}
