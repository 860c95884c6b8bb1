package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A method, constructor, destructor, internal procedure or function: something with parameters
 * and a body.
 */
public abstract class CallableDeclaration extends AbstractDeclaration {
	private final List<IParameter> parameters = new ArrayList<>();
	private String returnType;
	private int extent;
	private boolean override;

	protected CallableDeclaration(int type, OEToken token) {
		super(type, token);
	}

	public List<IParameter> getParameters() {
		// The list itself is returned; parameters are added to it directly.
		return parameters;
	}

	/**
	 * The returned type as written; null when nothing is returned.
	 */
	public String getReturnType() {
		return returnType;
	}

	void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public int getExtent() {
		return extent;
	}

	void setExtent(int extent) {
		this.extent = extent;
	}

	public boolean isOverride() {
		return override;
	}

	void setOverride(boolean override) {
		this.override = override;
	}

	/**
	 * Name and parameter types, such as Add(INTEGER,INTEGER).
	 */
	public String getSignature() {
		// An untyped parameter leaves an empty slot, as in Add(INTEGER,). A callable without
		// parameters gives Add().
		return getName() + "(" + parameters.stream()
				.map(p -> p.getDataType() == null ? "" : p.getDataType().getName())
				.collect(Collectors.joining(",")) + ")";
	}
}
