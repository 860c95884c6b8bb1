/*
 * Builds a description of a qualified reference node from the AST: a colon-joined text form of the
 * whole reference, one ReferenceMetadata per part, and the declared type name and scope of the
 * first part. The constructor does all the work in a fixed order. First processQR renders the
 * text, recursing through getLeafNodeText, which builds nested instances for nested references.
 * Then processFirstChild inspects the first part's declaration, and last each child is wrapped in
 * ReferenceMetadata.
 */
package com.galletro.openedge.dependencymodule.generate;

import com.google.gson.annotations.Expose;
import com.daltelin.pdt.core.ast.EventDeclaration;
import com.daltelin.pdt.core.ast.FunctionDeclaration;
import com.daltelin.pdt.core.ast.Identifier;
import com.daltelin.pdt.core.ast.MethodCall;
import com.daltelin.pdt.core.ast.QualifiedReference;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.VariableDeclaration;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ISymbol;
import com.daltelin.pdt.core.ast.model.ISymbolDeclaration;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QualifiedReferenceMetaData {

	/**
	 * FILE_LEVEL when the declaration's parent node has type 198, LOCAL for other variable or
	 * event declarations and for resolved function calls, SUPER for any other symbol.
	 */
	public enum DeclarationScope {
		LOCAL, FILE_LEVEL, SUPER
	}

	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * One entry per child of the qualified reference, in source order; entry 0 may describe a
	 * grandchild instead of the child itself, as the constructor shows.
	 */
	@Expose(serialize = true, deserialize = true)
	private List<ReferenceMetadata> childReferenceMetadata = new ArrayList<>();

	@Expose(serialize = true, deserialize = true)
	private String qrString;

	/**
	 * Stays null when processFirstChild finds no variable, event or matching function declaration;
	 * it is empty when a variable's data type is null.
	 */
	@Expose(serialize = true, deserialize = true)
	private String typeNameOfFirstChild;

	@Expose(serialize = true, deserialize = true)
	private DeclarationScope declaredScopeOfFirstChild;

	public QualifiedReferenceMetaData(QualifiedReference node) {
		this.qrString = processQR(node);
		processFirstChild(node);
		List<IASTNode> children = node.getChildren();
		IASTNode child = children.get(0);
		ReferenceMetadata refMetaData = null;
		// A first child of type 186 is described by its own first child; every later child is
		// described directly.
		if(child.getType() == 186) {
			refMetaData = new ReferenceMetadata(child.getFirstChild1());
		} else {
			refMetaData = new ReferenceMetadata(child);
		}
		getChildReferenceMetadata().add(refMetaData);

		for (int i = 1; i < children.size(); i++) {
			getChildReferenceMetadata().add(new ReferenceMetadata(children.get(i)));
		}
	}

	public String getQrString() {
		return qrString;
	}

	public String getTypeNameOfFirstChild() {
		return typeNameOfFirstChild;
	}

	public DeclarationScope getDeclaredScopeOfFirstChild() {
		return declaredScopeOfFirstChild;
	}


	/**
	 * Joins the text of each child's first child with ':'. For example, parts whose first children
	 * read a and b give "a:b", a single part gives no separator, and no children give an empty
	 * string.
	 */
	private String processQR(IASTNode qrNode) {
		StringBuilder sb = new StringBuilder();
		List<IASTNode> children = qrNode.getChildren();

		for (int i = 0; i < children.size(); i++) {
			IASTNode symbolNameNode = children.get(i);
			sb.append(getLeafNodeText(symbolNameNode.getFirstChild1()));

			if (i < (children.size() - 1)) {
				sb.append(':');
			}
		}
		return sb.toString();
	}

	/**
	 * Collects text from leaves only, walking depth first into the first child and then the next
	 * sibling, so a non-leaf adds just what its descendants and following siblings produce. A null
	 * node returns an empty builder, which ends that branch of the recursion.
	 */
	private StringBuilder getLeafNodeText(IASTNode child) {
		StringBuilder leafCode = new StringBuilder();

		if (child == null) {
			return leafCode;
		}

		// A node of type 173 is handled as a nested qualified reference: its own colon-joined text
		// replaces the whole subtree and the method returns at once.
		if (child.getType() == 173) {
			return leafCode.append(new QualifiedReferenceMetaData((QualifiedReference)child).getQrString());
		}

		if (child.getChildren().isEmpty()) {
			String name = "";
			try {
				name = child.getName();
				// These keywords get a trailing space so they stay apart from the text that
				// follows; for example BUFFER followed by a leaf b gives "BUFFER b", not
				// "BUFFERb".
				if ("DATA-SOURCE".equalsIgnoreCase(name) || "BUFFER".equalsIgnoreCase(name)
						|| "DATASET".equalsIgnoreCase(name)) {
					name = name + " ";
				}
			} catch (Exception e) {
				logger.warn("unable to get node name", e);
			}

			leafCode.append(name);
			// NEW gets a trailing space only when its parent has type 159.
			if (child.getParent().getType() == 159
					&& "NEW".equalsIgnoreCase(name)) {
				leafCode.append(' ');
			}
			// A leaf with no next sibling ends this branch; a leaf that has one falls through so
			// the sibling is walked.
			if (child.getNextSibling1() == null) {
				return leafCode;
			}
		}

		leafCode.append(getLeafNodeText(child.getFirstChild1()));
		leafCode.append(getLeafNodeText(child.getNextSibling1()));

		return leafCode;
	}

	private void processFirstChild(QualifiedReference node) {
		List<IASTNode> children = node.getChildren();
		IASTNode firstChild = children.get(0);

		// A symbol with no declaration, or with one that is neither a variable nor an event, lands
		// in the last else and gets SUPER with a null type name.
		if (firstChild instanceof ISymbol) {
			ISymbolDeclaration declaration = ((ISymbol) firstChild).getDeclaration();

			if (declaration instanceof VariableDeclaration) {
				int parentType = ((IASTNode)declaration).getParent().getType();
				TypeName dataType = ((VariableDeclaration) declaration).getDataType();

				String typeName = "";
				if (dataType != null) {
					typeName = dataType.getName();
				} else {
					logger.warn("datatype for variable is null for the node : {}", declaration);
				}

				if (parentType == 198) {
					this.typeNameOfFirstChild = typeName;
					this.declaredScopeOfFirstChild = DeclarationScope.FILE_LEVEL;
				} else {
					this.typeNameOfFirstChild = typeName;
					this.declaredScopeOfFirstChild = DeclarationScope.LOCAL;
				}
			} else if (declaration instanceof EventDeclaration) {
				// Events carry no data type here, so the fixed name Event is recorded.
				int parentType = ((IASTNode)declaration).getParent().getType();

				if(parentType == 198) {
					this.typeNameOfFirstChild = "Event";
					this.declaredScopeOfFirstChild = DeclarationScope.FILE_LEVEL;
				} else {
					this.typeNameOfFirstChild = "Event";
					this.declaredScopeOfFirstChild = DeclarationScope.LOCAL;
				}
			} else {
				this.declaredScopeOfFirstChild = DeclarationScope.SUPER;
			}
		} else if (firstChild instanceof MethodCall) {
			// For a method call, the child of type 149 is taken as the called identifier; type and
			// scope are set only when it resolves to a declaration of type 148, otherwise both
			// stay null.
			Identifier functionCall = (Identifier) firstChild.getChild(149);
			if(functionCall != null) {
				ISymbolDeclaration functionDeclr = functionCall.getDeclaration();
				if (functionDeclr != null && ((IASTNode)functionDeclr).getType() == 148) {
					this.typeNameOfFirstChild = ((FunctionDeclaration)functionDeclr).getReturnType();
					this.declaredScopeOfFirstChild = DeclarationScope.LOCAL;
				}
			}

		}
	}

	/**
	 * Returns the live list, so a caller's additions change this instance's contents.
	 */
	public List<ReferenceMetadata> getChildReferenceMetadata() {
		return childReferenceMetadata;
	}

	@Override
	public String toString() {
		return "QualifiedReferenceMetaData [qrString=" + qrString + ", typeNameOfFirstChild=" + typeNameOfFirstChild
				+ ", declaredScopeOfFirstChild=" + declaredScopeOfFirstChild + "]";
	}

}
