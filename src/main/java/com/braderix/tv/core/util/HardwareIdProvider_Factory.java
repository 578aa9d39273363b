/*
 * Supplies HardwareIdProvider objects to the Dagger graph by taking an Android Context from the
 * stored provider on each get() and handing it to the constructor.
 */
package com.braderix.tv.core.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HardwareIdProvider_Factory implements Factory<HardwareIdProvider> {
  private final Provider<Context> contextProvider;

  public HardwareIdProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HardwareIdProvider get() {
    // Builds a new HardwareIdProvider on every call; the provider given to create decides which
    // Context it receives.
    return newInstance(contextProvider.get());
  }

  public static HardwareIdProvider_Factory create(Provider<Context> contextProvider) {
    return new HardwareIdProvider_Factory(contextProvider);
  }

  public static HardwareIdProvider newInstance(Context context) {
    return new HardwareIdProvider(context);
  }
}
