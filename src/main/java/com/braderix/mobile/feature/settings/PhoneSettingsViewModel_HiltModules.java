/*
 * Adds PhoneSettingsViewModel to two Dagger maps under one lazy class key. BindsModule maps the
 * key to the injected instance, typed as ViewModel. KeyModule maps the same key to true, recording
 * that the class has a binding.
 */
package com.braderix.mobile.feature.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PhoneSettingsViewModel_HiltModules {
  private PhoneSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PhoneSettingsViewModel.class)
    public abstract ViewModel binds(PhoneSettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PhoneSettingsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
