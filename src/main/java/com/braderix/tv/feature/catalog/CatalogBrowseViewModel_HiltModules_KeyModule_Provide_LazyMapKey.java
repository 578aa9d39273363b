/*
 * Holds CatalogBrowseViewModel's full class name as text, together with a field of that type, for
 * the KeyModule entry.
 */
package com.braderix.tv.feature.catalog;

public final class CatalogBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.braderix.tv.feature.catalog.CatalogBrowseViewModel";

  static CatalogBrowseViewModel keepFieldType;
}
