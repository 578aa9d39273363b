/*
 * Declares two Dagger modules that share a lazy class key for PhoneRequestActionsViewModel.
 * BindsModule exposes the injected view model as a ViewModel map entry. KeyModule adds true under
 * the same key to a boolean map. Both annotations must name the same class so the two entries line
 * up.
 */
package com.braderix.mobile.feature.requests;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PhoneRequestActionsViewModel_HiltModules {
  private PhoneRequestActionsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PhoneRequestActionsViewModel.class)
    public abstract ViewModel binds(PhoneRequestActionsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PhoneRequestActionsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
