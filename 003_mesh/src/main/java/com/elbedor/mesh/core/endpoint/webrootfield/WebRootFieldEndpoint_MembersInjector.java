package com.elbedor.mesh.core.endpoint.webrootfield;

import com.elbedor.mesh.core.endpoint.admin.LocalConfigApi;
import com.elbedor.mesh.router.route.AbstractInternalEndpoint_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WebRootFieldEndpoint_MembersInjector implements MembersInjector<WebRootFieldEndpoint> {
  private final Provider<LocalConfigApi> localConfigApiProvider;

  public WebRootFieldEndpoint_MembersInjector(Provider<LocalConfigApi> localConfigApiProvider) {
    this.localConfigApiProvider = localConfigApiProvider;
  }

  public static MembersInjector<WebRootFieldEndpoint> create(
      Provider<LocalConfigApi> localConfigApiProvider) {
    return new WebRootFieldEndpoint_MembersInjector(localConfigApiProvider);
  }

  @Override
  public void injectMembers(WebRootFieldEndpoint instance) {
    // The provider is asked on each call, so injecting the same endpoint twice sets whatever the
    // provider returns at that moment.
    AbstractInternalEndpoint_MembersInjector.injectLocalConfigApi(instance, localConfigApiProvider.get());
  }
}
