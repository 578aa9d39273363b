/*
 * Names LoginQrViewModel as the string key of the BindsModule's lazy class key.
 */
package com.braderix.tv.feature.auth;

public final class LoginQrViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.braderix.tv.feature.auth.LoginQrViewModel";

  static LoginQrViewModel keepFieldType;
}
