/*
 * Builds LiveTvViewModel instances for Dagger from four providers: KTimeApi, UserPreferences,
 * SessionBus and LivePlaybackContext, passed to the constructor in that order. The factory holds
 * only providers and no built objects, so get can be called any number of times and resolves its
 * dependencies again on each call.
 */
package com.braderix.tv.feature.livetv;

import com.braderix.tv.core.datastore.UserPreferences;
import com.braderix.tv.core.events.SessionBus;
import com.braderix.tv.core.livetv.LivePlaybackContext;
import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveTvViewModel_Factory implements Factory<LiveTvViewModel> {
  private final Provider<KTimeApi> apiProvider;

  private final Provider<UserPreferences> prefsProvider;

  private final Provider<SessionBus> sessionBusProvider;

  private final Provider<LivePlaybackContext> playbackContextProvider;

  public LiveTvViewModel_Factory(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider, Provider<SessionBus> sessionBusProvider,
      Provider<LivePlaybackContext> playbackContextProvider) {
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
    this.sessionBusProvider = sessionBusProvider;
    this.playbackContextProvider = playbackContextProvider;
  }

  @Override
  public LiveTvViewModel get() {
    // Arguments are evaluated left to right, so if an earlier provider throws, the later providers
    // are never asked. Whether the resulting objects are shared follows each provider's scope.
    return newInstance(apiProvider.get(), prefsProvider.get(), sessionBusProvider.get(), playbackContextProvider.get());
  }

  public static LiveTvViewModel_Factory create(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider, Provider<SessionBus> sessionBusProvider,
      Provider<LivePlaybackContext> playbackContextProvider) {
    return new LiveTvViewModel_Factory(apiProvider, prefsProvider, sessionBusProvider, playbackContextProvider);
  }

  /**
   * Static, so a caller that already holds all four dependencies can build the view model without
   * a factory.
   */
  public static LiveTvViewModel newInstance(KTimeApi api, UserPreferences prefs,
      SessionBus sessionBus, LivePlaybackContext playbackContext) {
    return new LiveTvViewModel(api, prefs, sessionBus, playbackContext);
  }
}
