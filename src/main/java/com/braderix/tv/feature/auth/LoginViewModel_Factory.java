/*
 * Builds LoginViewModel objects for Dagger from a KTimeApi and UserPreferences, each taken from
 * its provider whenever get() is called. create stores the providers, and newInstance builds the
 * object directly from values already resolved.
 */
package com.braderix.tv.feature.auth;

import com.braderix.tv.core.datastore.UserPreferences;
import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<KTimeApi> apiProvider;

  private final Provider<UserPreferences> prefsProvider;

  public LoginViewModel_Factory(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider) {
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public LoginViewModel get() {
    // Both providers are read per call, so how widely instances are shared depends on how the
    // providers are scoped.
    return newInstance(apiProvider.get(), prefsProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider) {
    return new LoginViewModel_Factory(apiProvider, prefsProvider);
  }

  public static LoginViewModel newInstance(KTimeApi api, UserPreferences prefs) {
    return new LoginViewModel(api, prefs);
  }
}
