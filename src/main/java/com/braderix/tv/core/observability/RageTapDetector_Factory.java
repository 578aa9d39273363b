/*
 * Supplies RageTapDetector objects to the Dagger graph by asking the stored provider for a
 * UxSignalReporter on each get() and passing it to the constructor.
 */
package com.braderix.tv.core.observability;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RageTapDetector_Factory implements Factory<RageTapDetector> {
  private final Provider<UxSignalReporter> reporterProvider;

  public RageTapDetector_Factory(Provider<UxSignalReporter> reporterProvider) {
    this.reporterProvider = reporterProvider;
  }

  @Override
  public RageTapDetector get() {
    // The reporter is requested when each detector is built, not when the factory is created.
    return newInstance(reporterProvider.get());
  }

  public static RageTapDetector_Factory create(Provider<UxSignalReporter> reporterProvider) {
    return new RageTapDetector_Factory(reporterProvider);
  }

  public static RageTapDetector newInstance(UxSignalReporter reporter) {
    return new RageTapDetector(reporter);
  }
}
