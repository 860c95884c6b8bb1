/*
 * Inherits the base visit, so visitors see only its children.
 */
package com.daltelin.pdt.core.ast;

/**
 * DEFINE DATA-SOURCE.
 */
public class DatasourceDeclaration extends AbstractDeclaration {
	public DatasourceDeclaration(OEToken token) {
		super(DATA_SOURCE, token);
	}
}
