package com.daltelin.pdt.core.ast;

/**
 * A frame, widget or menu declaration; the stand-in parser makes none.
 */
public class UIDeclaration extends AbstractDeclaration {
	public UIDeclaration(OEToken token) {
		// Uses the general STATEMENT node type, not a type of its own.
		super(STATEMENT, token);
	}
}
