/*
 * Registers ActivationViewModel in Hilt's maps through two Dagger modules keyed by its class:
 * BindsModule binds it into a map of ViewModel, and KeyModule adds a true flag under the same key.
 */
package com.braderix.tv.feature.activation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ActivationViewModel_HiltModules {
  /**
   * The class only groups the two modules, and its private constructor stops code elsewhere from
   * creating instances.
   */
  private ActivationViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ActivationViewModel.class)
    public abstract ViewModel binds(ActivationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ActivationViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
