/*
 * Records WatchlistViewModel's class name string as the lazy map key used by BindsModule.binds.
 */
package com.braderix.tv.feature.watchlist;

public final class WatchlistViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("rawtypes")
  static WatchlistViewModel keepFieldType;

  public static String lazyClassKeyName = "com.braderix.tv.feature.watchlist.WatchlistViewModel";
}
