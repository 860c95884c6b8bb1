/*
 * Binds one shared OkHttpClient, built with OkHttp's defaults, for each injection of that type in
 * the scoped component.
 */
package com.elbedor.mesh.dagger.module;

import com.elbedor.mesh.etc.config.MeshOptions;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;

import javax.inject.Singleton;

@Module
public abstract class PluginModule {

	@Provides
	@Singleton
	public static OkHttpClient pluginOkHttpClient(MeshOptions options) {
		return new OkHttpClient();
	}
}
