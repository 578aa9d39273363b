/*
 * Builds RequestsViewModel for Dagger from a single KTimeApi provider. get resolves the provider
 * on each call, while newInstance takes a KTimeApi that has already been resolved.
 */
package com.braderix.tv.feature.requests;

import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestsViewModel_Factory implements Factory<RequestsViewModel> {
  private final Provider<KTimeApi> apiProvider;

  public RequestsViewModel_Factory(Provider<KTimeApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public RequestsViewModel get() {
    return newInstance(apiProvider.get());
  }

  /**
   * Only wraps the provider; nothing is resolved until get is called.
   */
  public static RequestsViewModel_Factory create(Provider<KTimeApi> apiProvider) {
    return new RequestsViewModel_Factory(apiProvider);
  }

  public static RequestsViewModel newInstance(KTimeApi api) {
    return new RequestsViewModel(api);
  }
}
