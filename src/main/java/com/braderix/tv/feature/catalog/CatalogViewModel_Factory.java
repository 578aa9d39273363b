/*
 * Builds CatalogViewModel objects from a KTimeApi provider that is stored at construction. Each
 * get call asks that provider for an api and passes it to a new view model. newInstance builds one
 * directly from a given api.
 */
package com.braderix.tv.feature.catalog;

import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatalogViewModel_Factory implements Factory<CatalogViewModel> {
  private final Provider<KTimeApi> apiProvider;

  public CatalogViewModel_Factory(Provider<KTimeApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public CatalogViewModel get() {
    return newInstance(apiProvider.get());
  }

  public static CatalogViewModel_Factory create(Provider<KTimeApi> apiProvider) {
    return new CatalogViewModel_Factory(apiProvider);
  }

  public static CatalogViewModel newInstance(KTimeApi api) {
    return new CatalogViewModel(api);
  }
}
