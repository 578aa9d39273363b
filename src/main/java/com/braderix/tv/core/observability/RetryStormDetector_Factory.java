/*
 * Supplies RetryStormDetector objects to the Dagger graph by asking the stored provider for a
 * UxSignalReporter on each get() and building a detector around it.
 */
package com.braderix.tv.core.observability;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RetryStormDetector_Factory implements Factory<RetryStormDetector> {
  private final Provider<UxSignalReporter> reporterProvider;

  public RetryStormDetector_Factory(Provider<UxSignalReporter> reporterProvider) {
    this.reporterProvider = reporterProvider;
  }

  @Override
  public RetryStormDetector get() {
    return newInstance(reporterProvider.get());
  }

  /**
   * Only stores the provider, so no reporter is requested until get() is called.
   */
  public static RetryStormDetector_Factory create(Provider<UxSignalReporter> reporterProvider) {
    return new RetryStormDetector_Factory(reporterProvider);
  }

  public static RetryStormDetector newInstance(UxSignalReporter reporter) {
    return new RetryStormDetector(reporter);
  }
}
