package com.daltelin.pdt.core.ast;

/**
 * The GET or SET accessor of a property. Without a modifier of its own it has the property's.
 */
public class PropertyMethod extends ASTNode {
	private final int accessModifier;

	public PropertyMethod(OEToken token, int accessModifier) {
		super(PROPERTY_METHOD, token);
		this.accessModifier = accessModifier;
	}

	/**
	 * 0 means no modifier of its own: the parent's modifier is used then, or 0 again when the
	 * parent is not an AbstractDeclaration.
	 */
	public int getAccessModifier() {
		return accessModifier != 0 || !(getParent() instanceof AbstractDeclaration property) ? accessModifier
				: property.getAccessModifier();
	}
}
