/*
 * Declaration node holding only the QUERY type and its token.
 */
package com.daltelin.pdt.core.ast;

/**
 * DEFINE QUERY.
 */
public class QueryDeclaration extends AbstractDeclaration {
	public QueryDeclaration(OEToken token) {
		super(QUERY, token);
	}
}
