/*
 * Keeps G10ViewModel's qualified name as the lazy key string for KeyModule's entry.
 */
package com.braderix.tv.feature.g10;

public final class G10ViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static G10ViewModel keepFieldType;

  public static String lazyClassKeyName = "com.braderix.tv.feature.g10.G10ViewModel";
}
