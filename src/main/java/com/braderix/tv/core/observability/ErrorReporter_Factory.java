/*
 * Builds ErrorReporter objects for the Dagger graph from three dependencies: a KTimeApi, an
 * Android Context and an AppBuildInfo. Each get() asks every stored provider for a value and
 * passes the three to newInstance, which calls the constructor. The static create and newInstance
 * let callers build the factory, or the object itself, without going through get().
 */
package com.braderix.tv.core.observability;

import android.content.Context;

import com.braderix.tv.core.network.KTimeApi;
import com.braderix.tv.core.util.AppBuildInfo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ErrorReporter_Factory implements Factory<ErrorReporter> {
  private final Provider<KTimeApi> apiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AppBuildInfo> appBuildInfoProvider;

  public ErrorReporter_Factory(Provider<KTimeApi> apiProvider, Provider<Context> contextProvider,
      Provider<AppBuildInfo> appBuildInfoProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
    this.appBuildInfoProvider = appBuildInfoProvider;
  }

  @Override
  public ErrorReporter get() {
    // Providers are read again on each call, so whether instances are shared depends on how the
    // passed providers are scoped, not on this class.
    return newInstance(apiProvider.get(), contextProvider.get(), appBuildInfoProvider.get());
  }

  public static ErrorReporter_Factory create(Provider<KTimeApi> apiProvider,
      Provider<Context> contextProvider, Provider<AppBuildInfo> appBuildInfoProvider) {
    return new ErrorReporter_Factory(apiProvider, contextProvider, appBuildInfoProvider);
  }

  public static ErrorReporter newInstance(KTimeApi api, Context context,
      AppBuildInfo appBuildInfo) {
    return new ErrorReporter(api, context, appBuildInfo);
  }
}
