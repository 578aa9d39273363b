/*
 * Produces the true value for PhoneSettingsViewModel's key module. get() and provide() both route
 * to KeyModule.provide(). create() hands out one shared factory, created on first access to the
 * nested holder class.
 */
package com.braderix.mobile.feature.settings;

import dagger.internal.Factory;

public final class PhoneSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PhoneSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PhoneSettingsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final PhoneSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PhoneSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
