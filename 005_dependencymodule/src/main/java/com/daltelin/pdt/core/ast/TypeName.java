package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
import com.daltelin.core.metadata.DataTypes;
import com.daltelin.pdt.core.ast.internal.CompilationUnit;

import java.nio.file.Path;

/**
 * A type named in code, as written; the qualified name is found through the file's USING
 * statements and the propath.
 */
public class TypeName extends ASTNode {
	public TypeName(OEToken token) {
		super(TYPE_NAME, token);
		add(new SimpleToken(TOKEN, token));
	}

	/**
	 * The last part of the name, such as Circle for shapes.Circle.
	 */
	public String getClassName() {
		// A name without a dot is returned whole.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public String getQualifiedName() {
		// Outside a CompilationUnit the name is returned as written.
		return getCompilationUnit() instanceof CompilationUnit cu ? cu.resolveTypeName(name) : name;
	}

	/**
	 * The class file of the type on the propath, or null when there is none.
	 */
	public Path getPath() {
		return getCompilationUnit() instanceof CompilationUnit cu ? cu.findClassFile(getQualifiedName()) : null;
	}

	/**
	 * CLASS for a class, interface or enum; 0 for a built-in type.
	 */
	public int getTypeKind() {
		// 0 is a marker for built-in types here, not a node type.
		return DataTypes.isABLPrimitive(name) ? 0 : CLASS;
	}

	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.visit(this)) {
			acceptChildren(visitor);
		}
	}
}
