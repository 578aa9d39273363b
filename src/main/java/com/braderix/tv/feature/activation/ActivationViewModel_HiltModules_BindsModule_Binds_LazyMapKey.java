/*
 * Names ActivationViewModel as the string key of the BindsModule's lazy class key.
 */
package com.braderix.tv.feature.activation;

public final class ActivationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.braderix.tv.feature.activation.ActivationViewModel";

  static ActivationViewModel keepFieldType;
}
