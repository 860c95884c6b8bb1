/*
 * Scoped holder of a map from ElementType to a DaoTransformable. The injector supplies the map, so
 * the set of keys depends entirely on the component's bindings.
 */
package com.elbedor.mesh.core.data.page;

import com.elbedor.mesh.ElementType;
import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.data.dao.DaoTransformable;
import com.elbedor.mesh.core.rest.common.RestModel;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PageTransformer {

	/**
	 * The values must be exactly DaoTransformable<HibCoreElement, RestModel>, which is the type
	 * the wrappers declare.
	 */
	protected final Map<ElementType, DaoTransformable<HibCoreElement, RestModel>> daos;

	@Inject
	public PageTransformer(Map<ElementType, DaoTransformable<HibCoreElement, RestModel>> daos) {
		this.daos = daos;
	}
}
