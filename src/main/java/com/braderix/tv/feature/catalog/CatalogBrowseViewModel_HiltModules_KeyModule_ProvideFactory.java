/*
 * Exposes KeyModule.provide for CatalogBrowseViewModel as a Factory of Boolean. One instance is
 * shared through a holder class, which the JVM initializes on the first create call. get boxes the
 * constant true returned by provide.
 */
package com.braderix.tv.feature.catalog;

import dagger.internal.Factory;

public final class CatalogBrowseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CatalogBrowseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CatalogBrowseViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final CatalogBrowseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CatalogBrowseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
