/*
 * Supplies the boolean entry for PhoneRequestActionsViewModel's key module. get() boxes the result
 * of provide(), which forwards to KeyModule.provide() and so always yields true. create() returns
 * a single instance that the nested holder builds when it is first touched.
 */
package com.braderix.mobile.feature.requests;

import dagger.internal.Factory;

public final class PhoneRequestActionsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PhoneRequestActionsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PhoneRequestActionsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final PhoneRequestActionsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PhoneRequestActionsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
