package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IParameter;

/**
 * A parameter. For a TABLE, DATASET or BUFFER parameter the data type is that keyword and the
 * name is the table, dataset or buffer passed.
 */
public class ParameterDeclaration extends VariableDeclaration implements IParameter {
	/**
	 * The mode text as passed to the constructor; nothing here checks it.
	 */
	private final String mode;

	public ParameterDeclaration(OEToken token, String mode) {
		super(PARAMETER, token);
		this.mode = mode;
	}

	@Override
	public String getMode() {
		return mode;
	}
}
