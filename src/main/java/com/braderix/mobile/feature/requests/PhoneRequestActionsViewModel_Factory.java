/*
 * Builds PhoneRequestActionsViewModel from a single KTimeApi dependency. get() asks the stored
 * provider for an api on every call and hands it to newInstance(), which calls the constructor
 * directly and returns a fresh view model. create() only wraps the provider and resolves nothing.
 */
package com.braderix.mobile.feature.requests;

import com.braderix.tv.core.network.KTimeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PhoneRequestActionsViewModel_Factory implements Factory<PhoneRequestActionsViewModel> {
  private final Provider<KTimeApi> apiProvider;

  public PhoneRequestActionsViewModel_Factory(Provider<KTimeApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public PhoneRequestActionsViewModel get() {
    return newInstance(apiProvider.get());
  }

  public static PhoneRequestActionsViewModel_Factory create(Provider<KTimeApi> apiProvider) {
    return new PhoneRequestActionsViewModel_Factory(apiProvider);
  }

  public static PhoneRequestActionsViewModel newInstance(KTimeApi api) {
    return new PhoneRequestActionsViewModel(api);
  }
}
