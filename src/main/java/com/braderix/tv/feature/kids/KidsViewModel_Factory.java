/*
 * Builds KidsViewModel instances for Dagger by taking one KTimeApi, one UserPreferences and one
 * SessionBus from the stored providers and passing them to the constructor in that order. The
 * static create and newInstance methods let callers build the factory, or the view model itself,
 * without going through get.
 */
package com.braderix.tv.feature.kids;

import com.braderix.tv.core.datastore.UserPreferences;
import com.braderix.tv.core.events.SessionBus;
import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KidsViewModel_Factory implements Factory<KidsViewModel> {
  private final Provider<KTimeApi> apiProvider;

  private final Provider<UserPreferences> prefsProvider;

  private final Provider<SessionBus> sessionBusProvider;

  public KidsViewModel_Factory(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider, Provider<SessionBus> sessionBusProvider) {
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
    this.sessionBusProvider = sessionBusProvider;
  }

  @Override
  public KidsViewModel get() {
    // Each call asks every provider again, so whether two view models share a dependency depends
    // on how that provider is scoped.
    return newInstance(apiProvider.get(), prefsProvider.get(), sessionBusProvider.get());
  }

  public static KidsViewModel_Factory create(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider, Provider<SessionBus> sessionBusProvider) {
    return new KidsViewModel_Factory(apiProvider, prefsProvider, sessionBusProvider);
  }

  public static KidsViewModel newInstance(KTimeApi api, UserPreferences prefs,
      SessionBus sessionBus) {
    return new KidsViewModel(api, prefs, sessionBus);
  }
}
