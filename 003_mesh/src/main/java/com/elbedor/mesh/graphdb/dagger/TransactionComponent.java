/*
 * Factory.create builds a component from an OrientStorage and a TypeResolver, and that component's
 * tx() supplies the Tx.
 */
package com.elbedor.mesh.graphdb.dagger;

import com.elbedor.mesh.core.db.Tx;
import com.elbedor.mesh.graphdb.tx.OrientStorage;

import com.syncleus.ferma.typeresolvers.TypeResolver;

public interface TransactionComponent {

	Tx tx();

	interface Factory {
		TransactionComponent create(OrientStorage orientStorage, TypeResolver typeResolver);
	}
}
