/*
 * Builds HomeCache objects from an API client and a HomeRowStore; get() resolves both providers
 * and forwards them to newInstance, which invokes the constructor.
 */
package com.braderix.tv.feature.home;

import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeCache_Factory implements Factory<HomeCache> {
  private final Provider<KTimeApi> apiProvider;

  private final Provider<HomeRowStore> homeRowStoreProvider;

  public HomeCache_Factory(Provider<KTimeApi> apiProvider,
      Provider<HomeRowStore> homeRowStoreProvider) {
    this.apiProvider = apiProvider;
    this.homeRowStoreProvider = homeRowStoreProvider;
  }

  @Override
  public HomeCache get() {
    // Both providers are queried on every call; whether repeated calls share instances depends on
    // how those bindings are scoped.
    return newInstance(apiProvider.get(), homeRowStoreProvider.get());
  }

  public static HomeCache_Factory create(Provider<KTimeApi> apiProvider,
      Provider<HomeRowStore> homeRowStoreProvider) {
    return new HomeCache_Factory(apiProvider, homeRowStoreProvider);
  }

  public static HomeCache newInstance(KTimeApi api, HomeRowStore homeRowStore) {
    return new HomeCache(api, homeRowStore);
  }
}
