package com.braderix.tv.feature.notifications;

/**
 * Lazy class key for the ViewModel map binding.
 *
 * @see com.braderix.tv.feature.notifications.NotificationsViewModel
 */
public final class NotificationsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal NotificationsViewModel's qualified name, or the lazy key matches nothing.
   */
  public static String lazyClassKeyName = "com.braderix.tv.feature.notifications.NotificationsViewModel";

  static NotificationsViewModel keepFieldType;
}
