/*
 * Supplies DetailPrefetchManager objects to the Dagger graph by reading a KTimeApi from the stored
 * provider on each get() and passing it to the constructor.
 */
package com.braderix.tv.core.prefetch;

import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailPrefetchManager_Factory implements Factory<DetailPrefetchManager> {
  private final Provider<KTimeApi> apiProvider;

  public DetailPrefetchManager_Factory(Provider<KTimeApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public DetailPrefetchManager get() {
    // Each call builds a new manager; any sharing of one instance comes from scoping outside this
    // class.
    return newInstance(apiProvider.get());
  }

  public static DetailPrefetchManager_Factory create(Provider<KTimeApi> apiProvider) {
    return new DetailPrefetchManager_Factory(apiProvider);
  }

  public static DetailPrefetchManager newInstance(KTimeApi api) {
    return new DetailPrefetchManager(api);
  }
}
