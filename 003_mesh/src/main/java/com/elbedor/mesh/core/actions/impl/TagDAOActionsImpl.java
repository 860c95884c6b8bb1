/*
 * Singleton tag actions that hold the bootstrap initializer behind Lazy, so it is obtained only
 * when get is first called.
 */
package com.elbedor.mesh.core.actions.impl;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.action.TagDAOActions;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TagDAOActionsImpl implements TagDAOActions {

	protected final Lazy<BootstrapInitializer> boot;

	@Inject
	public TagDAOActionsImpl(Lazy<BootstrapInitializer> boot) {
		this.boot = boot;
	}
}
