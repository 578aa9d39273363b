/*
 * Exposes KeyModule's constant true as a Dagger Factory; get() and provide() both delegate to the
 * module's static method.
 */
package com.braderix.tv.feature.g10;

import dagger.internal.Factory;

public final class G10ViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static G10ViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return G10ViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Created when the JVM first loads this holder, on the first create() call, so every caller
     * shares one instance.
     */
    private static final G10ViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new G10ViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
