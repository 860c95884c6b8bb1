/*
 * Singleton that combines the options, the tag DAO actions and the interface type provider. All
 * three are injected directly, so the tag actions must be bound before the GraphQL types are
 * created.
 */
package com.elbedor.mesh.graphql.type;

import com.elbedor.mesh.core.action.TagDAOActions;
import com.elbedor.mesh.etc.config.MeshOptions;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TagFamilyTypeProvider {

	protected final MeshOptions options;
	protected final TagDAOActions tagActions;
	protected final InterfaceTypeProvider interfaceTypeProvider;

	@Inject
	public TagFamilyTypeProvider(MeshOptions options, TagDAOActions tagActions, InterfaceTypeProvider interfaceTypeProvider) {
		this.options = options;
		this.tagActions = tagActions;
		this.interfaceTypeProvider = interfaceTypeProvider;
	}
}
