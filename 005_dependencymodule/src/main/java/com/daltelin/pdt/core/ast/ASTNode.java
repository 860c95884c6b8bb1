/*
 * Holds a tree node's type number, parent, ordered children and the first and last token it
 * covers. Position, length, line and source file are all read from those tokens. Children are
 * attached through add, which sets the parent and widens the node's token range, so a node built
 * bottom-up spans what was added to it. Sibling lookups and the type searches walk child lists. A
 * visit goes through a copy of each child list, in order.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IASTToken;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the stand-in parser's tree. The numbers below are the node types the dependency
 * module compares; keywords that mark a declaration (STATIC, NO-UNDO, ...) are child tokens of
 * the keyword's type.
 */
public class ASTNode implements IASTNode {
	/**
	 * getChild and getChildFirstLevel match on these values alone, so each type name needs its own
	 * number; two names sharing one could not be told apart.
	 */
	public static final int COMPILATION_UNIT = 1;
	public static final int STATEMENT = 2;
	public static final int TOKEN = 4;
	public static final int ARGUMENT = 5;
	public static final int USING = 152;
	public static final int VARIABLE = 7;
	public static final int PARAMETER = 8;
	public static final int PROPERTY = 9;
	public static final int PROPERTY_METHOD = 10;
	public static final int EVENT = 11;
	public static final int BUFFER = 12;
	public static final int TEMP_TABLE_DECLARATION = 13;
	public static final int INDEX = 14;
	public static final int DATASET = 15;
	public static final int DATA_SOURCE = 16;
	public static final int QUERY = 17;
	public static final int STREAM = 18;
	public static final int METHOD = 19;
	public static final int CONSTRUCTOR = 20;
	public static final int DESTRUCTOR = 21;
	public static final int INCLUDE_REFERENCE = 22;
	public static final int PROCEDURE = 23;
	public static final int ENUM_MEMBER = 24;
	public static final int PROGRAM_NAME = 25;
	public static final int TABLE_NAME = 27;
	public static final int FUNCTION = 148;
	/** The name token of a declaration that has no identifier, such as an enum member. */
	public static final int NAME = 168;
	public static final int IDENTIFIER = 149;
	public static final int FIELD = 157;
	public static final int METHOD_CALL = 158;
	public static final int NEW_INSTANCE = 159;
	public static final int QUALIFIED_REFERENCE = 173;
	public static final int TYPE_DECLARATION = 198;
	public static final int TYPE_NAME = 199;
	/** A keyword and the name it qualifies, such as DATASET dsOrder. */
	public static final int KEYWORD_REFERENCE = 203;
	public static final int NEW = 228;
	public static final int SHARED = 309;
	public static final int PRIVATE = 310;
	public static final int PUBLIC = 311;
	public static final int PROTECTED = 312;
	public static final int STATIC = 346;
	public static final int FOR = 347;
	public static final int TEMP_TABLE = 348;
	public static final int ENUM = 372;
	public static final int FLAGS = 373;
	public static final int CLASS = 374;
	public static final int FINAL = 379;
	public static final int ABSTRACT = 380;
	public static final int PACKAGE_PROTECTED = 472;
	public static final int PACKAGE_PRIVATE = 473;
	public static final int NO_UNDO = 530;
	public static final int GLOBAL = 532;
	public static final int INTERFACE = 599;
	public static final int INHERITS = 870;
	public static final int IMPLEMENTS = 877;

	private final int type;
	private ASTNode parent;
	private final List<IASTNode> children = new ArrayList<>();
	private OEToken firstToken;
	private OEToken lastToken;
	/**
	 * Starts as the first token's text; setName and subclasses may replace it, so getName and
	 * getText can differ.
	 */
	protected String name;

	/**
	 * With one token, first and last are the same, so the node spans just that token until
	 * children widen it. A null token leaves it without position until add gives it one.
	 */
	public ASTNode(int type, OEToken token) {
		this.type = type;
		this.firstToken = token;
		this.lastToken = token;
		this.name = token == null ? null : token.getText();
	}

	/**
	 * Adds a child, and widens this node to the child's tokens.
	 */
	public <T extends ASTNode> T add(T child) {
		((ASTNode) child).parent = this;
		// Children keep their insertion order, which is the order visitors and getChild see them
		// in.
		children.add(child);
		// The first token is taken from the first child only while this node has none. The last
		// token is always offered from the newest child.
		setTokens(firstToken == null ? ((ASTNode) child).firstToken : firstToken, ((ASTNode) child).lastToken);
		return child;
	}

