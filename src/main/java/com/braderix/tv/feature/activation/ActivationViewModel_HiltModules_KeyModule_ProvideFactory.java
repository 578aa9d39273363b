/*
 * Offers KeyModule's constant true flag as a Dagger Factory of Boolean, shared through one
 * instance that is created lazily.
 */
package com.braderix.tv.feature.activation;

import dagger.internal.Factory;

public final class ActivationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ActivationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The nested holder class is loaded on first access, so every call returns the same instance
    // that was created then.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ActivationViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ActivationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ActivationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
