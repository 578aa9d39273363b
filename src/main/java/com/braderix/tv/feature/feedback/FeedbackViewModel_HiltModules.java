/*
 * Registers FeedbackViewModel in two Dagger map multibindings under the same lazy class key:
 * BindsModule maps the key to the ViewModel itself, while KeyModule maps it to a constant true.
 */
package com.braderix.tv.feature.feedback;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FeedbackViewModel_HiltModules {
  private FeedbackViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(com.braderix.tv.feature.feedback.FeedbackViewModel.class)
    public abstract ViewModel binds(FeedbackViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(com.braderix.tv.feature.feedback.FeedbackViewModel.class)
    public static boolean provide() {
      // The value never varies; only the entry's presence under this key carries meaning.
      return true;
    }
  }
}
