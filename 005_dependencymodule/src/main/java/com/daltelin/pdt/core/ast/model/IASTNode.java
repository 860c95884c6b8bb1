package com.daltelin.pdt.core.ast.model;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

import java.util.List;

/**
 * A node of the syntax tree. Node types are the numbers the graph generators compare.
 */
public interface IASTNode {
    /**
     * The graph generators compare these numbers, so a node is matched by this value, not by its
     * class.
     */
    int getType();

    String getName();

    String getText();

    IASTNode getParent();

    List<IASTNode> getChildren();

    IASTNode getFirstChild1();

    IASTNode getNextSibling1();

    IASTNode getPrevSibling();

    /**
     * The first node of the given type below this one, searched depth first.
     */
    IASTNode getChild(int type);

    /**
     * The first direct child of the given type.
     */
    IASTNode getChildFirstLevel(int type);

    ICompilationUnit getCompilationUnit();

    /**
     * The nearest enclosing member declaration, or the compilation unit.
     */
    IASTNode getContainingOutlineNode();

    /**
     * Offset of the node's first character in the file that holds it.
     */
    int getStartPosition();

    /**
     * Counted from getStartPosition, in the file that holds the node, which may be an include file
     * rather than the main file.
     */
    int getLength();

    /**
     * The include reference that brought this node's first token in, or null in the main file.
     */
    IASTToken getIncludeToken();

    boolean isTokenInMainFile();

    /**
     * Dispatches to the ASTVisitor method for this node; the children are walked only when that
     * visit returns true.
     */
    void accept(ASTVisitor visitor);
}
