/*
 * Pairs the binds entry's class-name key string with a typed field that is always null.
 */
package com.braderix.mobile.feature.pair;

public final class PairTvViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PairTvViewModel keepFieldType = null;

  public static String lazyClassKeyName = "com.braderix.mobile.feature.pair.PairTvViewModel";
}
