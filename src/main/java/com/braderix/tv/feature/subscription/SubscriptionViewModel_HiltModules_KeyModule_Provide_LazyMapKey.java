/*
 * Records SubscriptionViewModel's class name string as the lazy map key for KeyModule.provide's
 * boolean entry.
 */
package com.braderix.tv.feature.subscription;

public final class SubscriptionViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("rawtypes")
  static SubscriptionViewModel keepFieldType;

  public static String lazyClassKeyName = "com.braderix.tv.feature.subscription.SubscriptionViewModel";
}
