/*
 * Creates WatchlistViewModel objects through Dagger's Factory interface: create stores providers
 * for KTimeApi and SessionBus, and each get() asks both for a value and passes them to
 * newInstance.
 */
package com.braderix.tv.feature.watchlist;

import com.braderix.tv.core.events.SessionBus;
import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WatchlistViewModel_Factory implements Factory<WatchlistViewModel> {
  private final Provider<KTimeApi> apiProvider;

  private final Provider<SessionBus> sessionBusProvider;

  public WatchlistViewModel_Factory(Provider<KTimeApi> apiProvider,
      Provider<SessionBus> sessionBusProvider) {
    this.apiProvider = apiProvider;
    this.sessionBusProvider = sessionBusProvider;
  }

  @Override
  public WatchlistViewModel get() {
    // Java evaluates arguments left to right, so the api is fetched before the session bus, in
    // constructor order. Every call builds a new view model, because nothing is cached here.
    return newInstance(apiProvider.get(), sessionBusProvider.get());
  }

  public static WatchlistViewModel_Factory create(Provider<KTimeApi> apiProvider,
      Provider<SessionBus> sessionBusProvider) {
    return new WatchlistViewModel_Factory(apiProvider, sessionBusProvider);
  }

  public static WatchlistViewModel newInstance(KTimeApi api, SessionBus sessionBus) {
    return new WatchlistViewModel(api, sessionBus);
  }
}
