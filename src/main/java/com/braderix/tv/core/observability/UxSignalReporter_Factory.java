/*
 * Builds UxSignalReporter objects for Dagger from a KTimeApi and an AppBuildInfo, each taken from
 * its own provider whenever get() is called. The static newInstance does the same construction
 * from values already in hand, and create wraps the two providers in a new factory.
 */
package com.braderix.tv.core.observability;

import com.braderix.tv.core.network.KTimeApi;
import com.braderix.tv.core.util.AppBuildInfo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UxSignalReporter_Factory implements Factory<UxSignalReporter> {
  private final Provider<KTimeApi> apiProvider;

  private final Provider<AppBuildInfo> appBuildInfoProvider;

  public UxSignalReporter_Factory(Provider<KTimeApi> apiProvider,
      Provider<AppBuildInfo> appBuildInfoProvider) {
    this.apiProvider = apiProvider;
    this.appBuildInfoProvider = appBuildInfoProvider;
  }

  @Override
  public UxSignalReporter get() {
    // The argument order follows the UxSignalReporter constructor: api first, then build info.
    return newInstance(apiProvider.get(), appBuildInfoProvider.get());
  }

  public static UxSignalReporter_Factory create(Provider<KTimeApi> apiProvider,
      Provider<AppBuildInfo> appBuildInfoProvider) {
    return new UxSignalReporter_Factory(apiProvider, appBuildInfoProvider);
  }

  public static UxSignalReporter newInstance(KTimeApi api, AppBuildInfo appBuildInfo) {
    return new UxSignalReporter(api, appBuildInfo);
  }
}
