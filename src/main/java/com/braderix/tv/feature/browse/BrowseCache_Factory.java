/*
 * Supplies BrowseCache objects through the Dagger Factory interface. One shared factory object
 * serves every caller, and each get call builds a new cache.
 */
package com.braderix.tv.feature.browse;

import dagger.internal.Factory;

public final class BrowseCache_Factory implements Factory<BrowseCache> {
  @Override
  public BrowseCache get() {
    return newInstance();
  }

  public static BrowseCache_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BrowseCache newInstance() {
    return new BrowseCache();
  }

  private static final class InstanceHolder {
    private static final BrowseCache_Factory INSTANCE = new BrowseCache_Factory();
  }
}
