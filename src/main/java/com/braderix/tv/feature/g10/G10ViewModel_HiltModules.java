/*
 * Adds G10ViewModel to two Dagger maps keyed lazily by its class: BindsModule binds the key to the
 * ViewModel instance, and KeyModule binds it to a constant true.
 */
package com.braderix.tv.feature.g10;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class G10ViewModel_HiltModules {
  private G10ViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(G10ViewModel.class)
    public abstract ViewModel binds(G10ViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(G10ViewModel.class)
    public static boolean provide() {
      // A fixed marker; only the key's presence in the map matters.
      return true;
    }
  }
}
