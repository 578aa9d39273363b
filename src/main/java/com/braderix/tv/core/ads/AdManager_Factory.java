/*
 * Builds AdManager from one KTimeApi. get() resolves the stored provider and constructs a new
 * AdManager each time it runs. create() wraps a provider without resolving it, and newInstance()
 * builds an AdManager from an api the caller already holds.
 */
package com.braderix.tv.core.ads;

import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdManager_Factory implements Factory<AdManager> {
  private final Provider<KTimeApi> apiProvider;

  public AdManager_Factory(Provider<KTimeApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public AdManager get() {
    return newInstance(apiProvider.get());
  }

  public static AdManager_Factory create(Provider<KTimeApi> apiProvider) {
    return new AdManager_Factory(apiProvider);
  }

  public static AdManager newInstance(KTimeApi api) {
    return new AdManager(api);
  }
}
