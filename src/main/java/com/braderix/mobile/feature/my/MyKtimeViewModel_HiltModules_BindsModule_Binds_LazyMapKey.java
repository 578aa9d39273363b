/*
 * Holds the view model's class name as the lazy map key for the ViewModel binding, along with a
 * field typed to that class.
 */
package com.braderix.mobile.feature.my;

public final class MyKtimeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.braderix.mobile.feature.my.MyKtimeViewModel";

  static MyKtimeViewModel keepFieldType;
}
