/*
 * Registers CatalogViewModel in two Dagger maps keyed by its class. BindsModule enters the view
 * model as a ViewModel, and KeyModule enters a boolean under the same class key.
 */
package com.braderix.tv.feature.catalog;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CatalogViewModel_HiltModules {
  private CatalogViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CatalogViewModel.class)
    public abstract ViewModel binds(CatalogViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CatalogViewModel.class)
    public static boolean provide() {
      // Always true, so the entry marks only that the key is present.
      return true;
    }
  }
}
