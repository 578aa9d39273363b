package com.braderix.tv.feature.player;

/**
 * Lazy class key for the ViewModel map binding.
 *
 * @see com.braderix.tv.feature.player.PlayerViewModel
 */
public final class PlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal PlayerViewModel's qualified name, or the lazy key matches nothing.
   */
  public static String lazyClassKeyName = "com.braderix.tv.feature.player.PlayerViewModel";

  static PlayerViewModel keepFieldType;
}
