/*
 * Builds MonitoringCrudHandler objects for Dagger by passing one value from each of six providers
 * straight into the handler's constructor. The factory keeps the providers rather than their
 * values, so each get() call asks all six again. Whether two handlers share a dependency therefore
 * depends on those providers. The static create and newInstance methods let callers build the
 * factory or a handler without calling a constructor directly.
 */
package com.elbedor.mesh.core.endpoint.handler;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.graphdb.cluster.ClusterManager;
import com.elbedor.mesh.graphdb.spi.Database;
import com.elbedor.mesh.monitor.liveness.LivenessManager;
import com.elbedor.mesh.plugin.manager.MeshPluginManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MonitoringCrudHandler_Factory implements Factory<MonitoringCrudHandler> {
  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<MeshPluginManager> pluginManagerProvider;

  private final Provider<ClusterManager> clusterManagerProvider;

  private final Provider<LivenessManager> livenessProvider;

  private final Provider<LocalConfigApi> localConfigApiProvider;

  private final Provider<Database> dbProvider;

  /**
   * Stores the providers without calling them, so no dependency is resolved until get() runs.
   */
  public MonitoringCrudHandler_Factory(Provider<BootstrapInitializer> bootProvider,
                                       Provider<MeshPluginManager> pluginManagerProvider,
                                       Provider<ClusterManager> clusterManagerProvider,
                                       Provider<LivenessManager> livenessProvider,
                                       Provider<LocalConfigApi> localConfigApiProvider,
                                       Provider<Database> dbProvider) {
    this.bootProvider = bootProvider;
    this.pluginManagerProvider = pluginManagerProvider;
    this.clusterManagerProvider = clusterManagerProvider;
    this.livenessProvider = livenessProvider;
    this.localConfigApiProvider = localConfigApiProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public MonitoringCrudHandler get() {
    // Calls the providers in parameter order, boot first and db last, and hands the six results to
    // newInstance. If any provider throws, the exception leaves get() before newInstance runs, so
    // no handler is built.
    return newInstance(bootProvider.get(), pluginManagerProvider.get(), clusterManagerProvider.get(), livenessProvider.get(), localConfigApiProvider.get(), dbProvider.get());
  }

  public static MonitoringCrudHandler_Factory create(Provider<BootstrapInitializer> bootProvider,
      Provider<MeshPluginManager> pluginManagerProvider,
      Provider<ClusterManager> clusterManagerProvider, Provider<LivenessManager> livenessProvider,
      Provider<LocalConfigApi> localConfigApiProvider, Provider<Database> dbProvider) {
    return new MonitoringCrudHandler_Factory(bootProvider, pluginManagerProvider, clusterManagerProvider, livenessProvider, localConfigApiProvider, dbProvider);
  }

  /**
   * Builds a handler from values already in hand, with no provider lookup. get() routes through
   * it, so both paths reach the same constructor with the same argument order.
   */
  public static MonitoringCrudHandler newInstance(BootstrapInitializer boot,
      MeshPluginManager pluginManager, ClusterManager clusterManager, LivenessManager liveness,
      LocalConfigApi localConfigApi, Database db) {
    return new MonitoringCrudHandler(boot, pluginManager, clusterManager, liveness, localConfigApi, db);
  }
}
