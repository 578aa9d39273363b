/*
 * Keeps HomeViewModel's qualified name as the lazy key string for KeyModule's entry.
 */
package com.braderix.tv.feature.home;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static HomeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.braderix.tv.feature.home.HomeViewModel";
}
