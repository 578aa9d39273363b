/*
 * Builds NotificationsViewModel instances for Dagger from a KTimeApi provider and a SessionBus
 * provider, its only two dependencies. Unlike the Kids, LiveTv and Player factories, it passes no
 * UserPreferences.
 */
package com.braderix.tv.feature.notifications;

import com.braderix.tv.core.events.SessionBus;
import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationsViewModel_Factory implements Factory<NotificationsViewModel> {
  private final Provider<KTimeApi> apiProvider;

  private final Provider<SessionBus> sessionBusProvider;

  public NotificationsViewModel_Factory(Provider<KTimeApi> apiProvider,
      Provider<SessionBus> sessionBusProvider) {
    this.apiProvider = apiProvider;
    this.sessionBusProvider = sessionBusProvider;
  }

  @Override
  public NotificationsViewModel get() {
    // Both providers are read on every get call, and their results go straight to newInstance in
    // constructor order.
    return newInstance(apiProvider.get(), sessionBusProvider.get());
  }

  public static NotificationsViewModel_Factory create(Provider<KTimeApi> apiProvider,
      Provider<SessionBus> sessionBusProvider) {
    return new NotificationsViewModel_Factory(apiProvider, sessionBusProvider);
  }

  public static NotificationsViewModel newInstance(KTimeApi api, SessionBus sessionBus) {
    return new NotificationsViewModel(api, sessionBus);
  }
}
