/*
 * Declares an event. Whether it is a signature or a delegate follows entirely from whether a
 * delegate name is set. Its return type and extent are fixed values, matching the accessors
 * callables have.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.visitor.ASTVisitor;
import com.daltelin.pdt.core.ast.model.IParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * An event: SIGNATURE VOID (parameters) or DELEGATE type.
 */
public class EventDeclaration extends AbstractDeclaration {
	/**
	 * Returned live by getParameters, so callers fill it in place.
	 */
	private final List<IParameter> parameters = new ArrayList<>();
	private boolean override;
	private String delegateName;

	public EventDeclaration(OEToken token) {
		super(EVENT, token);
	}

	public List<IParameter> getParameters() {
		return parameters;
	}

	public boolean isOverride() {
		return override;
	}

	public void setOverride(boolean override) {
		this.override = override;
	}

	public boolean isDelegate() {
		// Setting a delegate name turns the event from a signature into a delegate; setting it
		// back to null turns it back.
		return delegateName != null;
	}

	public boolean isSignature() {
		return delegateName == null;
	}

	public String getDelegateName() {
		return delegateName;
	}

	public void setDelegateName(String delegateName) {
		this.delegateName = delegateName;
	}

	public String getReturnType() {
		// Events always report VOID, whatever is written.
		return "VOID";
	}

	public int getExtent() {
		return 0;
	}

	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.preVisit(this)) {
			acceptChildren(visitor);
		}
		visitor.postVisit(this);
	}
}
