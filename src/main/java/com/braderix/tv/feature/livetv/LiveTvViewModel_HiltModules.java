/*
 * Puts LiveTvViewModel into two Dagger multibinding maps under a lazy class key. KeyModule
 * contributes a true Boolean flag for the key, and BindsModule maps the same key to the injected
 * LiveTvViewModel as a ViewModel.
 */
package com.braderix.tv.feature.livetv;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LiveTvViewModel_HiltModules {
  private LiveTvViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LiveTvViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LiveTvViewModel.class)
    public abstract ViewModel binds(LiveTvViewModel vm);
  }
}
