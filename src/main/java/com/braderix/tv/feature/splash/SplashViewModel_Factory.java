/*
 * Builds SplashViewModel for Dagger from providers of HomeCache and AuthInterceptor. Keeping the
 * providers defers resolution to get. get fetches both dependencies on every call and passes them,
 * home cache first, to newInstance and then to the constructor.
 */
package com.braderix.tv.feature.splash;

import com.braderix.tv.core.network.AuthInterceptor;
import com.braderix.tv.feature.home.HomeCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<HomeCache> homeCacheProvider;

  private final Provider<AuthInterceptor> authInterceptorProvider;

  public SplashViewModel_Factory(Provider<HomeCache> homeCacheProvider,
      Provider<AuthInterceptor> authInterceptorProvider) {
    this.homeCacheProvider = homeCacheProvider;
    this.authInterceptorProvider = authInterceptorProvider;
  }

  @Override
  public SplashViewModel get() {
    // Every call resolves both providers again and returns a distinct view model.
    return newInstance(homeCacheProvider.get(), authInterceptorProvider.get());
  }

  public static SplashViewModel_Factory create(Provider<HomeCache> homeCacheProvider,
      Provider<AuthInterceptor> authInterceptorProvider) {
    return new SplashViewModel_Factory(homeCacheProvider, authInterceptorProvider);
  }

  /**
   * Builds the view model from instances already at hand, with no provider involved.
   */
  public static SplashViewModel newInstance(HomeCache homeCache, AuthInterceptor authInterceptor) {
    return new SplashViewModel(homeCache, authInterceptor);
  }
}
