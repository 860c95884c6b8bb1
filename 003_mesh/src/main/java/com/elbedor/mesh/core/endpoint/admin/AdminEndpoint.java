/*
 * Unscoped internal endpoint that holds the admin, job, consistency-check, plugin, debug-info,
 * local-config and shutdown handlers plus shared handler utilities. The auth chain goes to the
 * base class.
 */
package com.elbedor.mesh.core.endpoint.admin;

import com.elbedor.mesh.auth.MeshAuthChainImpl;
import com.elbedor.mesh.core.endpoint.admin.consistency.ConsistencyCheckHandler;
import com.elbedor.mesh.core.endpoint.admin.debuginfo.DebugInfoHandler;
import com.elbedor.mesh.core.endpoint.admin.plugin.PluginHandler;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint;

import javax.inject.Inject;

public class AdminEndpoint extends AbstractInternalEndpoint {

	protected final AdminHandler adminHandler;
	protected final JobHandler jobHandler;
	protected final ConsistencyCheckHandler consistencyHandler;
	protected final PluginHandler pluginHandler;
	protected final DebugInfoHandler debugInfoHandler;
	protected final LocalConfigHandler localConfigHandler;
	/**
	 * ShutdownHandler is unscoped, so this endpoint receives its own instance rather than a shared
	 * one.
	 */
	protected final ShutdownHandler shutdownHandler;
	protected final HandlerUtilities utils;

	@Inject
	public AdminEndpoint(MeshAuthChainImpl chain, AdminHandler adminHandler, JobHandler jobHandler, ConsistencyCheckHandler consistencyHandler, PluginHandler pluginHandler, DebugInfoHandler debugInfoHandler, LocalConfigHandler localConfigHandler, ShutdownHandler shutdownHandler, HandlerUtilities utils) {
		// Java requires the super call first, so the chain reaches AbstractInternalEndpoint before
		// any handler field is assigned. This class keeps no field for the chain.
		super(chain);
		this.adminHandler = adminHandler;
		this.jobHandler = jobHandler;
		this.consistencyHandler = consistencyHandler;
		this.pluginHandler = pluginHandler;
		this.debugInfoHandler = debugInfoHandler;
		this.localConfigHandler = localConfigHandler;
		this.shutdownHandler = shutdownHandler;
		this.utils = utils;
	}
}
