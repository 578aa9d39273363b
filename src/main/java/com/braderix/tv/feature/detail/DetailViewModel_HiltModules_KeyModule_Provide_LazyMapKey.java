package com.braderix.tv.feature.detail;

/**
 * Holds DetailViewModel's full class name as text, and a field of that type, for the KeyModule
 * entry.
 */
public final class DetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.braderix.tv.feature.detail.DetailViewModel";

  static DetailViewModel keepFieldType;
}
