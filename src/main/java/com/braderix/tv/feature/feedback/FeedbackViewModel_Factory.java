/*
 * Builds FeedbackViewModel objects for Dagger; the factory keeps a provider for the API client,
 * and each get() resolves it and hands the result to newInstance, which calls the constructor.
 */
package com.braderix.tv.feature.feedback;

import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedbackViewModel_Factory implements Factory<FeedbackViewModel> {
  private final Provider<KTimeApi> apiProvider;

  public FeedbackViewModel_Factory(Provider<KTimeApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public FeedbackViewModel get() {
    // The provider is resolved at call time, so the instance passed in depends on that binding's
    // scope.
    return newInstance(apiProvider.get());
  }

  public static FeedbackViewModel_Factory create(Provider<KTimeApi> apiProvider) {
    return new FeedbackViewModel_Factory(apiProvider);
  }

  public static FeedbackViewModel newInstance(KTimeApi api) {
    return new FeedbackViewModel(api);
  }
}
