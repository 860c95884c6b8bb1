/*
 * Singleton that gathers MeshHelper, the bootstrap initializer, the options and nine transformers
 * (user, role, tag, project, group, tag family, schema, microschema and node content) so event
 * handlers take one injected object instead of each transformer. It keeps every reference in a
 * protected final field and adds no behavior. The tag, tag family, group, permission, node and
 * project update handlers, and the handler factory, all depend on it.
 */
package com.elbedor.mesh.search.verticle.entity;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.search.index.group.GroupTransformer;
import com.elbedor.mesh.search.index.microschema.MicroschemaTransformer;
import com.elbedor.mesh.search.index.node.NodeContainerTransformer;
import com.elbedor.mesh.search.index.project.ProjectTransformer;
import com.elbedor.mesh.search.index.role.RoleTransformer;
import com.elbedor.mesh.search.index.schema.SchemaTransformer;
import com.elbedor.mesh.search.index.tag.TagTransformer;
import com.elbedor.mesh.search.index.tagfamily.TagFamilyTransformer;
import com.elbedor.mesh.search.index.user.UserTransformer;
import com.elbedor.mesh.search.verticle.eventhandler.MeshHelper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MeshEntities {

	protected final MeshHelper helper;
	protected final BootstrapInitializer boot;
	protected final MeshOptions options;
	/**
	 * The user, tag, tag family and schema transformers are singletons themselves, so every holder
	 * of MeshEntities and the index handlers that field-inject them see the same instances.
	 */
	protected final UserTransformer userTransformer;
	protected final RoleTransformer roleTransformer;
	protected final TagTransformer tagTransformer;
	protected final ProjectTransformer projectTransformer;
	protected final GroupTransformer groupTransformer;
	protected final TagFamilyTransformer tagFamilyTransformer;
	protected final SchemaTransformer schemaTransformer;
	protected final MicroschemaTransformer microschemaTransformer;
	/**
	 * Named nodeTransformer although its type is NodeContainerTransformer; search for both names
	 * when tracing its uses.
	 */
	protected final NodeContainerTransformer nodeTransformer;

	/**
	 * Twelve parameters assigned one-to-one to the fields in the same order; the injector matches
	 * them by type, so the order matters only to code calling this constructor directly.
	 */
	@Inject
	public MeshEntities(MeshHelper helper, BootstrapInitializer boot, MeshOptions options, UserTransformer userTransformer, RoleTransformer roleTransformer, TagTransformer tagTransformer, ProjectTransformer projectTransformer, GroupTransformer groupTransformer, TagFamilyTransformer tagFamilyTransformer, SchemaTransformer schemaTransformer, MicroschemaTransformer microschemaTransformer, NodeContainerTransformer nodeTransformer) {
		this.helper = helper;
		this.boot = boot;
		this.options = options;
		this.userTransformer = userTransformer;
		this.roleTransformer = roleTransformer;
		this.tagTransformer = tagTransformer;
		this.projectTransformer = projectTransformer;
		this.groupTransformer = groupTransformer;
		this.tagFamilyTransformer = tagFamilyTransformer;
		this.schemaTransformer = schemaTransformer;
		this.microschemaTransformer = microschemaTransformer;
		this.nodeTransformer = nodeTransformer;
	}
}
