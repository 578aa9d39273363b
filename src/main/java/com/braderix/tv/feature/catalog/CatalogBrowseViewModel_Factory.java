/*
 * Builds CatalogBrowseViewModel objects from a KTimeApi provider that is saved once at
 * construction. Each get call asks that provider for an api and hands it to a new view model.
 * newInstance takes a ready api and skips the provider.
 */
package com.braderix.tv.feature.catalog;

import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatalogBrowseViewModel_Factory implements Factory<CatalogBrowseViewModel> {
  private final Provider<KTimeApi> apiProvider;

  public CatalogBrowseViewModel_Factory(Provider<KTimeApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public CatalogBrowseViewModel get() {
    return newInstance(apiProvider.get());
  }

  public static CatalogBrowseViewModel_Factory create(Provider<KTimeApi> apiProvider) {
    return new CatalogBrowseViewModel_Factory(apiProvider);
  }

  public static CatalogBrowseViewModel newInstance(KTimeApi api) {
    return new CatalogBrowseViewModel(api);
  }
}
