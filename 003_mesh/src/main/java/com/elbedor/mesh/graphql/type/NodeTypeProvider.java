/*
 * Singleton that gathers what node types draw on: the options, the node search handler, the
 * interface and tag type providers, the bootstrap initializer and the field definition provider.
 * The tag provider also takes the interface provider, and both are singletons, so both paths reach
 * one shared interface provider instance.
 */
package com.elbedor.mesh.graphql.type;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphql.type.field.FieldDefinitionProvider;
import com.elbedor.mesh.search.index.node.NodeSearchHandler;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NodeTypeProvider {

	protected final MeshOptions options;
	protected final NodeSearchHandler nodeSearchHandler;
	protected final InterfaceTypeProvider interfaceTypeProvider;
	protected final TagTypeProvider tagTypeProvider;
	protected final BootstrapInitializer boot;
	protected final FieldDefinitionProvider fieldDefProvider;

	@Inject
	public NodeTypeProvider(MeshOptions options, NodeSearchHandler nodeSearchHandler, InterfaceTypeProvider interfaceTypeProvider, TagTypeProvider tagTypeProvider, BootstrapInitializer boot, FieldDefinitionProvider fieldDefProvider) {
		this.options = options;
		this.nodeSearchHandler = nodeSearchHandler;
		this.interfaceTypeProvider = interfaceTypeProvider;
		this.tagTypeProvider = tagTypeProvider;
		this.boot = boot;
		this.fieldDefProvider = fieldDefProvider;
	}
}
