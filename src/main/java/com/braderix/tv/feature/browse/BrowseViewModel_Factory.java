/*
 * Builds BrowseViewModel objects from two providers, one for KTimeApi and one for BrowseCache. The
 * providers are stored at construction and are asked only inside get, so each view model receives
 * whatever they return at that moment.
 */
package com.braderix.tv.feature.browse;

import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BrowseViewModel_Factory implements Factory<BrowseViewModel> {
  private final Provider<KTimeApi> apiProvider;

  private final Provider<BrowseCache> cacheProvider;

  public BrowseViewModel_Factory(Provider<KTimeApi> apiProvider,
      Provider<BrowseCache> cacheProvider) {
    this.apiProvider = apiProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public BrowseViewModel get() {
    // The api provider is asked before the cache provider, matching the parameter order of
    // newInstance.
    return newInstance(apiProvider.get(), cacheProvider.get());
  }

  public static BrowseViewModel_Factory create(Provider<KTimeApi> apiProvider,
      Provider<BrowseCache> cacheProvider) {
    return new BrowseViewModel_Factory(apiProvider, cacheProvider);
  }

  public static BrowseViewModel newInstance(KTimeApi api, BrowseCache cache) {
    return new BrowseViewModel(api, cache);
  }
}
