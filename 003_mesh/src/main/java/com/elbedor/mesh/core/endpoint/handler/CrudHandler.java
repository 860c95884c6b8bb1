package com.elbedor.mesh.core.endpoint.handler;

import com.elbedor.mesh.context.InternalActionContext;

/**
 * Contract for the REST create, read, update, delete and list handlers; the uuid-taking methods
 * act on one element, while create and list take only the request context.
 */
public interface CrudHandler {

	/**
	 * Handle creation request.
	 * @param ac
	 */
	void handleCreate(InternalActionContext ac);

	/**
	 * Handle deletion request.
	 * @param ac
	 * @param uuid
	 */
	void handleDelete(InternalActionContext ac, String uuid);

	/**
	 * Handle read request.
	 * @param ac
	 * @param uuid
	 */
	void handleRead(InternalActionContext ac, String uuid);

	/**
	 * Handle update request.
	 * @param ac
	 * @param uuid
	 */
	void handleUpdate(InternalActionContext ac, String uuid);

	/**
	 * Handle read list request.
	 * @param ac
	 */
	void handleReadList(InternalActionContext ac);
}
