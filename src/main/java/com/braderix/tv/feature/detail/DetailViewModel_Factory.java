/*
 * Builds DetailViewModel objects from three providers: KTimeApi, UserPreferences and
 * DetailPrefetchManager. The providers are stored at construction and are asked only inside get,
 * once each. The factory itself keeps no view model or dependency object between calls.
 */
package com.braderix.tv.feature.detail;

import com.braderix.tv.core.datastore.UserPreferences;
import com.braderix.tv.core.network.KTimeApi;
import com.braderix.tv.core.prefetch.DetailPrefetchManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailViewModel_Factory implements Factory<DetailViewModel> {
  private final Provider<KTimeApi> apiProvider;

  private final Provider<UserPreferences> prefsProvider;

  private final Provider<DetailPrefetchManager> prefetchManagerProvider;

  public DetailViewModel_Factory(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider,
      Provider<DetailPrefetchManager> prefetchManagerProvider) {
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
    this.prefetchManagerProvider = prefetchManagerProvider;
  }

  @Override
  public DetailViewModel get() {
    // The providers are asked in constructor order (api, then prefs, then prefetch manager), and
    // their results are passed to newInstance in that same order.
    return newInstance(apiProvider.get(), prefsProvider.get(), prefetchManagerProvider.get());
  }

  public static DetailViewModel_Factory create(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider,
      Provider<DetailPrefetchManager> prefetchManagerProvider) {
    return new DetailViewModel_Factory(apiProvider, prefsProvider, prefetchManagerProvider);
  }

  /**
   * Static path that skips the providers, for callers that already hold all three dependencies.
   */
  public static DetailViewModel newInstance(KTimeApi api, UserPreferences prefs,
      DetailPrefetchManager prefetchManager) {
    return new DetailViewModel(api, prefs, prefetchManager);
  }
}