	/**
	 * The first token is always replaced, even by null.
	 */
	public void setTokens(OEToken first, OEToken last) {
		this.firstToken = first;
		// Example: first at column 40 in the main file. A last token at column 90 of the same file
		// is accepted. One from an include file is not, and neither is one at column 30, so the
		// range never runs backwards or across files.
		if (last != null && first != null && last.getSourceFile().equals(first.getSourceFile())
				&& last.getColumn() >= first.getColumn()) {
			// Keeps the old last token when the new one is refused; it falls back to first only
			// when there was none.
			this.lastToken = last;
		} else if (lastToken == null) {
			this.lastToken = first;
		}
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getText() {
		// Without a token, the name stands in as text.
		return firstToken == null ? name : firstToken.getText();
	}

	@Override
	public IASTNode getParent() {
		return parent;
	}

	@Override
	public List<IASTNode> getChildren() {
		return children;
	}

	@Override
	public IASTNode getFirstChild1() {
		return children.isEmpty() ? null : children.get(0);
	}

	@Override
	public IASTNode getNextSibling1() {
		return sibling(1);
	}

	@Override
	public IASTNode getPrevSibling() {
		return sibling(-1);
	}

	private IASTNode sibling(int step) {
		if (parent == null) {
			return null;
		}
		// The node's place is found by a linear scan of the parent's list, so each sibling step
		// costs one pass over the siblings.
		int index = parent.children.indexOf(this) + step;
		return index >= 0 && index < parent.children.size() ? parent.children.get(index) : null;
	}

	@Override
	public IASTNode getChild(int childType) {
		// Depth-first in document order: each child is checked, then its whole subtree, before the
		// next child. This node itself is never matched. Example: children A (type 7, holding B of
		// type 149), then C (type 149); getChild(149) returns B, not C.
		for (IASTNode child : children) {
			if (child.getType() == childType) {
				return child;
			}
			IASTNode found = child.getChild(childType);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Override
	public IASTNode getChildFirstLevel(int childType) {
		// Unlike getChild, only direct children are looked at.
		return children.stream().filter(child -> child.getType() == childType).findFirst().orElse(null);
	}

	@Override
	public ICompilationUnit getCompilationUnit() {
		IASTNode node = this;
		// Null when the chain of parents ends without a compilation unit.
		while (node != null && !(node instanceof ICompilationUnit)) {
			node = node.getParent();
		}
		return (ICompilationUnit) node;
	}

	/**
	 * The nearest enclosing declaration that is a member of the file, its type or its enum;
	 * otherwise the compilation unit.
	 */
	@Override
	public IASTNode getContainingOutlineNode() {
		// Starts at the parent, so a declaration never returns itself. Example: for a variable
		// inside a method of a class, the chain reaches the method; its parent is the
		// TYPE_DECLARATION, so the method is returned.
		for (ASTNode node = parent; node != null; node = node.parent) {
			if ((node instanceof AbstractDeclaration || node instanceof EnumeratorItem) && node.parent != null
					&& (node.parent.type == COMPILATION_UNIT || node.parent.type == TYPE_DECLARATION
							|| node.parent.type == ENUM)) {
				return node;
			}
			// The compilation unit is recognised by its type number here, not by its class.
			if (node.type == COMPILATION_UNIT) {
				return node;
			}
		}
		// Reached only for a node whose ancestors include no compilation unit.
		return null;
	}

	@Override
	public int getStartPosition() {
		// The token's column serves as the offset from the start of the text.
		return firstToken == null ? -1 : firstToken.getColumn();
	}

	@Override
	public int getLength() {
		// Example: first token at 10, last ending at 25, gives length 15. setTokens keeps both
		// tokens in one file, so the difference stays within that file.
		return firstToken == null ? 0 : lastToken.getEndOffset() - firstToken.getColumn();
	}

	public int getLine() {
		return firstToken == null ? 0 : firstToken.getLine();
	}

	/**
	 * The file the node is written in: the main file or an include file.
	 */
	public String getFileName() {
		return firstToken == null ? null : firstToken.getSourceFile();
	}

	@Override
	public IASTToken getIncludeToken() {
		return firstToken == null ? null : firstToken.getIncludeToken();
	}

	@Override
	public boolean isTokenInMainFile() {
		// Decided by the first token alone; children that come from include files do not change
		// the answer.
		return getIncludeToken() == null;
	}

	@Override
	public void accept(ASTVisitor visitor) {
		// The visitor gets no call for this node itself; only the children are visited.
		acceptChildren(visitor);
	}

	protected void acceptChildren(ASTVisitor visitor) {
		// Iterating a copy lets a visitor add or remove children of this node during the visit
		// without breaking the loop.
		for (IASTNode child : new ArrayList<>(children)) {
			child.accept(visitor);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + type + ", " + name + "]";
	}
}
