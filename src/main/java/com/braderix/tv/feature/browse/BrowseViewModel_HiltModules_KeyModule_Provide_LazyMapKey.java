/*
 * Holds BrowseViewModel's full class name as text, and a field of that type, for the KeyModule
 * entry.
 */
package com.braderix.tv.feature.browse;

public final class BrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.braderix.tv.feature.browse.BrowseViewModel";

  static BrowseViewModel keepFieldType;
}
