/*
 * Builds PhoneSettingsViewModel from three dependencies: user preferences, the KTimeApi and a
 * HomeCache. The constructor and create() only store the three providers. Nothing is resolved
 * until get() runs.
 */
package com.braderix.mobile.feature.settings;

import com.braderix.tv.core.datastore.UserPreferences;
import com.braderix.tv.core.network.KTimeApi;
import com.braderix.tv.feature.home.HomeCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PhoneSettingsViewModel_Factory implements Factory<PhoneSettingsViewModel> {
  private final Provider<UserPreferences> prefsProvider;

  private final Provider<KTimeApi> apiProvider;

  private final Provider<HomeCache> cacheProvider;

  public PhoneSettingsViewModel_Factory(Provider<UserPreferences> prefsProvider,
      Provider<KTimeApi> apiProvider, Provider<HomeCache> cacheProvider) {
    this.prefsProvider = prefsProvider;
    this.apiProvider = apiProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public PhoneSettingsViewModel get() {
    // Resolves preferences, then api, then cache on every call, and returns a new view model each
    // time. newInstance() has to keep this argument order, because it passes the values straight
    // to the PhoneSettingsViewModel constructor.
    return newInstance(prefsProvider.get(), apiProvider.get(), cacheProvider.get());
  }

  public static PhoneSettingsViewModel_Factory create(Provider<UserPreferences> prefsProvider,
      Provider<KTimeApi> apiProvider, Provider<HomeCache> cacheProvider) {
    return new PhoneSettingsViewModel_Factory(prefsProvider, apiProvider, cacheProvider);
  }

  public static PhoneSettingsViewModel newInstance(UserPreferences prefs, KTimeApi api,
      HomeCache cache) {
    return new PhoneSettingsViewModel(prefs, api, cache);
  }
}
