/*
 * Unscoped schema DAO wrapper, so each injection gets a new instance. It holds deferred bootstrap,
 * permission, Vert.x and node index handler handles, a provider of event queue batches and a
 * schema comparator. Every handle except the comparator stays unresolved until first used.
 */
package com.elbedor.mesh.core.data.dao.impl;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.data.dao.DaoTransformable;
import com.elbedor.mesh.core.data.generic.PermissionPropertiesImpl;
import com.elbedor.mesh.core.data.schema.handler.SchemaComparator;
import com.elbedor.mesh.core.rest.common.RestModel;
import com.elbedor.mesh.event.EventQueueBatch;
import com.elbedor.mesh.search.index.node.NodeIndexHandler;

import dagger.Lazy;
import io.vertx.core.Vertx;

import javax.inject.Inject;
import javax.inject.Provider;

public class SchemaDaoWrapperImpl implements DaoTransformable<HibCoreElement, RestModel> {

	protected final Lazy<BootstrapInitializer> boot;
	protected final Lazy<PermissionPropertiesImpl> permissions;
	protected final Lazy<Vertx> vertx;
	protected final Lazy<NodeIndexHandler> nodeIndexHandler;
	/**
	 * This is a Provider, not a Lazy. Each get() asks the injector again, so unless
	 * EventQueueBatch is scoped, every call yields a new batch. A Lazy would cache one instance.
	 */
	protected final Provider<EventQueueBatch> batchProvider;
	/**
	 * SchemaComparatorImpl implements this interface and is scoped as a singleton.
	 */
	protected final SchemaComparator comparator;

	@Inject
	public SchemaDaoWrapperImpl(Lazy<BootstrapInitializer> boot, Lazy<PermissionPropertiesImpl> permissions, Lazy<Vertx> vertx, Lazy<NodeIndexHandler> nodeIndexHandler, Provider<EventQueueBatch> batchProvider, SchemaComparator comparator) {
		this.boot = boot;
		this.permissions = permissions;
		this.vertx = vertx;
		this.nodeIndexHandler = nodeIndexHandler;
		this.batchProvider = batchProvider;
		this.comparator = comparator;
	}
}
