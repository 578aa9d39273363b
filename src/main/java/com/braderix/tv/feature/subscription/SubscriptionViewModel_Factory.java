/*
 * Creates SubscriptionViewModel objects through Dagger's Factory interface: create wraps a
 * KTimeApi provider, and each get() asks that provider for an api and passes it to newInstance.
 */
package com.braderix.tv.feature.subscription;

import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SubscriptionViewModel_Factory implements Factory<SubscriptionViewModel> {
  private final Provider<KTimeApi> apiProvider;

  public SubscriptionViewModel_Factory(Provider<KTimeApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public SubscriptionViewModel get() {
    // Every call constructs a new view model, because nothing is cached in this factory.
    return newInstance(apiProvider.get());
  }

  public static SubscriptionViewModel_Factory create(Provider<KTimeApi> apiProvider) {
    return new SubscriptionViewModel_Factory(apiProvider);
  }

  public static SubscriptionViewModel newInstance(KTimeApi api) {
    return new SubscriptionViewModel(api);
  }
}
