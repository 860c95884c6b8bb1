/*
 * Singleton that gathers the sync handler, the handler factory and fifteen handlers covering
 * groups, tags, tag families, node content, node tags and moves, role deletion, project create,
 * update and delete, clearing, branches, schema migration, permission changes and group-user
 * assignment. It stores each in a protected final field and adds no logic, so building it resolves
 * the whole handler graph, including MeshEntities and every transformer behind it.
 */
package com.elbedor.mesh.search.verticle.eventhandler;

import com.elbedor.mesh.search.verticle.eventhandler.node.NodeContentEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.node.NodeMoveEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.node.NodeTagEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.project.ProjectCreateEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.project.ProjectDeleteEventHandler;
import com.elbedor.mesh.search.verticle.eventhandler.project.ProjectUpdateEventHandler;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MainEventHandler {

	/**
	 * SyncEventHandler has no scope annotation, so when the injector builds it from its
	 * constructor, this field and the one in ElasticsearchProcessVerticle are separate objects.
	 */
	protected final SyncEventHandler syncEventHandler;
	protected final EventHandlerFactory eventHandlerFactory;
	protected final GroupEventHandler groupEventHandler;
	protected final TagEventHandler tagEventHandler;
	protected final TagFamilyEventHandler tagFamilyEventHandler;
	protected final NodeContentEventHandler nodeContentEventHandler;
	protected final NodeTagEventHandler nodeTagEventHandler;
	protected final NodeMoveEventHandler nodeMoveEventHandler;
	protected final RoleDeletedEventHandler roleDeletedEventHandler;
	/**
	 * The only handler here with no collaborators at all.
	 */
	protected final ProjectDeleteEventHandler projectDeleteEventHandler;
	/**
	 * ClearEventHandler and SyncEventHandler hold Vertx through Lazy, so neither forces Vertx to
	 * exist while this singleton is built.
	 */
	protected final ClearEventHandler clearEventHandler;
	protected final BranchEventHandler branchEventHandler;
	protected final SchemaMigrationEventHandler schemaMigrationEventHandler;
	protected final PermissionChangedEventHandler permissionChangedEventHandler;
	/**
	 * Apart from SyncEventHandler, the only injected handler without a scope annotation, so this
	 * field may hold an instance of its own.
	 */
	protected final GroupUserAssignmentHandler groupUserAssignmentHandler;
	protected final ProjectUpdateEventHandler projectUpdateEventHandler;
	protected final ProjectCreateEventHandler projectCreateEventHandler;

	/**
	 * Seventeen parameters stored one-to-one in field order; the injector resolves them by type,
	 * so reordering matters only to callers that pass arguments by position.
	 */
	@Inject
	public MainEventHandler(SyncEventHandler syncEventHandler, EventHandlerFactory eventHandlerFactory, GroupEventHandler groupEventHandler, TagEventHandler tagEventHandler, TagFamilyEventHandler tagFamilyEventHandler, NodeContentEventHandler nodeContentEventHandler, NodeTagEventHandler nodeTagEventHandler, NodeMoveEventHandler nodeMoveEventHandler, RoleDeletedEventHandler roleDeletedEventHandler, ProjectDeleteEventHandler projectDeleteEventHandler, ClearEventHandler clearEventHandler, BranchEventHandler branchEventHandler, SchemaMigrationEventHandler schemaMigrationEventHandler, PermissionChangedEventHandler permissionChangedEventHandler, GroupUserAssignmentHandler groupUserAssignmentHandler, ProjectUpdateEventHandler projectUpdateEventHandler, ProjectCreateEventHandler projectCreateEventHandler) {
		this.syncEventHandler = syncEventHandler;
		this.eventHandlerFactory = eventHandlerFactory;
		this.groupEventHandler = groupEventHandler;
		this.tagEventHandler = tagEventHandler;
		this.tagFamilyEventHandler = tagFamilyEventHandler;
		this.nodeContentEventHandler = nodeContentEventHandler;
		this.nodeTagEventHandler = nodeTagEventHandler;
		this.nodeMoveEventHandler = nodeMoveEventHandler;
		this.roleDeletedEventHandler = roleDeletedEventHandler;
		this.projectDeleteEventHandler = projectDeleteEventHandler;
		this.clearEventHandler = clearEventHandler;
		this.branchEventHandler = branchEventHandler;
		this.schemaMigrationEventHandler = schemaMigrationEventHandler;
		this.permissionChangedEventHandler = permissionChangedEventHandler;
		this.groupUserAssignmentHandler = groupUserAssignmentHandler;
		this.projectUpdateEventHandler = projectUpdateEventHandler;
		this.projectCreateEventHandler = projectCreateEventHandler;
	}
}
