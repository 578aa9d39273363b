/*
 * Creates LiveTvPlayerViewModel instances for injection from six dependencies. These are the
 * KTimeApi, user preferences, ad manager, retry-storm detector, error reporter and live playback
 * context. The constructor and create() only store providers, so nothing is resolved until get()
 * runs. Each get() then asks every provider for a value in that fixed order and passes the results
 * to newInstance, which calls the view model's constructor.
 */
package com.braderix.mobile.feature.livetv;

import com.braderix.tv.core.ads.AdManager;
import com.braderix.tv.core.datastore.UserPreferences;
import com.braderix.tv.core.livetv.LivePlaybackContext;
import com.braderix.tv.core.network.KTimeApi;
import com.braderix.tv.core.observability.ErrorReporter;
import com.braderix.tv.core.observability.RetryStormDetector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveTvPlayerViewModel_Factory implements Factory<LiveTvPlayerViewModel> {
  /**
   * Providers are stored instead of values, so each view model gets whatever instance its
   * binding's scope yields at get() time, whether fresh or shared.
   */
  private final Provider<KTimeApi> apiProvider;

  private final Provider<UserPreferences> prefsProvider;

  private final Provider<AdManager> adManagerProvider;

  private final Provider<RetryStormDetector> retryStormDetectorProvider;

  private final Provider<ErrorReporter> errorReporterProvider;

  private final Provider<LivePlaybackContext> playbackContextProvider;

  /**
   * Nothing is checked or resolved here, so a broken binding only surfaces on the first get().
   */
  public LiveTvPlayerViewModel_Factory(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider, Provider<AdManager> adManagerProvider,
      Provider<RetryStormDetector> retryStormDetectorProvider,
      Provider<ErrorReporter> errorReporterProvider,
      Provider<LivePlaybackContext> playbackContextProvider) {
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
    this.adManagerProvider = adManagerProvider;
    this.retryStormDetectorProvider = retryStormDetectorProvider;
    this.errorReporterProvider = errorReporterProvider;
    this.playbackContextProvider = playbackContextProvider;
  }

  @Override
  public LiveTvPlayerViewModel get() {
    // Each of the six parameters has a distinct type, so passing the arguments in the wrong order
    // fails to compile rather than silently swapping values.
    return newInstance(apiProvider.get(), prefsProvider.get(), adManagerProvider.get(), retryStormDetectorProvider.get(), errorReporterProvider.get(), playbackContextProvider.get());
  }

  /**
   * This matches the constructor exactly and calls no provider.
   */
  public static LiveTvPlayerViewModel_Factory create(Provider<KTimeApi> apiProvider,
      Provider<UserPreferences> prefsProvider, Provider<AdManager> adManagerProvider,
      Provider<RetryStormDetector> retryStormDetectorProvider,
      Provider<ErrorReporter> errorReporterProvider,
      Provider<LivePlaybackContext> playbackContextProvider) {
    return new LiveTvPlayerViewModel_Factory(apiProvider, prefsProvider, adManagerProvider, retryStormDetectorProvider, errorReporterProvider, playbackContextProvider);
  }

  /**
   * This builds the view model straight from resolved values when all six dependencies are already
   * available, bypassing the providers.
   */
  public static LiveTvPlayerViewModel newInstance(KTimeApi api, UserPreferences prefs,
      AdManager adManager, RetryStormDetector retryStormDetector, ErrorReporter errorReporter,
      LivePlaybackContext playbackContext) {
    return new LiveTvPlayerViewModel(api, prefs, adManager, retryStormDetector, errorReporter, playbackContext);
  }
}
