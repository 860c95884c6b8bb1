/*
 * Singleton implementation of MeshOAuthService that stores its eight injected collaborators and
 * does no work in its constructor. The event batch arrives through a Provider, so a batch can be
 * requested where it is used instead of being fixed at construction. Every other dependency is
 * held directly as the instance handed in.
 */
package com.elbedor.mesh.auth.oauth2;

import com.elbedor.mesh.auth.AuthHandlerContainer;
import com.elbedor.mesh.auth.AuthServicePluginRegistry;
import com.elbedor.mesh.auth.MeshOAuthService;
import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.distributed.coordinator.proxy.RequestDelegatorImpl;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.event.EventQueueBatch;
import com.elbedor.mesh.graphdb.spi.Database;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class MeshOAuth2ServiceImpl implements MeshOAuthService {

	protected final Database db;
	protected final BootstrapInitializer boot;
	protected final MeshOptions options;
	/**
	 * Call get each time a batch is needed; whether each call yields a new batch depends on how
	 * EventQueueBatch is bound.
	 */
	protected final Provider<EventQueueBatch> batchProvider;
	protected final AuthServicePluginRegistry authPluginRegistry;
	protected final AuthHandlerContainer authHandlerContainer;
	protected final LocalConfigApi localConfigApi;
	protected final RequestDelegatorImpl delegator;

	@Inject
	public MeshOAuth2ServiceImpl(Database db, BootstrapInitializer boot, MeshOptions options, Provider<EventQueueBatch> batchProvider, AuthServicePluginRegistry authPluginRegistry, AuthHandlerContainer authHandlerContainer, LocalConfigApi localConfigApi, RequestDelegatorImpl delegator) {
		this.db = db;
		this.boot = boot;
		this.options = options;
		this.batchProvider = batchProvider;
		this.authPluginRegistry = authPluginRegistry;
		this.authHandlerContainer = authHandlerContainer;
		this.localConfigApi = localConfigApi;
		this.delegator = delegator;
	}
}
