/*
 * Builds the phone pairing API for injection. get() pulls a Retrofit from its provider and passes
 * it to the pairing module's singleton, which creates the API.
 */
package com.braderix.mobile.di;

import com.braderix.mobile.feature.pair.PhonePairingApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PhonePairingModule_ProvidePairingApiFactory implements Factory<PhonePairingApi> {
  /**
   * The provider is kept rather than a Retrofit value, so each get() resolves one according to
   * that binding's scope.
   */
  private final Provider<Retrofit> retrofitProvider;

  public PhonePairingModule_ProvidePairingApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PhonePairingApi get() {
    // Each call asks the provider again, so no Retrofit is held by this factory between calls.
    return providePairingApi(retrofitProvider.get());
  }

  public static PhonePairingModule_ProvidePairingApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new PhonePairingModule_ProvidePairingApiFactory(retrofitProvider);
  }

  public static PhonePairingApi providePairingApi(Retrofit retrofit) {
    // If the module returns null, this throws at injection instead of later.
    return Preconditions.checkNotNullFromProvides(PhonePairingModule.INSTANCE.providePairingApi(retrofit));
  }
}
