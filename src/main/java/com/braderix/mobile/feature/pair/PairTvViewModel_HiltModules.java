/*
 * Registers PairTvViewModel through two Dagger modules that share one lazy class key. BindsModule
 * puts the injected view model into a map of ViewModel under that key. KeyModule puts true under
 * the same key in a separate boolean map, which marks the class as having an entry.
 */
package com.braderix.mobile.feature.pair;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PairTvViewModel_HiltModules {
  private PairTvViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PairTvViewModel.class)
    public abstract ViewModel binds(PairTvViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PairTvViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
