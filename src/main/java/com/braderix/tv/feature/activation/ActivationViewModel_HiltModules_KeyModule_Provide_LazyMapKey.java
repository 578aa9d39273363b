/*
 * Names ActivationViewModel as the string key for the lazily keyed KeyModule flag.
 */
package com.braderix.tv.feature.activation;

public final class ActivationViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.braderix.tv.feature.activation.ActivationViewModel";

  static ActivationViewModel keepFieldType;
}
