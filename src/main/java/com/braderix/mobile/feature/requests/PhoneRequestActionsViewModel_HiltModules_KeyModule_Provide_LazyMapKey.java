/*
 * Key string for the key module entry; it must match PhoneRequestActionsViewModel's fully
 * qualified name.
 */
package com.braderix.mobile.feature.requests;

public final class PhoneRequestActionsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PhoneRequestActionsViewModel keepFieldType = null;

  public static String lazyClassKeyName = "com.braderix.mobile.feature.requests.PhoneRequestActionsViewModel";
}
