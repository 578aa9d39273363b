/*
 * Builds G10ViewModel objects from two providers, the API client and user preferences; get()
 * resolves both and forwards them to newInstance, which invokes the constructor.
 */
package com.braderix.tv.feature.g10;

import com.braderix.tv.core.datastore.UserPreferences;
import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class G10ViewModel_Factory implements Factory<G10ViewModel> {
  private final Provider<KTimeApi> apiProvider;

  private final Provider<UserPreferences> prefsProvider;

  public G10ViewModel_Factory(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider) {
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public G10ViewModel get() {
    // Arguments are resolved in constructor order, api first and prefs second; since their types
    // differ, swapping them would not compile.
    return newInstance(apiProvider.get(), prefsProvider.get());
  }

  public static G10ViewModel_Factory create(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider) {
    return new G10ViewModel_Factory(apiProvider, prefsProvider);
  }

  public static G10ViewModel newInstance(KTimeApi api, UserPreferences prefs) {
    return new G10ViewModel(api, prefs);
  }
}
