package com.braderix.tv.feature.livetv;

/**
 * Lazy class key for the ViewModel map binding.
 *
 * @see com.braderix.tv.feature.livetv.LiveTvViewModel
 */
public final class LiveTvViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal LiveTvViewModel's qualified name, or the lazy key matches nothing.
   */
  public static String lazyClassKeyName = "com.braderix.tv.feature.livetv.LiveTvViewModel";

  static LiveTvViewModel keepFieldType;
}
