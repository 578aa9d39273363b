/*
 * Builds HomeViewModel from seven dependencies: the API client, user preferences, the session bus,
 * HomeCache, HomeRowStore, build info and the live playback context. The factory stores one
 * provider per dependency, get() resolves them all in constructor order and hands them to
 * newInstance, which calls the constructor. create() is the static entry point that wires the
 * providers into a new factory.
 */
package com.braderix.tv.feature.home;

import com.braderix.tv.core.datastore.UserPreferences;
import com.braderix.tv.core.events.SessionBus;
import com.braderix.tv.core.livetv.LivePlaybackContext;
import com.braderix.tv.core.network.KTimeApi;
import com.braderix.tv.core.util.AppBuildInfo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<KTimeApi> apiProvider;

  private final Provider<UserPreferences> prefsProvider;

  private final Provider<SessionBus> sessionBusProvider;

  /**
   * HomeCache also takes a HomeRowStore, so building this ViewModel reaches the row store through
   * two separate provider paths.
   */
  private final Provider<HomeCache> homeCacheProvider;

  private final Provider<HomeRowStore> homeRowStoreProvider;

  private final Provider<AppBuildInfo> appBuildInfoProvider;

  private final Provider<LivePlaybackContext> playbackContextProvider;

  public HomeViewModel_Factory(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider, Provider<SessionBus> sessionBusProvider,
      Provider<HomeCache> homeCacheProvider, Provider<HomeRowStore> homeRowStoreProvider,
      Provider<AppBuildInfo> appBuildInfoProvider,
      Provider<LivePlaybackContext> playbackContextProvider) {
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
    this.sessionBusProvider = sessionBusProvider;
    this.homeCacheProvider = homeCacheProvider;
    this.homeRowStoreProvider = homeRowStoreProvider;
    this.appBuildInfoProvider = appBuildInfoProvider;
    this.playbackContextProvider = playbackContextProvider;
  }

  @Override
  public HomeViewModel get() {
    // Each provider is queried once per call, in the same order as the constructor's parameters;
    // adding a dependency means changing the fields, the constructor, create, this call and
    // newInstance together.
    return newInstance(apiProvider.get(), prefsProvider.get(), sessionBusProvider.get(), homeCacheProvider.get(), homeRowStoreProvider.get(), appBuildInfoProvider.get(), playbackContextProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider, Provider<SessionBus> sessionBusProvider,
      Provider<HomeCache> homeCacheProvider, Provider<HomeRowStore> homeRowStoreProvider,
      Provider<AppBuildInfo> appBuildInfoProvider,
      Provider<LivePlaybackContext> playbackContextProvider) {
    return new HomeViewModel_Factory(apiProvider, prefsProvider, sessionBusProvider, homeCacheProvider, homeRowStoreProvider, appBuildInfoProvider, playbackContextProvider);
  }

  /**
   * Usable without any providers, for example when a caller already holds all seven objects.
   */
  public static HomeViewModel newInstance(KTimeApi api, UserPreferences prefs, SessionBus sessionBus,
      HomeCache homeCache, HomeRowStore homeRowStore, AppBuildInfo appBuildInfo,
      LivePlaybackContext playbackContext) {
    return new HomeViewModel(api, prefs, sessionBus, homeCache, homeRowStore, appBuildInfo, playbackContext);
  }
}
