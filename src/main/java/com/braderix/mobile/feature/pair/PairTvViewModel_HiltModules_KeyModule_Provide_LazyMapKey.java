/*
 * Holds the class-name key string for the key module entry, plus a typed null field.
 */
package com.braderix.mobile.feature.pair;

public final class PairTvViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PairTvViewModel keepFieldType = null;

  public static String lazyClassKeyName = "com.braderix.mobile.feature.pair.PairTvViewModel";
}
