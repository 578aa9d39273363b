/*
 * Holds BrowseViewModel's full class name as text, and a field of that type.
 */
package com.braderix.tv.feature.browse;

public final class BrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.braderix.tv.feature.browse.BrowseViewModel";

  static BrowseViewModel keepFieldType;
}
