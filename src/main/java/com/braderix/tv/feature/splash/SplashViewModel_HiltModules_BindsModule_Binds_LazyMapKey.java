/*
 * Holds the class-name string that keys the lazy map entry from BindsModule.binds.
 */
package com.braderix.tv.feature.splash;

public final class SplashViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.braderix.tv.feature.splash.SplashViewModel";

  static SplashViewModel keepFieldType;
}
