package com.galletro.openedge.dependencymodule.helper.ast;

import com.daltelin.pdt.core.ast.AbstractDeclaration;
import com.daltelin.pdt.core.ast.CallableDeclaration;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.nio.file.Path;

/**
 * Helpers on syntax trees.
 */
public class ASTUtils {
	private ASTUtils() {
	}

	/**
	 * The member declaration the node is in, or its compilation unit; null for no node.
	 */
	public static IASTNode getContainingOutlineNode(IASTNode node) {
		// A null node gives null instead of failing.
		return node == null ? null : node.getContainingOutlineNode();
	}

	/**
	 * A callable's signature, another declaration's name, and "" for anything else.
	 */
	public static String getSignatureForASTNode(IASTNode node) {
		if (node instanceof CallableDeclaration callable) {
			return callable.getSignature();
		}
		// A declaration whose name is null falls through to "".
		if (node instanceof AbstractDeclaration declaration && declaration.getName() != null) {
			return declaration.getName();
		}
		return "";
	}

	public static String getFileNameWithoutExtension(Path path) {
		// Uses only the last element of the path, not its folders.
		return GraphUtil.removeExtension(path.getFileName().toString());
	}
}
