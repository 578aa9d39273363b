package com.braderix.tv.feature.kids;

/**
 * Lazy class key for the ViewModel map binding.
 *
 * @see com.braderix.tv.feature.kids.KidsViewModel
 */
public final class KidsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal KidsViewModel's qualified name, or the lazy key matches nothing.
   */
  public static String lazyClassKeyName = "com.braderix.tv.feature.kids.KidsViewModel";

  static KidsViewModel keepFieldType;
}
