/*
 * Builds SearchViewModel for Dagger from a KTimeApi provider and a UserPreferences provider.
 * create only stores the providers. get resolves both anew on every call and hands them to
 * newInstance, which calls the constructor with api first and prefs second.
 */
package com.braderix.tv.feature.search;

import com.braderix.tv.core.datastore.UserPreferences;
import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<KTimeApi> apiProvider;

  private final Provider<UserPreferences> prefsProvider;

  public SearchViewModel_Factory(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider) {
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public SearchViewModel get() {
    // Each call yields a new view model, even if the providers return shared instances.
    return newInstance(apiProvider.get(), prefsProvider.get());
  }

  public static SearchViewModel_Factory create(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider) {
    return new SearchViewModel_Factory(apiProvider, prefsProvider);
  }

  /**
   * Builds the view model directly from resolved dependencies, with no providers involved.
   */
  public static SearchViewModel newInstance(KTimeApi api, UserPreferences prefs) {
    return new SearchViewModel(api, prefs);
  }
}
