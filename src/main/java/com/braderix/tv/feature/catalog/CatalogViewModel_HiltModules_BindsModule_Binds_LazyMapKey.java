/*
 * Holds CatalogViewModel's full class name as text, together with a field of that type.
 */
package com.braderix.tv.feature.catalog;

public final class CatalogViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.braderix.tv.feature.catalog.CatalogViewModel";

  static CatalogViewModel keepFieldType;
}
