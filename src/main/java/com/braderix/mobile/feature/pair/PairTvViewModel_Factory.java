/*
 * Builds a new PairTvViewModel on each get() call from a PhonePairingApi taken from the stored
 * provider. create() wraps a provider, and newInstance() takes an api the caller already has.
 */
package com.braderix.mobile.feature.pair;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PairTvViewModel_Factory implements Factory<PairTvViewModel> {
  private final Provider<PhonePairingApi> pairingApiProvider;

  public PairTvViewModel_Factory(Provider<PhonePairingApi> pairingApiProvider) {
    this.pairingApiProvider = pairingApiProvider;
  }

  @Override
  public PairTvViewModel get() {
    return newInstance(pairingApiProvider.get());
  }

  public static PairTvViewModel_Factory create(Provider<PhonePairingApi> pairingApiProvider) {
    return new PairTvViewModel_Factory(pairingApiProvider);
  }

  public static PairTvViewModel newInstance(PhonePairingApi pairingApi) {
    return new PairTvViewModel(pairingApi);
  }
}
