/*
 * Names LoginQrViewModel as the string key for the lazily keyed KeyModule flag.
 */
package com.braderix.tv.feature.auth;

public final class LoginQrViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.braderix.tv.feature.auth.LoginQrViewModel";

  static LoginQrViewModel keepFieldType;
}
