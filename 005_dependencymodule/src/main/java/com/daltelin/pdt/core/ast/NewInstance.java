/*
 * Models a NEW expression as a call whose children are the NEW keyword token and the type name, so
 * visitors reach both through acceptChildren.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
/**
 * NEW type(arguments). Its name is the type's name as written.
 */
public class NewInstance extends MethodCall {
	private final TypeName typeName;

	public NewInstance(OEToken newToken, OEToken typeToken) {
		super(NEW_INSTANCE, newToken);
		add(new SimpleToken(TOKEN, newToken));
		// The TypeName is both a child, for visitors, and a field, for direct lookup.
		typeName = add(new TypeName(typeToken));
		name = typeToken.getText();
	}

	public TypeName getTypeName() {
		return typeName;
	}

	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.visit(this)) {
			acceptChildren(visitor);
		}
	}
}
