/*
 * Serves the key module's boolean entry: get() and provide() both pass through to
 * KeyModule.provide(), which returns true. create() returns one shared instance, built the first
 * time the nested holder class is used.
 */
package com.braderix.mobile.feature.pair;

import dagger.internal.Factory;

public final class PairTvViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PairTvViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PairTvViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final PairTvViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PairTvViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
