/*
 * Collects the server services that the plugin environment exposes: the bootstrap initializer, the
 * database, the JWT auth provider, Vert.x, the options and an OkHttp client. The bootstrap
 * initializer, auth provider and Vert.x sit behind Lazy, so each is created only on its first
 * get(). The database, options and HTTP client must exist at construction. The class carries no
 * scope annotation.
 */
package com.elbedor.mesh.plugin.pf4j;

import com.elbedor.mesh.auth.provider.MeshJWTAuthProvider;
import com.elbedor.mesh.cli.BootstrapInitializerImpl;
import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.plugin.env.PluginEnvironment;

import dagger.Lazy;
import io.vertx.core.Vertx;
import okhttp3.OkHttpClient;

import javax.inject.Inject;

public class PluginEnvironmentImpl implements PluginEnvironment {

	protected final Lazy<BootstrapInitializerImpl> boot;
	protected final Database db;
	protected final Lazy<MeshJWTAuthProvider> authProvider;
	protected final Lazy<Vertx> vertx;
	protected final MeshOptions options;
	protected final OkHttpClient okHttpClient;

	@Inject
	public PluginEnvironmentImpl(Lazy<BootstrapInitializerImpl> boot, Database db, Lazy<MeshJWTAuthProvider> authProvider, Lazy<Vertx> vertx, MeshOptions options, OkHttpClient okHttpClient) {
		this.boot = boot;
		this.db = db;
		this.authProvider = authProvider;
		this.vertx = vertx;
		this.options = options;
		this.okHttpClient = okHttpClient;
	}
}
