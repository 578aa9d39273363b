/*
 * Builds PlayerViewModel instances for Dagger from four providers: KTimeApi, UserPreferences,
 * AdManager and ErrorReporter. create wraps the providers in a new factory, and get reads each
 * provider once and hands the results to newInstance. newInstance then calls the constructor with
 * the arguments in that same order.
 */
package com.braderix.tv.feature.player;

import com.braderix.tv.core.ads.AdManager;
import com.braderix.tv.core.datastore.UserPreferences;
import com.braderix.tv.core.network.KTimeApi;
import com.braderix.tv.core.observability.ErrorReporter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  private final Provider<KTimeApi> apiProvider;

  private final Provider<UserPreferences> prefsProvider;

  private final Provider<AdManager> adManagerProvider;

  private final Provider<ErrorReporter> errorReporterProvider;

  public PlayerViewModel_Factory(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider, Provider<AdManager> adManagerProvider,
      Provider<ErrorReporter> errorReporterProvider) {
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
    this.adManagerProvider = adManagerProvider;
    this.errorReporterProvider = errorReporterProvider;
  }

  @Override
  public PlayerViewModel get() {
    // The argument order must match the PlayerViewModel constructor. Providers are read left to
    // right on each call, so whether a dependency is shared or fresh follows each provider's
    // scope.
    return newInstance(apiProvider.get(), prefsProvider.get(), adManagerProvider.get(), errorReporterProvider.get());
  }

  public static PlayerViewModel_Factory create(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider, Provider<AdManager> adManagerProvider,
      Provider<ErrorReporter> errorReporterProvider) {
    return new PlayerViewModel_Factory(apiProvider, prefsProvider, adManagerProvider, errorReporterProvider);
  }

  public static PlayerViewModel newInstance(KTimeApi api, UserPreferences prefs,
      AdManager adManager, ErrorReporter errorReporter) {
    return new PlayerViewModel(api, prefs, adManager, errorReporter);
  }
}
