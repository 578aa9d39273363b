/*
 * Holds the class-name string that keys the lazy map entry from KeyModule.provide.
 */
package com.braderix.tv.feature.profiles;

public final class ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.braderix.tv.feature.profiles.ProfileViewModel";

  static ProfileViewModel keepFieldType;
}
