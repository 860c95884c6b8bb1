/*
 * Single shared registry that Dagger builds with no dependencies at all.
 */
package com.elbedor.mesh.graphql.plugin;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GraphQLPluginRegistry {

	@Inject
	public GraphQLPluginRegistry() {
	}
}
