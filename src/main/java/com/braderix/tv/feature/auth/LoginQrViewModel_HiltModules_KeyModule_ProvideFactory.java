/*
 * Offers LoginQrViewModel's constant true KeyModule flag as a Dagger Factory of Boolean, shared
 * through one instance that is created lazily.
 */
package com.braderix.tv.feature.auth;

import dagger.internal.Factory;

public final class LoginQrViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LoginQrViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is loaded on first access, so every call returns that same instance.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LoginQrViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final LoginQrViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LoginQrViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
