/*
 * Wraps the key module's marker for MyKtimeViewModel as a factory. create() returns one lazily
 * built shared instance, and get() boxes the constant true.
 */
package com.braderix.mobile.feature.my;

import dagger.internal.Factory;

public final class MyKtimeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MyKtimeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialized once on first use, so every caller receives the same
    // instance.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MyKtimeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MyKtimeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MyKtimeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
