/*
 * Declaration node holding only the STREAM type and its token.
 */
package com.daltelin.pdt.core.ast;

/**
 * DEFINE STREAM.
 */
public class StreamDeclaration extends AbstractDeclaration {
	public StreamDeclaration(OEToken token) {
		super(STREAM, token);
	}
}
