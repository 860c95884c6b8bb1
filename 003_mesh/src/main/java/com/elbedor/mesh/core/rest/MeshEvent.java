package com.elbedor.mesh.core.rest;

/**
 * Events sent over the Vert.x event bus, each on its own address.
 */
public enum MeshEvent {

	CLUSTER_NODE_JOINED("mesh.cluster.node.joined"),

	CLUSTER_DATABASE_CHANGE_STATUS("mesh.cluster.db.status"),

	PROJECT_DELETED("mesh.project.deleted"),

	PROJECT_UPDATED("mesh.project.updated");

	/**
	 * Public and final. Senders and listeners meet only when both use this exact string.
	 */
	public final String address;

	MeshEvent(String address) {
		this.address = address;
	}
}
