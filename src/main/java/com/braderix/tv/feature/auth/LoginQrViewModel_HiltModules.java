/*
 * Registers LoginQrViewModel in Hilt's maps through two Dagger modules keyed by its class:
 * BindsModule binds it into a map of ViewModel, and KeyModule adds a true flag under the same key.
 */
package com.braderix.tv.feature.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LoginQrViewModel_HiltModules {
  /**
   * The class only groups the modules, and its private constructor stops code elsewhere from
   * creating instances.
   */
  private LoginQrViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LoginQrViewModel.class)
    public abstract ViewModel binds(LoginQrViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LoginQrViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
