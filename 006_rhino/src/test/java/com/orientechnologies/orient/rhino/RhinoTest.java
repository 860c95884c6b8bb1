/*
 * Before each test, enters a Rhino Context on the current thread and builds a fresh standard
 * scope, which eval runs source in. After each test, exits the Context.
 */
package com.orientechnologies.orient.rhino;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * Runs each test inside a Rhino context with a standard scope.
 */
abstract class RhinoTest
{
	protected Context context;

	protected Scriptable scope;

	@BeforeEach
	void enter()
	{
		context = Context.enter();
		scope = context.initStandardObjects();
	}

	@AfterEach
	void exit()
	{
		Context.exit();
	}

	protected Object eval( String source )
	{
		return context.evaluateString( scope, source, "test", 1, null );
	}
}
