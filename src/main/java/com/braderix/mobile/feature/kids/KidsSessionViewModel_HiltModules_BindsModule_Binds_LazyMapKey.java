/*
 * Holds the view model's class name as the lazy map key for the ViewModel binding, along with a
 * field typed to that class.
 */
package com.braderix.mobile.feature.kids;

public final class KidsSessionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.braderix.mobile.feature.kids.KidsSessionViewModel";

  static KidsSessionViewModel keepFieldType;
}
