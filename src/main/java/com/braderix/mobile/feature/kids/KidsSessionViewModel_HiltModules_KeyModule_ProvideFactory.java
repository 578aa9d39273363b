/*
 * Exposes the kids key module's marker value through a factory. create() hands out one shared
 * instance, and get() boxes the constant the module returns.
 */
package com.braderix.mobile.feature.kids;

import dagger.internal.Factory;

public final class KidsSessionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static KidsSessionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialized once by the JVM on first use, so every caller gets the same
    // factory.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // This always yields true, because the module method returns a constant.
    return KidsSessionViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final KidsSessionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new KidsSessionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
