/*
 * Registers KidsViewModel in two Dagger maps under a lazy class key. KeyModule adds a true Boolean
 * flag for the key, and BindsModule maps the same key to the injected KidsViewModel, typed as a
 * ViewModel.
 */
package com.braderix.tv.feature.kids;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class KidsViewModel_HiltModules {
  private KidsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(KidsViewModel.class)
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
    @LazyClassKey(KidsViewModel.class)
    public abstract ViewModel binds(KidsViewModel vm);
  }
}
