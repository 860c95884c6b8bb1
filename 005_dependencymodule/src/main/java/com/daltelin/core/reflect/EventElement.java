package com.daltelin.core.reflect;

/**
 * An event of a class as stored in r-code: a signature of its own or a delegate type.
 */
public abstract class EventElement extends MethodElement {
	/** The delegate type's name, or null/empty for an event with its own signature. */
	public abstract String getDelegateName();
}
