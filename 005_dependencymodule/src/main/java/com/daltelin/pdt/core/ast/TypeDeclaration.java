/*
 * Reads a class or interface header from the node's direct children, not from stored fields: each
 * getter looks up a keyword child (CLASS or INTERFACE, INHERITS, IMPLEMENTS, ABSTRACT, FINAL) and
 * returns what lies under it, or null when the keyword is absent. The isInterface flag, fixed at
 * construction, picks which keyword holds the name and whether IMPLEMENTS is reported as
 * implemented or super interfaces. Only serializable is stored, and only code in the package sets
 * it.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IStatement;

import java.util.List;

/**
 * A CLASS or INTERFACE with its members. Its own name sits under the CLASS or INTERFACE keyword,
 * the inherited class under INHERITS, implemented (or, for an interface, inherited) interfaces
 * under IMPLEMENTS.
 */
public class TypeDeclaration extends ASTNode implements IStatement {
	private final boolean isInterface;
	private boolean serializable;

	public TypeDeclaration(OEToken token, boolean isInterface) {
		super(TYPE_DECLARATION, token);
		this.isInterface = isInterface;
	}

	public TypeName getTypeName() {
		// Only a direct child is checked, so for an interface a CLASS child is ignored and the
		// result is null.
		IASTNode keyword = getChildFirstLevel(isInterface ? INTERFACE : CLASS);
		return keyword == null ? null : (TypeName) keyword.getChildFirstLevel(TYPE_NAME);
	}

	public String getClassName() {
		return getTypeName() == null ? null : getTypeName().getClassName();
	}

	public boolean isInterface() {
		return isInterface;
	}

	public TypeName getInherits() {
		IASTNode inherits = getChildFirstLevel(INHERITS);
		return inherits == null ? null : (TypeName) inherits.getChildFirstLevel(TYPE_NAME);
	}

	public TypeName[] getImplements() {
		// A class gets its IMPLEMENTS list here and null from getSuperInterfaces; an interface
		// gets the reverse, so each list is reported by exactly one getter.
		return isInterface ? null : interfaces();
	}

	public TypeName[] getSuperInterfaces() {
		return isInterface ? interfaces() : null;
	}

	private TypeName[] interfaces() {
		IASTNode implemented = getChildFirstLevel(IMPLEMENTS);
		// Every child of IMPLEMENTS must be a TypeName, or toArray throws ArrayStoreException;
		// with no IMPLEMENTS node the result is null, not an empty array.
		return implemented == null ? null : implemented.getChildren().toArray(TypeName[]::new);
	}

	public boolean isAbstract() {
		return getChildFirstLevel(ABSTRACT) != null;
	}

	public boolean isFinal() {
		return getChildFirstLevel(FINAL) != null;
	}

	public boolean isSerializable() {
		return serializable;
	}

	void setSerializable(boolean serializable) {
		this.serializable = serializable;
	}

	@Override
	public List<Annotation> getAnnotations() {
		// Types have no annotations here; the returned list is empty and immutable.
		return List.of();
	}

	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.preVisit(this)) {
			acceptChildren(visitor);
		}
		visitor.postVisit(this);
	}
}
