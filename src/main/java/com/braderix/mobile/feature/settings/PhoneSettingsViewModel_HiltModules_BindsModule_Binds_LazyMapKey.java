/*
 * String key for the binds map entry; it must stay equal to PhoneSettingsViewModel's fully
 * qualified name.
 */
package com.braderix.mobile.feature.settings;

public final class PhoneSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PhoneSettingsViewModel keepFieldType = null;

  public static String lazyClassKeyName = "com.braderix.mobile.feature.settings.PhoneSettingsViewModel";
}
