/*
 * Holds the class-name string that keys the lazy map entry from KeyModule.provide.
 */
package com.braderix.tv.feature.search;

public final class SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.braderix.tv.feature.search.SearchViewModel";

  static SearchViewModel keepFieldType;
}
