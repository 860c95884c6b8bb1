/*
 * Gathers one index handler for each indexed element kind into a single singleton: nodes, users,
 * groups, roles, projects, tag families, tags, schemas and microschemas. All nine are
 * field-injected by Dagger after the empty constructor returns. Because the handler classes shown
 * are themselves singletons, the registry holds the same instances that the search handlers
 * receive.
 */
package com.elbedor.mesh.search;

import com.elbedor.mesh.search.index.group.GroupIndexHandlerImpl;
import com.elbedor.mesh.search.index.microschema.MicroschemaContainerIndexHandlerImpl;
import com.elbedor.mesh.search.index.node.NodeIndexHandlerImpl;
import com.elbedor.mesh.search.index.project.ProjectIndexHandlerImpl;
import com.elbedor.mesh.search.index.role.RoleIndexHandlerImpl;
import com.elbedor.mesh.search.index.schema.SchemaContainerIndexHandlerImpl;
import com.elbedor.mesh.search.index.tag.TagIndexHandlerImpl;
import com.elbedor.mesh.search.index.tagfamily.TagFamilyIndexHandlerImpl;
import com.elbedor.mesh.search.index.user.UserIndexHandlerImpl;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class IndexHandlerRegistryImpl implements IndexHandlerRegistry {

	@Inject
	protected NodeIndexHandlerImpl nodeIndexHandler;
	@Inject
	protected UserIndexHandlerImpl userIndexHandler;
	@Inject
	protected GroupIndexHandlerImpl groupIndexHandler;
	@Inject
	protected RoleIndexHandlerImpl roleIndexHandler;
	@Inject
	protected ProjectIndexHandlerImpl projectIndexHandler;
	@Inject
	protected TagFamilyIndexHandlerImpl tagFamilyIndexHandler;
	@Inject
	protected TagIndexHandlerImpl tagIndexHandler;
	@Inject
	protected SchemaContainerIndexHandlerImpl schemaContainerIndexHandler;
	@Inject
	protected MicroschemaContainerIndexHandlerImpl microschemaContainerIndexHandler;

	/**
	 * Keep this free of code that reads the handler fields, because Dagger sets them only after it
	 * returns.
	 */
	@Inject
	public IndexHandlerRegistryImpl() {
	}
}
