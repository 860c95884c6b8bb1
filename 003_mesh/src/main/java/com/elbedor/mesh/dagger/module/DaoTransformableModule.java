/*
 * Re-types the injected map of wildcard-typed DAOs to the exact HibCoreElement and RestModel type
 * arguments, so consumers can inject the simpler type. The raw cast returns the same map object
 * and is unchecked at runtime.
 */
package com.elbedor.mesh.dagger.module;

import com.elbedor.mesh.ElementType;
import com.elbedor.mesh.core.data.HibCoreElement;
import com.elbedor.mesh.core.data.dao.DaoTransformable;
import com.elbedor.mesh.core.rest.common.RestModel;

import dagger.Module;
import dagger.Provides;

import java.util.Map;

@Module
public abstract class DaoTransformableModule {

	@Provides
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map<ElementType, DaoTransformable<HibCoreElement, RestModel>> map(
		Map<ElementType, DaoTransformable<? extends HibCoreElement, ? extends RestModel>> daos) {
		return (Map) daos;
	}
}
