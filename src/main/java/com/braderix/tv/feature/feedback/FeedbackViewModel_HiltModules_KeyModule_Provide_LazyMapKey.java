/*
 * Holds FeedbackViewModel's qualified name as the lazy class key string for KeyModule's map entry.
 */
package com.braderix.tv.feature.feedback;

public final class FeedbackViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static FeedbackViewModel keepFieldType;

  public static String lazyClassKeyName = "com.braderix.tv.feature.feedback.FeedbackViewModel";
}
