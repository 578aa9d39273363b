/*
 * Creates MyKtimeViewModel instances for injection. Each get() resolves the user preferences and
 * the KTimeApi from their providers, in that order, and hands them to the constructor through
 * newInstance.
 */
package com.braderix.mobile.feature.my;

import com.braderix.tv.core.datastore.UserPreferences;
import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyKtimeViewModel_Factory implements Factory<MyKtimeViewModel> {
  private final Provider<UserPreferences> prefsProvider;

  private final Provider<KTimeApi> apiProvider;

  public MyKtimeViewModel_Factory(Provider<UserPreferences> prefsProvider,
      Provider<KTimeApi> apiProvider) {
    this.prefsProvider = prefsProvider;
    // Only providers are stored here, so nothing is resolved until get() runs.
    this.apiProvider = apiProvider;
  }

  @Override
  public MyKtimeViewModel get() {
    // The argument order follows newInstance's parameters, preferences first and API second.
    return newInstance(prefsProvider.get(), apiProvider.get());
  }

  public static MyKtimeViewModel_Factory create(Provider<UserPreferences> prefsProvider,
      Provider<KTimeApi> apiProvider) {
    return new MyKtimeViewModel_Factory(prefsProvider, apiProvider);
  }

  /**
   * This builds the view model directly from values already resolved.
   */
  public static MyKtimeViewModel newInstance(UserPreferences prefs, KTimeApi api) {
    return new MyKtimeViewModel(prefs, api);
  }
}
