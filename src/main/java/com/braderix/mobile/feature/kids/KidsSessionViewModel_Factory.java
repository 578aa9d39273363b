/*
 * Creates KidsSessionViewModel instances for injection. Each get() takes the user preferences from
 * a provider and passes them to the constructor through newInstance.
 */
package com.braderix.mobile.feature.kids;

import com.braderix.tv.core.datastore.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KidsSessionViewModel_Factory implements Factory<KidsSessionViewModel> {
  private final Provider<UserPreferences> prefsProvider;

  public KidsSessionViewModel_Factory(Provider<UserPreferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public KidsSessionViewModel get() {
    // The preferences are resolved on every call, not when the factory is built.
    return newInstance(prefsProvider.get());
  }

  public static KidsSessionViewModel_Factory create(Provider<UserPreferences> prefsProvider) {
    return new KidsSessionViewModel_Factory(prefsProvider);
  }

  /**
   * This builds the view model directly when the preferences are already in hand.
   */
  public static KidsSessionViewModel newInstance(UserPreferences prefs) {
    return new KidsSessionViewModel(prefs);
  }
}
