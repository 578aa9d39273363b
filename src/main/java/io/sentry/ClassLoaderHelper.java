/*
 * Builds Android DelegateLastClassLoader instances, which look in their own archive before
 * delegating to the parent; noOp does nothing.
 */
package io.sentry;

import dalvik.system.DelegateLastClassLoader;

public final class ClassLoaderHelper {
  public static DelegateLastClassLoader createDelegateLastClassLoader(
      String archive, ClassLoader parent) {
    return new DelegateLastClassLoader(archive, parent);
  }

  /**
   * This method performs no operation.
   */
  public static void noOp() {
    // do nothing
  }
}
