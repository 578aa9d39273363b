/*
 * Registers RequestsViewModel in two Hilt maps, both keyed lazily by class name. BindsModule maps
 * the class to the injected view model, and KeyModule maps the same key to true, so the class
 * appears in the key set.
 */
package com.braderix.tv.feature.requests;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RequestsViewModel_HiltModules {
  private RequestsViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RequestsViewModel.class)
    public abstract ViewModel binds(RequestsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RequestsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
