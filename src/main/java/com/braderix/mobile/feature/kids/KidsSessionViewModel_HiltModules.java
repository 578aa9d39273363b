/*
 * Declares two Dagger modules that register KidsSessionViewModel in maps keyed by its class. One
 * maps the key to true, and the other binds the view model itself as a ViewModel under that same
 * key.
 */
package com.braderix.mobile.feature.kids;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class KidsSessionViewModel_HiltModules {
  private KidsSessionViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(KidsSessionViewModel.class)
    public static boolean provide() {
      // The value is only a presence marker, and the key carries the meaning.
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This lets the instance be fetched as a plain ViewModel from the class-keyed map.
     */
    @Binds
    @IntoMap
    @LazyClassKey(KidsSessionViewModel.class)
    public abstract ViewModel binds(KidsSessionViewModel vm);
  }
}
