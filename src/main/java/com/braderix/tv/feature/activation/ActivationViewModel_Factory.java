/*
 * Builds ActivationViewModel objects for Dagger and Hilt from three dependencies: a KTimeApi,
 * UserPreferences and a HardwareIdProvider. Each get() reads all three providers in that order and
 * passes the results to newInstance, which calls the constructor. The create method only stores
 * the providers, so no dependency is requested until get() runs.
 */
package com.braderix.tv.feature.activation;

import com.braderix.tv.core.datastore.UserPreferences;
import com.braderix.tv.core.network.KTimeApi;
import com.braderix.tv.core.util.HardwareIdProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivationViewModel_Factory implements Factory<ActivationViewModel> {
  private final Provider<KTimeApi> apiProvider;

  private final Provider<UserPreferences> prefsProvider;

  /**
   * Holds a Provider of the HardwareIdProvider type; get() unwraps it once, so the view model
   * receives the object and not the Provider.
   */
  private final Provider<HardwareIdProvider> hardwareIdProvider;

  public ActivationViewModel_Factory(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider, Provider<HardwareIdProvider> hardwareIdProvider) {
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
    this.hardwareIdProvider = hardwareIdProvider;
  }

  @Override
  public ActivationViewModel get() {
    return newInstance(apiProvider.get(), prefsProvider.get(), hardwareIdProvider.get());
  }

  public static ActivationViewModel_Factory create(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider, Provider<HardwareIdProvider> hardwareIdProvider) {
    return new ActivationViewModel_Factory(apiProvider, prefsProvider, hardwareIdProvider);
  }

  public static ActivationViewModel newInstance(KTimeApi api, UserPreferences prefs,
      HardwareIdProvider hardwareIdProvider) {
    return new ActivationViewModel(api, prefs, hardwareIdProvider);
  }
}
