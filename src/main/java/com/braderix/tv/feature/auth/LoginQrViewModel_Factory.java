/*
 * Builds LoginQrViewModel objects for Dagger from a KTimeApi and UserPreferences, each taken from
 * its provider whenever get() is called. create stores the providers, and newInstance builds the
 * object directly from values already resolved.
 */
package com.braderix.tv.feature.auth;

import com.braderix.tv.core.datastore.UserPreferences;
import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginQrViewModel_Factory implements Factory<LoginQrViewModel> {
  private final Provider<KTimeApi> apiProvider;

  private final Provider<UserPreferences> prefsProvider;

  public LoginQrViewModel_Factory(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider) {
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public LoginQrViewModel get() {
    // Providers are read on every call, so each view model gets whatever instance the providers'
    // scoping returns.
    return newInstance(apiProvider.get(), prefsProvider.get());
  }

  public static LoginQrViewModel_Factory create(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider) {
    return new LoginQrViewModel_Factory(apiProvider, prefsProvider);
  }

  public static LoginQrViewModel newInstance(KTimeApi api, UserPreferences prefs) {
    return new LoginQrViewModel(api, prefs);
  }
}
