/*
 * Supplies the Boolean entry for the KidsViewModel key by delegating to KeyModule.provide, which
 * always returns true. One shared factory instance is created lazily by the holder class the first
 * time create is called.
 */
package com.braderix.tv.feature.kids;

import dagger.internal.Factory;

public final class KidsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static KidsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return KidsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final KidsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new KidsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
