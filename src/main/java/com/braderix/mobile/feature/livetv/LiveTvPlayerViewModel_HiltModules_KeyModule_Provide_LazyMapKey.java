/*
 * Holds the live TV view model's class name as the lazy map key for the marker binding, along with
 * a field typed to that class.
 */
package com.braderix.mobile.feature.livetv;

public final class LiveTvPlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.braderix.mobile.feature.livetv.LiveTvPlayerViewModel";

  static LiveTvPlayerViewModel keepFieldType;
}
