package com.elbedor.mesh.dagger.module;

import com.elbedor.mesh.core.endpoint.admin.consistency.ConsistencyCheck;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

@Module
public abstract class OrientDBModule {

	/**
	 * The consistency checks to run; no check is part of this build.
	 */
	@Provides
	public static List<ConsistencyCheck> consistencyCheckList() {
		// Unscoped, so each request gets a new mutable list, and additions are not shared.
		return new ArrayList<>();
	}
}
