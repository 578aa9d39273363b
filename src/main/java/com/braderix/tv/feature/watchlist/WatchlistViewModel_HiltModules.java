/*
 * Registers WatchlistViewModel in two Dagger maps keyed lazily by its class. BindsModule maps the
 * key to the view model itself, typed as ViewModel, and KeyModule maps the same key to the
 * constant true.
 */
package com.braderix.tv.feature.watchlist;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class WatchlistViewModel_HiltModules {
  private WatchlistViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(WatchlistViewModel.class)
    public abstract ViewModel binds(WatchlistViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(WatchlistViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
