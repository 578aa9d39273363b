/*
 * Builds ProfileViewModel instances for Dagger from providers of KTimeApi, UserPreferences,
 * AuthInterceptor and SessionBus. The static create method only stores the providers. get resolves
 * all four anew on every call and passes them to the view model's constructor through newInstance.
 * Whether those dependencies are shared between view models therefore depends on how each provider
 * is scoped.
 */
package com.braderix.tv.feature.profiles;

import com.braderix.tv.core.datastore.UserPreferences;
import com.braderix.tv.core.events.SessionBus;
import com.braderix.tv.core.network.AuthInterceptor;
import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  /**
   * Providers are kept instead of their values, so nothing is resolved until get is called.
   */
  private final Provider<KTimeApi> apiProvider;

  private final Provider<UserPreferences> prefsProvider;

  private final Provider<AuthInterceptor> authInterceptorProvider;

  private final Provider<SessionBus> sessionBusProvider;

  public ProfileViewModel_Factory(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider, Provider<AuthInterceptor> authInterceptorProvider,
      Provider<SessionBus> sessionBusProvider) {
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
    this.authInterceptorProvider = authInterceptorProvider;
    this.sessionBusProvider = sessionBusProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Each call produces a new ProfileViewModel, even when the providers hand back shared
    // dependencies.
    return newInstance(apiProvider.get(), prefsProvider.get(), authInterceptorProvider.get(), sessionBusProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider, Provider<AuthInterceptor> authInterceptorProvider,
      Provider<SessionBus> sessionBusProvider) {
    return new ProfileViewModel_Factory(apiProvider, prefsProvider, authInterceptorProvider, sessionBusProvider);
  }

  /**
   * Builds the view model from dependencies already at hand, with no providers involved; the
   * arguments reach the constructor in this same order.
   */
  public static ProfileViewModel newInstance(KTimeApi api, UserPreferences prefs,
      AuthInterceptor authInterceptor, SessionBus sessionBus) {
    return new ProfileViewModel(api, prefs, authInterceptor, sessionBus);
  }
}
